/*
 * One page of commercial listings with from, size, total_count and a string has_more flag; each
 * entry extends BannerItem and embeds its own amenities and school catchment.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.Amenity;
import ca.fentator.homapp.models.BannerItem;
import ca.fentator.homapp.models.SchoolCatchment;

import java.io.Serializable;
import java.util.List;

public class CommercialPropertyListResponse extends ApiResponse {

    public int total_count;
    public int from;
    public int size;
    public String has_more;

    public List<DataListBean> data_list;

    public static class DataListBean extends BannerItem implements Serializable {

        public int post_id;
        public String type;
        public String title;
        public String address;
        public double lat;
        public double lng;
        public String url;
        public int view_count;

        /**
         * Term length, ROI, floor space ratio, unit count and dates are kept as strings, so they
         * pass through exactly as sent and must be parsed before any calculation.
         */
        public String detail_pdf;
        public String term_length;
        public String elem_placemark_id;
        public String last_trans_date;
        public String roi;
        public String second_placemark_id;
        public String floor_space_ratio;
        public String total_units;

        public String public_remarks;
        public String contact_phone;
        public String contact_name;
        public String contact_email;
        public String contact_wechat_id;
        public List<String> album_array;
        /**
         * Floor-plan images come in their own list, separate from the photo album.
         */
        public List<String> floor_plan_album_array;
        public int floor_area_total;
        public List<Amenity> amenities;
        public SchoolCatchment school_catchment;
        public String report_access;
    }
}
