/*
 * Holds the full details of one rental listing, including its terms, pet rules, price-included
 * flags stored as Y or N text, status and dates. All fields are public and are set directly, and
 * photo_path is the only logic.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.ArrayList;

public class RentPropertyDetail implements Serializable {

    public long ID = 0L;

    public String title;
    public int price;
    /**
     * Each term is a RentPropertyTerms, which is Serializable, so this list keeps the detail
     * object serializable.
     */
    public ArrayList<RentPropertyTerms> terms_array;
    public String property_type;//value (House, Apartment, Townhouse, Duplex, Other)
    public int bedrooms;
    public int parking;
    public String date_updated;
    public String date_posted;
    public String expiration_date;
    public double lng = 0.0;
    public double lat = 0.0;
    public int livingrooms;
    public String city;
    public String address;
    public String intersection;
    public String contact_phone;
    public String contact_email;
    public String processed;
    public String status;
    public int lot_size_sqt;
    public int floor_area_total;
    public String contact_name;
    public String contact_wechat_id;
    public String cats_allowed;//value (Y, N)
    public String dog_allowed;//value (Y, N)
    public String description;
    public String uid;
    public String hydro_included;//value (Y, N)
    public String internet_included;//value (Y, N)
    public String parking_fee_included;//value (Y, N)
    public String gas_included;//value (Y, N)
    public String kitchen;//value (KITCHEN_SHARE or KITCHEN_PRIVATE)

    public String rental_length;//value (RENTAL_SHORT, RENTAL_LONG)
    public String rental_type;//value (RENTAL_ROOM, RENTAL_SUITE, RENTAL_FLOOR, RENTAL_PROPERTY)
    public String availability;

    public int bathrooms;
    /**
     * album_array starts as null, so code that reads it must allow for a listing with no album.
     */
    public ArrayList<String> album_array = null;
    public String lang;

    /**
     * Uses the same rule as the listing summary: the first album entry, or null when the album is
     * null or empty.
     */
    public String photo_path() {
        if (this.album_array == null) return null;
        if (this.album_array.size() == 0) return null;
        return this.album_array.get(0);
    }
}
