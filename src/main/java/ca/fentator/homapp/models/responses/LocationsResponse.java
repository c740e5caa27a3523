/*
 * Location search hits grouped as addresses with their city, subareas and cities; each group pairs
 * a count with its results.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class LocationsResponse extends ApiResponse {
    public LocationAddressListings address_array;
    public LocationListings subarea_array;
    public LocationListings city_array;

    public static class LocationAddressListings{
        public int count;
        public List<AddressListing> results;
        public static class AddressListing{
            public String address;
            public String city;
        }
    }

    /**
     * Subarea and city groups share this shape, holding plain name strings.
     */
    public static class LocationListings{
        public int count;
        public List<String> results;
    }
}
