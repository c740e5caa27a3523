/*
 * One page of assignment listings: from and size locate the page, total_count counts every match,
 * and has_more is a string flag rather than a boolean.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class AssignmentListResponse extends ApiResponse {

    public int total_count;
    public int from;
    public int size;
    public String has_more;
    public List<AssignmentsBean> assignments;


    /**
     * Each entry holds listing fields and banner_* and download_* fields in one shape, so code
     * reading an entry must allow either group to be unset.
     */
    public static class AssignmentsBean {

        public int post_id;
        public String developer;
        public String type;
        public String url;
        public String title;
        public String title_to_land;
        /**
         * Price, area, per-sqft and count values are ints, so a decimal or an out-of-range number
         * in the JSON makes parsing fail.
         */
        public int list_price;
        public int floor_area_total;
        public int price_per_sqft;
        public String area;
        public String mls_number;
        public String contact_wechat_id;
        public int bedrooms;
        public int bathrooms;
        public int parking;
        public int storage;
        public int strata_maint_fee;
        public String address;
        public double lng;
        public double lat;
        public String photo_path;
        public String public_remarks;
        public String contact_phone;
        public String contact_name;
        public String contact_email;
        public String release_date;
        public int view_count;
        public List<String> album_array;
        /**
         * Defaults to -1 when the key is absent, so a server-sent 0 stays distinguishable from a
         * missing banner id; the banner and download strings default to empty rather than null.
         */
        public int banner_id = -1;
        public String banner_title = "";
        public String banner_image = "";
        public String banner_url = "";
        public String banner_type = "";
        public String banner_app_page_name = "";
        public Integer banner_ranking = 0;
        public String download_image_url = "";
        public String download_wechat_id = "";
        public String download_alert_text = "";
    }
}
