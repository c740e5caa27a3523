/*
 * Detail payload for an assignment listing: its records, similar assignments, nearby amenities,
 * the school catchment and a walk score read from the "walkscore" key.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.Amenity;
import ca.fentator.homapp.models.AssignmentProperty;
import ca.fentator.homapp.models.SchoolCatchment;
import ca.fentator.homapp.models.WalkScore;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentDetailResponse extends ApiResponse {

    public SchoolCatchment school_catchment;
    public List<AssignmentProperty> assignments;
    public List<AssignmentProperty> similar_assignments;
    public List<Amenity> amenities;
    @SerializedName("walkscore")
    public WalkScore walkScore;
}
