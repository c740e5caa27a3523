/*
 * Page of home services plus service categories; each entry extends BannerItem, is Serializable,
 * and holds contact details, images, features and a details string.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.BannerItem;

import java.io.Serializable;
import java.util.List;

public class HouseServiceListResponse extends ApiResponse {

    public int total_count;
    public int from;
    public int size;

    public List<DataListBean> data_list;
    public List<CategoriesBean> categories;

    public static class DataListBean extends BannerItem implements Serializable {

        public int post_id;
        public String title;
        public String public_remarks;
        public String photo_path;
        public List<String> business_images_array;

        public List<String> features;
        public int view_count;
        public String service_details;

        public String contact_phone;
        public String contact_name;
        public String contact_email;
        public String contact_wechat_id;
    }

    /**
     * Category entry with a term id, name, slug, image URL and an int count.
     */
    public static class CategoriesBean {

        public int term_id;
        public String name;
        public String slug;
        public int count;
        public String image_url;
    }


}
