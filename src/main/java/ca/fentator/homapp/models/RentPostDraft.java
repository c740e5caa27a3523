/*
 * Collects what a user enters for a rental post, along with the allowed values for its coded text
 * fields. Fields start at the same defaults that the *_DEFAULT constants name: null rental length,
 * rental type and kitchen, zero room counts and valid days, "N" for each price-included flag, and
 * "Other" for property type. The lists and arrays start empty rather than null, so callers can
 * iterate them without a null check.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RentPostDraft implements Serializable {

    /**
     * term_slug_array is a fixed-size array, so changing the slugs means assigning a new array,
     * while the four lists below can be appended to in place.
     */
    public String[] term_slug_array = {};
    public List<String> feature_list = new ArrayList<>();
    public List<String> amenities_list = new ArrayList<>();
    public List<String> nearby_amenities_list = new ArrayList<>();
    public List<String> house_rules_list = new ArrayList<>();

    public String title;

    public String street1;
    public String street2;

    public String address;
    public String city;

    public String[] album_array = {};

    public String contact_name;
    public String contact_phone;
    public String email;
    public String wechat_id;


    /**
     * Null here means nothing is chosen yet, which matches RENTAL_LENGTH_DEFAULT and
     * RENTAL_TYPE_DEFAULT.
     */
    public String rental_length = null;//value (RentPostDraft.RENTAL_LONG or RentPostDraft.RENTAL_SHORT)
    public String rental_type = null;//value (RENTAL_ROOM or RENTAL_SUITE or RENTAL_FLOOR or RENTAL_PROPERTY)

    public String property_type = PROPERTY_TYPE_OTHER;//value (House, Apartment, Townhouse, Duplex, Other)
    public int bedrooms = 0;
    public int bathrooms = 0;
    public int livingrooms = 0;

    public int lot_size_sqt;

    public int price;
    /**
     * Zero equals VALID_DAYS_DEFAULT, the value kept when no validity period is chosen.
     */
    public int valid_days = 0;

    // 'Y' or 'N' => 1 char
    public String hydro_included = PRICE_INCLUDE_NO;
    public String internet_included = PRICE_INCLUDE_NO;
    public String parking_fee_included = PRICE_INCLUDE_NO;
    public String gas_included = PRICE_INCLUDE_NO;

    public String description;

    public String date_available;

    /**
     * Null equals KITCHEN_DEFAULT; a chosen value is KITCHEN_SHARE ("S") or KITCHEN_PRIVATE ("P").
     */
    public String kitchen = KITCHEN_DEFAULT;


    /**
     * The field initializers above can use constants declared here because static finals are set
     * before any instance is built.
     */
    public static final String PROPERTY_TYPE_HOUSE = "House";
    public static final String PROPERTY_TYPE_APARTMENT = "Apartment";
    public static final String PROPERTY_TYPE_TOWNHOUSE = "Townhouse";
    public static final String PROPERTY_TYPE_DUPLEX = "Duplex";
    public static final String PROPERTY_TYPE_OTHER = "Other";

    public static final String RENTAL_SHORT = "S";
    public static final String RENTAL_LONG = "L";
    public static final String RENTAL_LENGTH_DEFAULT = null;

    public static final String RENTAL_ROOM = "Room";
    public static final String RENTAL_SUITE = "Suite";
    public static final String RENTAL_FLOOR = "Floor";
    public static final String RENTAL_PROPERTY = "Property";
    public static final String RENTAL_TYPE_DEFAULT = null;

    /**
     * These strings equal the names of the four *_included fields, so they can serve as keys that
     * name those fields.
     */
    public static final String RENTAL_INCLUDE_HYDRO = "hydro_included";
    public static final String RENTAL_INCLUDE_INTERNET = "internet_included";
    public static final String RENTAL_INCLUDE_PARKING = "parking_fee_included";
    public static final String RENTAL_INCLUDE_GAS = "gas_included";


    public static final String VALID_DAYS_7 = "7days";
    public static final String VALID_DAYS_10 = "10days";
    public static final String VALID_DAYS_30 = "30days";
    public static final int VALID_DAYS_DEFAULT = 0;

    public static final String PRICE_INCLUDE_YES = "Y";
    public static final String PRICE_INCLUDE_NO = "N";

    // these are default values if no selection happen
    public static final String HYDRO_INCLUDE_DEFAULT = PRICE_INCLUDE_NO;
    public static final String INTERNET_INCLUDE_DEFAULT = PRICE_INCLUDE_NO;
    public static final String PARKING_FEE_INCLUDE_DEFAULT = PRICE_INCLUDE_NO;
    public static final String GAS_INCLUDE_DEFAULT = PRICE_INCLUDE_NO;

    public static final int BED_ROOMS_DEFAULT = 0;
    public static final int BATH_ROOMS_DEFAULT = 0;
    public static final int LIVING_ROOMS_DEFAULT = 0;

    public static final String KITCHEN_SHARE = "S";
    public static final String KITCHEN_PRIVATE = "P";
    public static final String KITCHEN_DEFAULT = null;

    public static final int BATH_ROOM_SHARE = 0;

}
