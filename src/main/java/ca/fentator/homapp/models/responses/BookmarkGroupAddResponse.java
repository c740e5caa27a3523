/*
 * Reply to creating a bookmark group; the new group's id arrives nested as extra_data.group_id,
 * such as 104 in the sample above.
 */
package ca.fentator.homapp.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookmarkGroupAddResponse extends ApiResponse {

    /**
     * method : groupDataAdd
     * data : []
     * extra_data : {"group_id":104}
     */

    @SerializedName("method")
    public String method;
    @SerializedName("extra_data")
    public ExtraDataBean extraData;
    /**
     * Typed List<?> because the sample sends an empty array here.
     */
    @SerializedName("data")
    public List<?> data;

    public static class ExtraDataBean {
        /**
         * group_id : 104
         */

        @SerializedName("group_id")
        public int groupId;
    }
}
