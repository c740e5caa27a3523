/*
 * Holds a summary of one rental listing: its photos, contact details, banner data and the posting
 * agent's company profile. photo_path picks the cover image, and verified_account holds a nested
 * set of account details. That nested class is Serializable, so the whole object graph stays
 * serializable.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.ArrayList;

public class RentProperty implements Serializable {

    public String mls_number;
    public String title;
    public String property_type;//value (House, Apartment, Townhouse, Duplex, Other)
    public String address;
    public String city;

    public String brief;
    public ArrayList<String> album_array;
    public VerifiedAccountBean verified_account;

    public int bedrooms;
    public int livingrooms;
    public int bathrooms;

    public String kitchen;//value (KITCHEN_SHARE or KITCHEN_PRIVATE)

    /**
     * lat, lng and ID are boxed types that start at zero. Unlike primitives they can still be
     * assigned null, so code that unboxes them should check first.
     */
    public Double lat = 0.0;
    public Double lng = 0.0;
    public int price = 0;
    public int lot_size_sqt = 0;
    public int floor_area_total = 0;

    public String contact_name;
    public String contact_phone;
    public String contact_wechat_id;
    public String contact_email;

    public String rental_length;//value (RENTAL_SHORT, RENTAL_LONG)
    public String rental_type;//value (RENTAL_ROOM, RENTAL_SUITE, RENTAL_FLOOR, RENTAL_PROPERTY)
    public String availability;
    public int view_count = 0;

    // ads banner
    public int banner_id = -1;
    public String banner_title = "";
    public String banner_image = "";
    public String banner_url = "";
    public String banner_type = "";
    public String banner_app_page_name = "";
    public int banner_ranking = 0;

    public String download_image_url = "";
    public String download_wechat_id = "";
    public String download_alert_text = "";


    public RentProperty() {
        this.view_count = 0;
    }

    /**
     * These company and agent fields sit flat on the listing beside the nested verified_account,
     * and nothing in this class copies values between the two.
     */
    public String company_name;
    public String company_logo;
    public String website;
    public String verified;
    public String company_branch;
    public String phone;
    public String name;
    public String avatar;
    public String email;
    public String company_id;
    public String date_updated;
    public String description;
    public String realtor_id;// realtor id
    public String qrcode_url;
    public String lang;
    public Long ID = 0L;

    /**
     * Returns the first album entry as the cover photo, or null when album_array is null or empty;
     * for example, ["a.jpg","b.jpg"] gives "a.jpg".
     */
    public String photo_path() {
        if (this.album_array == null) return null;
        if (this.album_array.size() == 0) return null;
        return this.album_array.get(0);
    }

    /**
     * Being Serializable lets it travel inside a serialized RentProperty; adding a
     * non-serializable field type here would make serializing the listing fail.
     */
    public static class VerifiedAccountBean implements Serializable {
        public String company_name;
        public String company_logo;
        public String website;
        public String company_id;
        public String company_branch;
        public String phone;
        public String name;
        public String avatar;
        public String email;
        public String id;
        public String date_updated;
        public String brief;
        public String address;
        public String description;
        public String realtor_id;
        public String qrcode_url;
    }
}
