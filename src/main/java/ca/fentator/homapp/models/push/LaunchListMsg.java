/*
 * Push payload for opening a listing screen; listing_type carries a lowercase string that
 * ListingType.match turns into one of the enum constants.
 */
package ca.fentator.homapp.models.push;

public class LaunchListMsg extends BaseMsg {

    public enum ListingType {

        MLS_LISTING("mls_listings"),
        DEVELOPMENTS("developments"),
        OPEN_HOUSE("open_house"),
        TRENDS("trends"),
        SCHOOLS("schools"),
        MOST_VIEWED("most_viewed"),
        COMMERCIAL_INVEST("commercial_invest"),
        PRICE_CHANGE("price_change"),
        RENTAL_LONG("rental_long"),
        RENTAL_SHORT("rental_short"),
        HOME_STAY("homestay"),
        COMMERCIAL_RENTAL("commercial_rental"),
        RENTAL_EXPONENT("rental_exponent");

        /**
         * Wire key compared against the incoming listing_type; it differs from the constant name,
         * as with HOME_STAY and "homestay".
         */
        public String listingType;

        ListingType(String name) {
            listingType = name;
        }

        /**
         * Scans values() in declaration order with case-sensitive equals; "homestay" returns
         * HOME_STAY, while "home_stay", an unknown string or null returns null.
         */
        public static ListingType match(String type) {
            for (ListingType listingType : values()) {
                if (listingType.listingType.equals(type)) {
                    return listingType;
                }
            }

            return null;
        }

    }

    public String listing_type;
}
