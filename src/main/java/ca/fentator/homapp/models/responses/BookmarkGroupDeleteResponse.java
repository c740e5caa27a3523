/*
 * Reply to deleting a bookmark group; data and extra_data are both empty arrays in the sample.
 */
package ca.fentator.homapp.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookmarkGroupDeleteResponse extends ApiResponse {


    /**
     * method : groupDelete
     * data : []
     * extra_data : []
     */

    @SerializedName("method")
    public String method;
    /**
     * An array type, so an object sent here would make parsing fail.
     */
    @SerializedName("extra_data")
    public List<?> extraData;
    @SerializedName("data")
    public List<?> data;
}
