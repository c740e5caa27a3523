/*
 * Data for one development project: API fields such as location, developer, prices, images,
 * virtual tour and community links and selling status, followed by local banner and download
 * fields. The banner fields copy BannerItem's names and defaults, but the class does not extend
 * BannerItem.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.List;

/**
 * A model class represents a development object.
 */
public class Development implements Serializable {
    //API shared parameter fields
    public int post_id = 0;
    public String title;
    public String description;
    public String image;
    public String type;
    public String url;
    public List<String> feature_images;
    public List<String> floor_plan_images;
    public List<String> v_tour_url;
    /**
     * Primitive doubles, so missing coordinates stay 0.0, and DevelopmentClusterItem then places
     * the project at 0,0.
     */
    public double lat = 0.0;
    public double lng = 0.0;
    public String address;
    public String area;
    public String sub_area;

    public String release_date;
    public String developer;
    /**
     * Kept as a string, unlike the int price fields below.
     */
    public String total_units;
    public int starting_price = 0;
    public int price_per_sqft = 0;
    public String full_description;
    public String community_intro_url;  //community introduction web page url
    public String selling_status;    //project selling status
    public String contact_phone;


    //Local developments specific fields
    public int banner_id = -1;
    /**
     * These start empty, and banner_id above starts at -1, matching BannerItem's defaults.
     */
    public String banner_title = "";
    public String banner_image = "";
    public String banner_url = "";
    public String banner_type = "";
    public int banner_ranking = 0;

    /**
     * Download prompt fields, also empty by default.
     */
    public String download_image_url = "";
    public String download_wechat_id = "";
    public String download_alert_text = "";

}
