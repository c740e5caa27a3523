/*
 * Holds the search filters for commercial rental listings: paging, language, area, floor-area and
 * price ranges, and sort order. Unlike the property search request, it has setters and can be
 * changed in place. The nested builder can also create it or copy it. Numeric getters return 0 for
 * unset values, while area, sort and language return null.
 */
package ca.fentator.homapp.models.requests;

public class RentCommercialRequest {

    private Integer from;
    private Integer size;
    private String lang;
    private String area;
    private Integer price_max;
    private Integer price_min;
    private Integer floor_area_max;
    private Integer floor_area_min;
    private String sort;

    /**
     * A fixed page length that callers can pass as size; the class itself never reads it.
     */
    public final static Integer PAGE_SIZE = 20;

    /**
     * Floor area comes before price in this parameter list, unlike the field order. The builder's
     * call follows this order, so any new caller must too, because all four are Integers and a
     * swap would compile.
     */
    public RentCommercialRequest(Integer from, Integer size, String lang, String area,
                                 Integer floor_area_max,Integer floor_area_min,
                                 Integer price_max, Integer price_min, String sort
                                 ) {
        this.from = from;
        this.size = size;
        this.lang = lang;
        this.area = area;
        this.floor_area_max = floor_area_max;
        this.floor_area_min = floor_area_min;
        this.price_max = price_max;
        this.price_min = price_min;
        this.sort = sort;
    }

    public String getArea() {
        return area;
    }

    public Integer getFloorAreaMax() {
        // Every numeric getter returns 0 for null, so an unset range and a range of 0 look the
        // same to callers.
        return floor_area_max == null ? 0 : floor_area_max;
    }

    public Integer getFloorAreaMin() {
        return floor_area_min == null ? 0 : floor_area_min;
    }

    public Integer getFrom() {
        return from == null ? 0 : from;
    }

    public String getLang() {
        return lang;
    }

    public Integer getPriceMax() {
        return price_max == null ? 0 : price_max;
    }

    public Integer getPriceMin() {
        return price_min == null ? 0 : price_min;
    }

    public Integer getSize() {
        return size == null ? 0 : size;
    }

    public String getSort() {
        return sort;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setFloorAreaMax(Integer floor_area_max) {
        this.floor_area_max = floor_area_max;
    }

    public void setFloorAreaMin(Integer floor_area_min) {
        this.floor_area_min = floor_area_min;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPriceMax(Integer price_max) {
        this.price_max = price_max;
    }

    public void setPriceMin(Integer price_min) {
        this.price_min = price_min;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * The builder carries the same name as the property search builder but creates
     * RentCommercialRequest objects. As there, each setter returns this so calls can chain.
     */
    public static class PropertiesRequestBuilder {

        private Integer from;
        private Integer size;
        private String lang;
        private String area;
        private Integer price_max;
        private Integer price_min;
        private Integer floor_area_max;
        private Integer floor_area_min;
        private String sort;

        public PropertiesRequestBuilder() {
        }

        public PropertiesRequestBuilder area(String area) {
            this.area = area;
            return this;
        }

        public RentCommercialRequest createPropertiesRequest() {
            // The arguments are passed in the constructor's order, floor area before price, and
            // not in the order the fields are declared.
            return new RentCommercialRequest(from,
                    size,
                    lang,
                    area,
                    floor_area_max,
                    floor_area_min,
                    price_max,
                    price_min,
                    sort);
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

        public PropertiesRequestBuilder lang(String lang) {
            this.lang = lang;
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

        public PropertiesRequestBuilder size(Integer size) {
            this.size = size;
            return this;
        }

        public PropertiesRequestBuilder sort(String sort) {
            this.sort = sort;
            return this;
        }

        /**
         * Unlike the property builder's copy constructor, this one has no null check, so a null
         * argument throws. It copies the raw fields, so unset numbers stay null instead of the 0
         * the getters return.
         */
        public PropertiesRequestBuilder(RentCommercialRequest propertiesRequest) {
            this.from = propertiesRequest.from;
            this.size = propertiesRequest.size;
            this.lang = propertiesRequest.lang;
            this.area = propertiesRequest.area;
            this.price_max = propertiesRequest.price_max;
            this.price_min = propertiesRequest.price_min;
            this.floor_area_max = propertiesRequest.floor_area_max;
            this.floor_area_min = propertiesRequest.floor_area_min;
            this.sort = propertiesRequest.sort;
        }
    }
}
