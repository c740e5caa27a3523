/*
 * Identifies one rental listing by id and language, built directly or through a nested builder.
 */
package ca.fentator.homapp.models.requests;

public class RentDetailRequest {

    /**
     * The 0L initializer is always overwritten by the constructor, so a null id passed in leaves
     * null.
     */
    private Long list_id = 0L;
    private String lang;

    public RentDetailRequest(Long list_id, String lang) {
        this.list_id = list_id;
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    public Long getListId() {
        return list_id;
    }

    public static class RentDetailRequestBuilder {

        private Long list_id;
        private String lang;

        public RentDetailRequestBuilder() {
        }

        public RentDetailRequest createRentDetailRequest() {
            // listId must be called before this, because an unset list_id is null and longValue()
            // would throw. The long result is boxed back into a Long for the constructor.
            return new RentDetailRequest(list_id.longValue(),
                    lang);
        }

        public String getLang() {
            return lang;
        }

        public Long getListId() {
            return list_id;
        }

        public RentDetailRequestBuilder lang(String lang) {
            this.lang = lang;
            return this;
        }

        public RentDetailRequestBuilder listId(Long list_id) {
            this.list_id = list_id;
            return this;
        }

        /**
         * A null argument throws, since its fields are read without a check.
         */
        public RentDetailRequestBuilder(RentDetailRequest rentDetailRequest) {
            this.list_id = rentDetailRequest.list_id;
            this.lang = rentDetailRequest.lang;
        }
    }
}
