/*
 * Lists a bookmark group's saved rentals, parsing each data element as a RentProperty, with paging
 * totals and the group type in extra_data.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.RentProperty;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookmarkRentalGroupDataListResponse extends ApiResponse {


    /**
     * method : groupDataList
     * data : [{"post_id":4,"post_title":"西沙币","view_count":2,"bedrooms":0,"bathrooms":0,"price_per_sqft":77,"floor_area_total":1425,"list_price":110000,"type":"A","title":"Spring Real Estate - Podium","mls_id":"P1600106"}]
     * extra_data : {"total_count":1,"from":0,"size":10,"has_more":"N","group_type":"A"}
     */

    @SerializedName("method")
    public String method;
    @SerializedName("extra_data")
    public ExtraDataBean extraData;
    /**
     * The declared element type decides the parsed class, so unlike BookmarkGroupDataListResponse
     * no type token is needed here.
     */
    @SerializedName("data")
    public List<RentProperty> data;

    /**
     * from and size are ints, as in the other group data lists; only BookmarkGroupListResponse
     * reads them as strings.
     */
    public static class ExtraDataBean {
        /**
         * total_count : 1
         * from : 0
         * size : 10
         * has_more : N
         * group_type : A
         */

        @SerializedName("total_count")
        public int totalCount;
        @SerializedName("from")
        public int from;
        @SerializedName("size")
        public int size;
        @SerializedName("has_more")
        public String hasMore;
        @SerializedName("group_type")
        public String groupType;

    }
}
