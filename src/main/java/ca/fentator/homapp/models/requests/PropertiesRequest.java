/*
 * Holds the filters for a property listing search: paging, language, listing id, area and type,
 * numeric ranges, a map bounding box, several flag strings, realtor, catchment and keyword. A
 * request is filled once through its long constructor, normally via the nested builder, and it has
 * no setters. To change a search, copy the request into a builder with the copy constructor,
 * adjust it, and call createPropertiesRequest again. A few getters turn null into an empty string
 * or zero; the rest return null when a filter was never set.
 */
package ca.fentator.homapp.models.requests;

public class PropertiesRequest {

    private Integer from;
    private Integer size;
    private String lang;
    private String mls;
    private String area;
    private String type;
    private Integer built_year;
    private Integer bed_rooms;
    private Integer bathrooms;
    private Integer price_max;
    private Integer price_min;
    private Integer floor_area_max;
    private Integer floor_area_min;
    private Integer lot_size_max;
    private Integer lot_size_min;
    private String sort;

    /**
     * Edges of the map viewport. All four are null when there is no bounding box, and the
     * builder's clearLatitudeLongitude resets them together. Nothing here checks that top lies
     * above down or that left lies below right.
     */
    private Double top;
    private Double down;
    private Double left;
    private Double right;

    private String open_house;
    private String open_date;
    private Integer catchment_id;
    /**
     * Only the builder's newListing assigns this, always to "Y". Otherwise it stays null, and no
     * builder call resets it except copying a request that never had it set.
     */
    private String new_listing_only;
    private String realtor_id;
    /**
     * This field and the ones below it up to keyword have no getters. Code outside this class can
     * reach them only through the builder's copy constructor, which reads the private fields
     * directly.
     */
    private String price_change_only;
    private String target_price;
    private String price_increase_only;
    private String price_drop_only;
    private String keyword;
    /**
     * Set by the field initializer only: the constructor, the builder and the copy constructor
     * never touch it, so every request carries the same value.
     */
    private String app_version = "3.3.2";

    /**
     * Stores every argument as given, nulls included, with no range checks, so a price_min above
     * price_max is kept unchanged. Nine Integers run from built_year to lot_size_min, and four
     * Doubles form the box, so swapping two neighbours still compiles. The builder's
     * createPropertiesRequest must keep exactly this order.
     */
    public PropertiesRequest(Integer from,
                             Integer size,
                             String lang,
                             String mls,
                             String area,
                             String type,
                             Integer built_year,
                             Integer bed_rooms,
                             Integer bathrooms,
                             Integer price_max,
                             Integer price_min,
                             Integer floor_area_max,
                             Integer floor_area_min,
                             Integer lot_size_max,
                             Integer lot_size_min,
                             String sort,
                             Double top,
                             Double down,
                             Double left,
                             Double right,
                             String open_house,
                             String open_date,
                             Integer catchment_id,
                             String new_listing_only,
                             String realtor_id,
                             String price_change_only,
                             String target_price,
                             String price_increase_only,
                             String price_drop_only,
                             String keyword) {
        this.from = from;
        this.size = size;
        this.lang = lang;
        this.mls = mls;
        this.area = area;
        this.type = type;
        this.built_year = built_year;
        this.bed_rooms = bed_rooms;
        this.bathrooms = bathrooms;
        this.price_max = price_max;
        this.price_min = price_min;
        this.floor_area_max = floor_area_max;
        this.floor_area_min = floor_area_min;
        this.lot_size_max = lot_size_max;
        this.lot_size_min = lot_size_min;
        this.sort = sort;
        this.top = top;
        this.down = down;
        this.left = left;
        this.right = right;
        this.open_house = open_house;
        this.open_date = open_date;
        this.catchment_id = catchment_id;
        this.new_listing_only = new_listing_only;
        this.realtor_id = realtor_id;
        this.price_change_only = price_change_only;
        this.target_price = target_price;
        this.price_increase_only = price_increase_only;
        this.price_drop_only = price_drop_only;
        this.keyword = keyword;
    }

    public String getArea() {
        // An unset area reads as "" instead of null, so callers can compare or join it without a
        // null check. The field itself still holds null, and that null is what the copy
        // constructor carries over.
        return area == null ? "" : area;
    }

    public Integer getBathrooms() {
        // Unlike the price getters, the room counts, year, size and lot values come back boxed and
        // may be null when the filter was never set. Unboxing one into an int would then throw.
        return bathrooms;
    }

    public Integer getBedrooms() {
        return bed_rooms;
    }

    public Integer getBuiltYear() {
        return built_year;
    }

    public Integer getCatchmentId() {
        return catchment_id;
    }

    public Double getDown() {
        return down;
    }

    public Integer getFloorAreaMax() {
        return floor_area_max;
    }

    public Integer getFloorAreaMin() {
        return floor_area_min;
    }

    public Integer getFrom() {
        return from;
    }

    public String getLang() {
        return lang;
    }

    public Double getLeft() {
        return left;
    }

    public Integer getLotSizeMax() {
        return lot_size_max;
    }

    public Integer getLotSizeMin() {
        return lot_size_min;
    }

    public String getMLS() {
        return mls;
    }

    public String getOpenDate() {
        return open_date;
    }

    public String getOpenHouse() {
        return open_house;
    }

    public Integer getPriceMax() {
        // A missing maximum reads as 0, so through this getter a caller cannot tell "no limit"
        // from a limit of 0. For example, a builder that never called priceMax yields
        // getPriceMax() == 0.
        return price_max == null ? 0 : price_max;
    }

    public Integer getPriceMin() {
        // Same rule as getPriceMax: a null minimum reads as 0, which matches a real minimum of 0
        // anyway.
        return price_min == null ? 0 : price_min;
    }

    /**
     * Despite the plural name, this returns the single realtor_id String exactly as it was passed
     * to the builder's realtorIds.
     */
    public String getRealtorIds() {
        return realtor_id;
    }

    public Double getRight() {
        return right;
    }

    public Integer getSize() {
        return size;
    }

    public String getSort() {
        // Null becomes "", as in getArea and getType, so sort can be compared with equals without
        // a null guard.
        return sort == null ? "" : sort;
    }

    public Double getTop() {
        return top;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    /**
     * A mutable staging copy of the request's filter fields. Each setter stores its value and
     * returns this so calls can chain, and createPropertiesRequest copies the current values into
     * a new request. The builder stays usable afterwards, so one builder can produce a series of
     * requests as filters change.
     */
    public static class PropertiesRequestBuilder {

        private Integer from;
        private Integer size;
        private String lang;
        private String mls;
        private String area;
        private String type;
        private Integer built_year;
        private Integer bed_rooms;
        private Integer bathrooms;
        private Integer price_max;
        private Integer price_min;
        private Integer floor_area_max;
        private Integer floor_area_min;
        private Integer lot_size_max;
        private Integer lot_size_min;
        private String sort;
        private Double top;
        private Double down;
        private Double left;
        private Double right;
        private String open_house;
        private String open_date;
        private Integer catchment_id;
        private String new_listing_only;
        private String realtor_id;
        private String price_change_only;
        private String target_price;
        private String price_increase_only;
        private String price_drop_only;
        private String keyword;

        /**
         * Public and never passed into the request, so only callers set and read it. It defaults
         * to 0, and the copy constructor leaves it at 0.
         */
        public long saveDate;

        /**
         * Because it is transient, Java serialization and Gson's default settings skip this flag
         * while still writing saveDate. It is never copied into the request.
         */
        public transient boolean isSavedFilter = false;
        public PropertiesRequestBuilder() {
        }

        public PropertiesRequestBuilder area(String area) {
            this.area = area;
            return this;
        }

        public PropertiesRequestBuilder bathrooms(Integer bathrooms) {
            this.bathrooms = bathrooms;
            return this;
        }

        public PropertiesRequestBuilder bedrooms(Integer bed_rooms) {
            this.bed_rooms = bed_rooms;
            return this;
        }

        public PropertiesRequestBuilder builtYear(Integer built_year) {
            this.built_year = built_year;
            return this;
        }

        public PropertiesRequestBuilder catchmentId(Integer catchment_id) {
            this.catchment_id = catchment_id;
            return this;
        }

        /**
         * Nulls all four edges at once so a later request has no partial box. It returns void, so
         * it ends a call chain instead of continuing it.
         */
        public void clearLatitudeLongitude() {
            this.left = null;
            this.right = null;
            this.top = null;
            this.down = null;
        }

        public PropertiesRequest createPropertiesRequest() {
            // The arguments must follow the constructor's parameter order exactly, because
            // neighbouring values share types. For example, swapping price_max and price_min here
            // would still compile and send the range reversed.
            return new PropertiesRequest(from,
                                         size,
                                         lang,
                                         mls, area,
                                         type,
                                         built_year,
                                         bed_rooms,
                                         bathrooms,
                                         price_max,
                                         price_min,
                                         floor_area_max,
                                         floor_area_min,
                                         lot_size_max,
                                         lot_size_min,
                                         sort,
                                         top,
                                         down,
                                         left,
                                         right,
                                         open_house,
                                         open_date,
                                         catchment_id,
                                         new_listing_only,
                                         realtor_id,
                                         price_change_only,
                                         target_price,
                                         price_increase_only,
                                         price_drop_only,
                                         keyword);
        }

        public PropertiesRequestBuilder down(Double down) {
            this.down = down;
            return this;
        }

        public PropertiesRequestBuilder floorAreaMax(Integer floor_area_max) {
            this.floor_area_max = floor_area_max;
            return this;
        }

        public PropertiesRequestBuilder floorAreaMin(Integer floor_area_min) {
            this.floor_area_min = floor_area_min;
            return this;
        }

        public PropertiesRequestBuilder from(Integer from) {
            this.from = from;
            return this;
        }

        public PropertiesRequestBuilder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public PropertiesRequestBuilder lang(String lang) {
            this.lang = lang;
            return this;
        }

        public PropertiesRequestBuilder left(Double left) {
            this.left = left;
            return this;
        }

        public PropertiesRequestBuilder lotSizeMax(Integer lot_size_max) {
            this.lot_size_max = lot_size_max;
            return this;
        }

        public PropertiesRequestBuilder lotSizeMin(Integer lot_size_min) {
            this.lot_size_min = lot_size_min;
            return this;
        }

        public PropertiesRequestBuilder mls(String mls) {
            this.mls = mls;
            return this;
        }

        /**
         * Takes no argument and always stores "Y". Once set, this builder has no call that clears
         * the flag.
         */
        public PropertiesRequestBuilder newListing() {
            new_listing_only = "Y";
            return this;
        }

        public PropertiesRequestBuilder openDate(String open_date) {
            this.open_date = open_date;
            return this;
        }

        public PropertiesRequestBuilder openHouse(String open_house) {
            this.open_house = open_house;
            return this;
        }

        /**
         * This and the other price-change setters store the string unchanged, with no check that
         * only one of change, drop or increase is set.
         */
        public PropertiesRequestBuilder priceChangeOnly(String priceChangeOnly) {
            price_change_only = priceChangeOnly;
            return this;
        }

        public PropertiesRequestBuilder priceDropOnly(String priceDropOnly) {
            price_drop_only = priceDropOnly;
            return this;
        }

        public PropertiesRequestBuilder priceIncreaseOnly(String priceIncreaseOnly) {
            price_increase_only = priceIncreaseOnly;
            return this;
        }

        public PropertiesRequestBuilder priceMax(Integer price_max) {
            this.price_max = price_max;
            return this;
        }

        public PropertiesRequestBuilder priceMin(Integer price_min) {
            this.price_min = price_min;
            return this;
        }

        /**
         * Stores the string into the singular realtor_id field; whatever separator the caller uses
         * is kept as is.
         */
        public PropertiesRequestBuilder realtorIds(String realtorIds) {
            realtor_id = realtorIds;
            return this;
        }

        public PropertiesRequestBuilder right(Double right) {
            this.right = right;
            return this;
        }

        public PropertiesRequestBuilder size(Integer size) {
            this.size = size;
            return this;
        }

        public PropertiesRequestBuilder sort(String sort) {
            this.sort = sort;
            return this;
        }

        /**
         * Kept as a String, unlike the Integer price range, so no numeric parsing or check happens
         * here.
         */
        public PropertiesRequestBuilder targetPrice(String targetPrice) {
            target_price = targetPrice;
            return this;
        }

        public PropertiesRequestBuilder top(Double top) {
            this.top = top;
            return this;
        }

        public PropertiesRequestBuilder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * A null request returns early and leaves every field null, which makes this the same as
         * the no-argument constructor.
         */
        public PropertiesRequestBuilder(PropertiesRequest propertiesRequest) {
            if (propertiesRequest == null) {
                return;
            }
            // Reads the private fields directly instead of using the getters, so unset values stay
            // null. A null area is copied as null, not as the "" that getArea would return.
            this.from = propertiesRequest.from;
            this.size = propertiesRequest.size;
            this.lang = propertiesRequest.lang;
            this.mls = propertiesRequest.mls;
            this.area = propertiesRequest.area;
            this.type = propertiesRequest.type;
            this.built_year = propertiesRequest.built_year;
            this.bed_rooms = propertiesRequest.bed_rooms;
            this.bathrooms = propertiesRequest.bathrooms;
            this.price_max = propertiesRequest.price_max;
            this.price_min = propertiesRequest.price_min;
            this.floor_area_max = propertiesRequest.floor_area_max;
            this.floor_area_min = propertiesRequest.floor_area_min;
            this.lot_size_max = propertiesRequest.lot_size_max;
            this.lot_size_min = propertiesRequest.lot_size_min;
            this.sort = propertiesRequest.sort;
            this.top = propertiesRequest.top;
            this.down = propertiesRequest.down;
            this.left = propertiesRequest.left;
            this.right = propertiesRequest.right;
            this.open_house = propertiesRequest.open_house;
            this.open_date = propertiesRequest.open_date;
            this.catchment_id = propertiesRequest.catchment_id;
            this.new_listing_only = propertiesRequest.new_listing_only;
            this.realtor_id = propertiesRequest.realtor_id;
            this.price_change_only = propertiesRequest.price_change_only;
            this.target_price = propertiesRequest.target_price;
            this.price_increase_only = propertiesRequest.price_increase_only;
            this.price_drop_only = propertiesRequest.price_drop_only;
            this.keyword = propertiesRequest.keyword;
        }
    }
}
