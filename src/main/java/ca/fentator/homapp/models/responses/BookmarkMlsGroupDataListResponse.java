/*
 * Lists a bookmark group's saved sale listings: data is always parsed as Property records, and
 * extra_data holds the paging totals and the group type.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.Property;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookmarkMlsGroupDataListResponse<T> extends ApiResponse {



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
     * The field type fixes the element class to Property, so parsing needs no type token for the
     * list contents.
     */
    @SerializedName("data")
    public List<Property> data;

    /**
     * Same paging shape as the generic group list: int from and size, a has_more string ("N" in
     * the sample) and group_type echoing the group's type, "A" in the sample.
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
