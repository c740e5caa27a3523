/*
 * Holds one commercial rental listing as plain public fields with no behaviour of its own, so
 * callers read and write the fields directly. The class is Serializable, so every field type must
 * stay serializable too; rental_terms holds RentPropertyTerms, which is itself Serializable.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RentCommercialProperty implements Serializable {

    public int post_id = 0;
    public String photo_path;
    public String title;
    public int list_price;
    public String commercial_type;

    public String last_trans_date;
    public String address;
    public String area;
    public double lat = 0;
    public double lng = 0;
    public int floor_area_total;
    public int price_per_sqft;
    public String parkings;
    public String public_remarks;
    public List<RentPropertyTerms> rental_terms;
    public int rental_length;

    public String contact_wechat_id;
    public String contact_name;
    public String contact_phone;
    public String contact_email;

    public String url;

    public ArrayList<String> album_array;

    public int view_count = 0;

    // ads banner
    public int banner_id = -1;
    /**
     * The banner strings start as empty text rather than null, and an unset banner_id reads -1
     * rather than 0.
     */
    public String banner_title = "";
    public String banner_image = "";
    public String banner_url = "";
    public String banner_type = "";
    public String banner_app_page_name = "";
    public int banner_ranking = 0;

    public String download_image_url = "";
    public String download_wechat_id = "";
    public String download_alert_text = "";
}
