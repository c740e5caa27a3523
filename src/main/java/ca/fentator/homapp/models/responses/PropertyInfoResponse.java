/*
 * Detail of one listing: the property, its neighbourhood data and similar listings.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.Amenity;
import ca.fentator.homapp.models.CrimeIndex;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.SchoolCatchment;
import ca.fentator.homapp.models.WalkScore;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills each field from the JSON key of the same name, and a key missing from the reply
 * leaves its field null.
 */
public class PropertyInfoResponse extends ApiResponse {

    public List<Property> properties;
    /**
     * Only walkScore and crimeIndex are renamed from their keys. Renaming any other field changes
     * the key Gson looks for.
     */
    @SerializedName("walkscore")
    public WalkScore walkScore;
    @SerializedName("crime_index")
    public CrimeIndex crimeIndex;
    public List<Amenity> amenities;
    public List<Property> similar_properties;
    public SchoolCatchment school_catchment;
}
