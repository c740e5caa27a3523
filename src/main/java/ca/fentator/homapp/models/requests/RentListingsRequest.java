/*
 * Holds the filters for a rental listings search: paging, language, area, room counts, price
 * range, type, term and sort choices, keyword, date, map bounds and metro area. A request is
 * usually put together with the nested builder, whose createPropertiesRequest passes most fields
 * to the constructor and then applies the bounds and metro area through setters. Getters mostly
 * return fields as stored. Only area and the two prices fall back to a default when unset.
 */
package ca.fentator.homapp.models.requests;

public class RentListingsRequest {

    // type filter
    public static final String PROPERTY_TYPE_ANY = null;
    public static final String PROPERTY_TYPE_DETACHED = "House";
    public static final String PROPERTY_TYPE_Apartment = "Apartment";
    public static final String PROPERTY_TYPE_TOWNHOUSE = "Townhouse";

    // rental type
    public static final String RENTAL_TYPE_ANY = null;
    public static final String RENTAL_TYPE_WHOLE = "Property";
    public static final String RENTAL_TYPE_PART = "Shared";

    // sort order
    public static final String SORT_TYPE_DEFAULT = null;
    public static final String SORT_TYPE_FROM_L = "price_low";
    public static final String SORT_TYPE_FROM_H = "price_high";

    // term slugs
    public static final String TERM_SLUGS_ANY = null;
    public static final String TERM_SLUGS_JSF = "fitness_room";
    public static final String TERM_SLUGS_WZA = "wheelchair_accessible";
    public static final String TERM_SLUGS_JIAJU = "furnished";
    public static final String TERM_SLUGS_CAT = "cats_allowed";
    public static final String TERM_SLUGS_DOG = "dogs_allowed";
    public static final String TERM_SLUGS_TINGCHE = "private_parking";
    public static final String TERM_SLUGS_HONGAN = "laundry_in_unit";

    /**
     * from and size are stored without any range check, and their getters return null when they
     * were never given.
     */
    private Integer from, size;
    private String lang;
    private String area;

    private Integer bedrooms;
    private Integer bathrooms;

    /**
     * Stored as given, possibly null. getPriceMax and getPriceMin turn null into 0.
     */
    private Integer price_max, price_min;

    private String today_only, property_type, rental_length, rental_type, term_slugs, sort, keyword;

    private String date_available;
    /**
     * The constructor takes none of these. They are filled in afterwards through the setters,
     * which createPropertiesRequest calls after constructing the object.
     */
    private Double top, down, left, right;
    private String metro_area;

    /**
     * The parameters are positional and several share a type, so swapping priceMax and priceMin,
     * or any two String filters, still compiles and silently changes the search. propetry_type is
     * stored into property_type.
     */
    public RentListingsRequest(Integer from, Integer size, String lang, String area, Integer bedrooms, Integer bathrooms, Integer priceMax, Integer priceMin, String today_only, String propetry_type, String rental_length, String rental_type, String term_slugs, String sort, String keyword, String date_available) {

        this.from = from;
        this.size = size;

        this.lang = lang;
        this.area = area;

        this.bedrooms = bedrooms;
        this.bathrooms = bathrooms;

        this.price_max = priceMax;
        this.price_min = priceMin;

        this.today_only = today_only;

        this.property_type = propetry_type;
        this.rental_length = rental_length;
        this.rental_type = rental_type;

        this.term_slugs = term_slugs;

        this.sort = sort;

        this.keyword = keyword;

        this.date_available = date_available;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getSize() {
        return size;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Unlike the other String getters, this one never returns null: an unset area comes back as an
     * empty string.
     */
    public String getArea() {
        return area == null ? "" : area;
    }

    public Integer getBathrooms() {
        return bathrooms;
    }

    public Integer getBedrooms() {
        return bedrooms;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getDateAvailable() {
        return date_available;
    }

    /**
     * Gives 0 when no maximum was set. For example, a builder that never calls priceMax produces a
     * request whose getPriceMax() is 0, even though price_max itself stays null.
     */
    public Integer getPriceMax() {
        return this.price_max == null ? 0 : this.price_max;
    }

    public Integer getPriceMin() {
        return this.price_min == null ? 0 : this.price_min;
    }

    public String getPropertyType() {
        return property_type;
    }

    public String getRentalLength() {
        return rental_length;
    }

    public String getRentalType() {
        return rental_type;
    }

    public String getSort() {
        return sort;
    }

    public String getTermSlugs() {
        return term_slugs;
    }

    public String getTodayOnly() {
        return today_only;
    }

    /**
     * Every builder field starts as null, so any filter left unset reaches the request as null.
     */
    public static class RentListingsRequestBuilder {

        private Integer from, size;
        private String lang;
        private String area;

        private Integer bedrooms;
        private Integer bathrooms;

        private Integer price_max, price_min;

        private String today_only, property_type, rental_length, rental_type, term_slugs, sort, keyword;

        private String date_available;
        private Double top, down, left, right;
        private String metro_area;

        public RentListingsRequestBuilder() {
        }

        /**
         * Copies every field, including the map bounds and metro area, so a caller can change one
         * filter on an existing request. The copied values are Integer, String and Double, which
         * are immutable, so edits made through the builder never reach r.
         */
        public RentListingsRequestBuilder(RentListingsRequest r) {
            this.from = r.from;
            this.size = r.size;

            this.lang = r.lang;
            this.area = r.area;

            this.bedrooms = r.bedrooms;
            this.bathrooms = r.bathrooms;

            this.price_max = r.price_max;
            this.price_min = r.price_min;

            this.today_only = r.today_only;
            this.property_type = r.property_type;

            this.rental_length = r.rental_length;
            this.rental_type = r.rental_type;

            this.term_slugs = r.term_slugs;
            this.sort = r.sort;

            this.keyword = r.keyword;
            this.date_available = r.date_available;

            this.top = r.top;
            this.down = r.down;
            this.left = r.left;
            this.right = r.right;

            this.metro_area = r.metro_area;

        }

        /**
         * Each setter stores the value, null included, and returns this so calls can be chained.
         */
        public RentListingsRequestBuilder from(Integer from) {
            this.from = from;
            return this;
        }

        public RentListingsRequestBuilder size(Integer size) {
            this.size = size;
            return this;
        }

        public RentListingsRequestBuilder lang(String lang) {
            this.lang = lang;
            return this;
        }

        public RentListingsRequestBuilder area(String area) {
            this.area = area;
            return this;
        }

        public RentListingsRequestBuilder bedrooms(Integer bedrooms) {
            this.bedrooms = bedrooms;
            return this;
        }

        public RentListingsRequestBuilder bathrooms(Integer bathrooms) {
            this.bathrooms = bathrooms;
            return this;

        }

        public RentListingsRequestBuilder priceMax(Integer v) {
            this.price_max = v;
            return this;
        }

        public RentListingsRequestBuilder priceMin(Integer v) {
            this.price_min = v;
            return this;
        }

        public RentListingsRequestBuilder sort(String v) {
            this.sort = v;
            return this;
        }

        public RentListingsRequestBuilder propertyType(String v) {
            this.property_type = v;
            return this;
        }

        public RentListingsRequestBuilder rentalType(String v) {
            this.rental_type = v;
            return this;
        }

        public RentListingsRequestBuilder rentalLength(String v) {
            this.rental_length = v;
            return this;
        }

        public RentListingsRequestBuilder keyword(String v) {
            this.keyword = v;

            return this;
        }

        public RentListingsRequestBuilder todayOnly(String v) {
            this.today_only = v;

            return this;
        }

        public RentListingsRequestBuilder dateAvailable(String v) {
            this.date_available = v;

            return this;
        }

        public RentListingsRequestBuilder termSlugs(String v) {
            this.term_slugs = v;

            return this;
        }

        public RentListingsRequestBuilder top(Double v) {
            this.top = v;
            return this;
        }

        public RentListingsRequestBuilder down(Double v) {
            this.down = v;
            return this;
        }

        public RentListingsRequestBuilder left(Double v) {
            this.left = v;
            return this;
        }

        public RentListingsRequestBuilder right(Double v) {
            this.right = v;
            return this;
        }

        public RentListingsRequestBuilder metroArea(String metroArea) {
            this.metro_area = metroArea;
            return this;
        }

        /**
         * Builds a new request on every call, so one builder can produce several requests. The
         * bounds and metro area have to be set after construction because the constructor does not
         * accept them.
         */
        public RentListingsRequest createPropertiesRequest() {
            RentListingsRequest r = new RentListingsRequest(from, size, lang, area, bedrooms, bathrooms , price_max, price_min, today_only, property_type, rental_length, rental_type, term_slugs, sort, keyword, date_available);

            r.setTop(top);
            r.setDown(down);
            r.setLeft(left);
            r.setRight(right);
            r.setMetroArea(metro_area);

            return r;
        }

        /**
         * These builder getters return the raw fields with no defaults, unlike getArea and the
         * price getters on the request.
         */
        public String getTodayOnly() {
            return today_only;
        }

        public String getRentalLength() {
            return rental_length;
        }

        public String getRentalType() {
            return rental_type;
        }

        public String getDateAvailable() {
            return date_available;
        }

        public String getTermSlugs() {
            return term_slugs;
        }

        public String getMetroArea() {
            return metro_area;
        }

        public String getPropertyType() {
            return property_type;
        }

    }

    /**
     * Returns null unless setTop was called, either directly or by the builder.
     */
    public Double getTop() {
        return top;
    }

    /**
     * Public, so the bounds of a request can be changed after it is built without going through
     * the builder.
     */
    public void setTop(Double top) {
        this.top = top;
    }

    public Double getDown() {
        return down;
    }

    public void setDown(Double down) {
        this.down = down;
    }

    public Double getLeft() {
        return left;
    }

    public void setLeft(Double left) {
        this.left = left;
    }

    public Double getRight() {
        return right;
    }

    public void setRight(Double right) {
        this.right = right;
    }


    public String getMetroArea() {
        return metro_area;
    }

    /**
     * Called by the builder after construction, and can also be called directly later on.
     */
    public void setMetroArea(String metroArea) {
        this.metro_area = metroArea;
    }
}
