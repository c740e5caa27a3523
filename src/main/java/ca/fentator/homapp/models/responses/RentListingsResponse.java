/*
 * Page of rental listings, with the amenity terms offered as filters and the result counts.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.models.RentPropertyTerms;

import java.util.ArrayList;
import java.util.List;

public class RentListingsResponse extends ApiResponse {

    public List<RentProperty> properties;
    public ArrayList<RentPropertyTerms> amenities_filter;
    public int results_found;
    public int today_results_found;
}
