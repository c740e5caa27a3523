/*
 * Holds homestay search filters and renders them as an ampersand-joined key=value query string.
 * getQueryString resets the buffer and appends each filter in a fixed order, skipping nulls, so
 * the output reflects the fields at the moment of the call, including later setter changes.
 * PropertiesRequestBuilder collects the same filters fluently, or copies them from an existing
 * request, and passes them to the constructor.
 */
package ca.fentator.homapp.models.requests;

public class HomeStayListRequest {
    private Integer from;
    private Integer size;
    private String lang;
    private String sort;
    private Integer price_min;
    private Integer price_max;
    private String area;
    private String meals;
    /**
     * Scratch buffer rebuilt by getQueryString; it stays null until that method first runs.
     */
    private StringBuffer query;

    /**
     * price_max comes before price_min in this parameter list, so positional callers must pass
     * them in that order.
     */
    public HomeStayListRequest(Integer from, Integer size, String lang, String area, String meals, Integer price_max, Integer price_min, String sort) {
        this.from = from;
        this.size = size;
        this.lang = lang;
        this.area = area;
        this.meals = meals;
        this.price_max = price_max;
        this.price_min = price_min;
        this.sort = sort;
    }

    /**
     * Skips null values and adds a leading "&" only when the buffer already has content; values go
     * through +"" so an Integer becomes its decimal text. Needs query to be non-null, which holds
     * only because getQueryString creates it before any call.
     */
    private void appendQueryParams(String queryKey, Object queryValue) {
        if (queryValue == null) {
            return;
        }

        if (query.length() > 0) {
            query.append(String.format("&%s=%s", queryKey, queryValue + ""));
        } else {
            query.append(String.format("%s=%s", queryKey, queryValue + ""));
        }
    }

    public Integer getPriceMax() {
        return price_max;
    }

    public Integer getPriceMin() {
        return price_min;
    }

    /**
     * Example: from=0, size=20, lang="en", sort="price" and the rest null give
     * "from=0&size=20&lang=en&sort=price"; with every field null the result is the empty string.
     */
    public String getQueryString() {
        query = new StringBuffer();
        appendQueryParams("from", from);
        appendQueryParams("size", size);
        appendQueryParams("lang", lang);
        appendQueryParams("area", area);
        appendQueryParams("meals", meals);
        appendQueryParams("sort", sort);
        appendQueryParams("price_min", price_min);
        appendQueryParams("price_max", price_max);

        return query.toString();
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMeals(String meals) {
        this.meals = meals;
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
     * Fields start null and stay out of the query unless set; from and size take primitives, so
     * the builder can set them but cannot reset them to null.
     */
    public static class PropertiesRequestBuilder {
        private Integer from;
        private Integer size;
        private String lang;
        private String sort;
        private Integer price_min;
        private Integer price_max;
        private String area;
        private String meals;

        public PropertiesRequestBuilder() {
        }

        public PropertiesRequestBuilder area(String area) {
            this.area = area;
            return this;
        }

        /**
         * Passes price_max before price_min to match the constructor's parameter order.
         */
        public HomeStayListRequest createPropertiesRequest() {
            return new HomeStayListRequest(from, size, lang, area, meals, price_max, price_min, sort);
        }

        public PropertiesRequestBuilder from(int from) {
            this.from = from;
            return this;
        }

        public PropertiesRequestBuilder lang(String lang) {
            this.lang = lang;
            return this;
        }

        public PropertiesRequestBuilder meals(String meals) {
            this.meals = meals;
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

        public PropertiesRequestBuilder size(int size) {
            this.size = size;
            return this;
        }

        public PropertiesRequestBuilder sort(String sort) {
            this.sort = sort;
            return this;
        }

        /**
         * Copies every filter from an existing request, so a changed variant can be built without
         * altering the original.
         */
        public PropertiesRequestBuilder(HomeStayListRequest propertiesRequest) {
            this.from = propertiesRequest.from;
            this.size = propertiesRequest.size;
            this.lang = propertiesRequest.lang;
            this.area = propertiesRequest.area;
            this.price_max = propertiesRequest.price_max;
            this.price_min = propertiesRequest.price_min;
            this.meals = propertiesRequest.meals;
            this.sort = propertiesRequest.sort;
        }
    }
}
