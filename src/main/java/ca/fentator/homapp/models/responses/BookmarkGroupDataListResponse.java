/*
 * Lists the items in one bookmark group, with paging totals in extra_data and the element type
 * left to the caller through T.
 */
package ca.fentator.homapp.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 多种类型共用一个公共 ApiResponse 实体
 *
 * @param <T>
 */
public class BookmarkGroupDataListResponse<T> extends ApiResponse {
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
     * Gson fills T only when parsing with a full parameterized type such as a TypeToken; parsed
     * with the raw class, each element becomes a generic map instead.
     */
    @SerializedName("data")
    public List<T> data;

    /**
     * Paging block: in the sample from 0 plus size 10 already covers total_count 1, and has_more
     * is "N", matching that nothing lies past the first page.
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
