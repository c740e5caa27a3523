/*
 * One entry of the server-provided home menu: type, title, position, URL and icon, plus a local
 * drawable id and a badge count. The constants list the menu_type strings an entry can carry,
 * grouped by section.
 */
package ca.fentator.homapp.models;

/**
 * A menu item model class represents a main server menu item.
 */
public class HomeMenuItem {

    public String menu_type;
    public String menu_title;
    public int position = 0;
    public String menu_url;
    public String menu_icon;
    /**
     * Local drawable id; 0 means none is set.
     */
    public int menu_drawable = 0;
    /**
     * Badge count for the entry; 0 by default.
     */
    public int notification_count = 0;

    /**
     * Compare on these values, not on the constant names: several differ, for example COLLECTION
     * is "rental_watching" and TOP is "most_viewed".
     */
    public static final String SCAN = "scan";
    public static final String TRENDS = "trends";
    public static final String WATCHING = "watching";
    public static final String COLLECTION = "rental_watching";
    public static final String OPEN_HOUSE = "open_house";
    public static final String PRICE_CHANGE = "price_change";
    public static final String TOP = "most_viewed";
    public static final String DEVELOPMENTS = "developments";
    public static final String RENTAL_COMMERCIAL = "commercial_rental";

    public static final String COMMERCIAL_INVEST = "commercial_invest";
    public static final String MORTGAGE = "mortgage";
    public static final String SCHOOL = "schools";
    public static final String HOME_STAY = "homestay";

    public static final String MLS_LISTING = "mls_listings";
    public static final String RENTAL_CREATE = "rental_create";

    // Rental menu items.
    public static final String RENT_MAP = "rental_map";
    public static final String RENT_EXPONENT = "rental_exponent";
    public static final String LONG_RENT = "rental_long";
    public static final String SHORT_RENT = "rental_short";

    //Owner management.
    public static final String OWNER_REPAIR_RESERVATION = "repair_reservation";
    public static final String OWNER_MENU_REPAIR_QA = "repair_qa";
    /**
     * The value is spelled differently from the constant name, so use the constant rather than
     * retyping the string.
     */
    public static final String TRANSACTION_QA = "transcation_qa";
    public static final String OWNER_MENU_HOUSE_SERVICE = "house_service";
    public static final String OWNER_ZONING_INFO = "zoning_info";
}
