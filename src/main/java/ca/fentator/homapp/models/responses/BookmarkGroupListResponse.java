/*
 * Lists the user's bookmark groups: data holds one entry per group with its name, type, owner,
 * date, thumbnail and item count, while extra_data carries the paging totals. The outer class and
 * both nested beans are Serializable.
 */
package ca.fentator.homapp.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookmarkGroupListResponse extends ApiResponse implements Serializable {


    /**
     * method : groupList
     * data : [{"post_id":4,"post_title":"西沙币","view_count":2,"bedrooms":0,"bathrooms":0,"price_per_sqft":77,"floor_area_total":1425,"list_price":110000,"type":"A","title":"Spring Real Estate - Podium","mls_id":"P1600106"}]
     * extra_data : {"total_count":1,"from":0,"size":10,"has_more":"N","group_type":"A"}
     */

    @SerializedName("method")
    public String method;
    @SerializedName("extra_data")
    public ExtraDataBean extraData;
    @SerializedName("data")
    public List<DataBean> data;

    /**
     * The sample's group_type key has no field here and is dropped during parsing.
     */
    public static class ExtraDataBean implements Serializable {
        /**
         * total_count : 1
         * from : 0
         * size : 10
         * has_more : N
         * group_type : A
         */

        @SerializedName("total_count")
        public int totalCount;
        /**
         * Unlike the other bookmark paging blocks, from and size are strings here, so callers must
         * parse them before doing arithmetic; Gson still accepts a JSON number for a String field.
         */
        @SerializedName("from")
        public String from;
        @SerializedName("size")
        public String size;
        @SerializedName("has_more")
        public String hasMore;

    }

    /**
     * One group: listCount gives how many items it holds, 0 for the sample group, and thumbnail,
     * which the sample omits, then stays null.
     */
    public static class DataBean implements Serializable {
        /**
         * user_id : 5
         * type : A
         * group_name : fas
         * date_added : 2017-06-26 22:23:44
         * group_id : 6
         * list_count : 0
         */

        @SerializedName("user_id")
        public int userId;
        @SerializedName("type")
        public String type;
        @SerializedName("group_name")
        public String groupName;
        @SerializedName("date_added")
        public String dateAdded;
        @SerializedName("group_id")
        public int groupId;
        @SerializedName("thumbnail")
        public String thumbnail;
        @SerializedName("list_count")
        public int listCount;

    }
}
