/*
 * Data for one assignment listing: address and coordinates, album and photo, contact details,
 * developer, dates and remarks, plus price, size, fee and room counts that default to 0.
 */
package ca.fentator.homapp.models;

import java.util.ArrayList;

/**
 * Representing a json data for business-assignment section
 */

public class AssignmentProperty {

    public String address;
    public ArrayList<String> album_array;
    public String area;
    public String contact_email;
    public String contact_name;
    public String contact_phone;
    public String contact_wechat_id;
    public String developer;
    public String last_trans_date;
    /**
     * Boxed Double, so unlike the primitive lat in Development these fields can hold null as well
     * as the 0.0 default.
     */
    public Double lat = 0.0;
    public Double lng = 0.0;
    public String photo_path;
    public int post_id = 0;
    public String public_remarks;
    public String release_date;
    public String title;
    public String title_to_land;
    public String type;
    public String url;
    public int list_price = 0;
    /**
     * Together with list_price, this is a plain int with no derived check; price_per_sqft is kept
     * as its own field.
     */
    public int floor_area_total = 0;    //sqft
    public int price_per_sqft = 0;
    public int strata_maint_fee = 0;
    public int bedrooms = 0;
    public int bathrooms = 0;
    public int parkings = 0;
    public int storages = 0;
    public int view_count = 0;

}
