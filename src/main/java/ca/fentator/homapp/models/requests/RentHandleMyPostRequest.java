/*
 * Carries a user id, a string of listing ids, a type and an action for a bulk operation on the
 * user's own posts. The annotations fix the wire names as user_id and listing_ids, whatever the
 * Java field names are.
 */
package ca.fentator.homapp.models.requests;

import com.google.gson.annotations.SerializedName;

public class RentHandleMyPostRequest {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("listing_ids")
    private String listingIds;

    @SerializedName("type")
    public String type;

    @SerializedName("action")
    private String action;


    public RentHandleMyPostRequest(String userId, String listingIds, String type, String action) {
        this.userId = userId;
        this.listingIds = listingIds;
        this.type = type;
        this.action = action;
    }

}
