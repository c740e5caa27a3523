/*
 * Builds the body of an API-key token request. Gson serializes it as
 * {"auth":{"RAX-KSKEY:apiKeyCredentials":{"username":…,"apiKey":…}}}. The no-argument constructor
 * leaves auth null.
 */
package ca.fentator.homapp.models.requests;

import com.google.gson.annotations.SerializedName;

public class RSTokenRequest {

    public AuthBean auth;

    public RSTokenRequest() {}

    public RSTokenRequest(String name, String key) {
        auth = new AuthBean();
        auth.key = new AuthBean.KeyBean(name, key);
    }

    public static class AuthBean {

        /**
         * This key contains a colon, which a Java field name cannot, so the annotation supplies
         * the name used on the wire.
         */
        @SerializedName("RAX-KSKEY:apiKeyCredentials")
        public KeyBean key;

        public static class KeyBean {

            public String username;
            public String apiKey;

            public KeyBean(String username, String apiKey) {
                this.username = username;
                this.apiKey = apiKey;
            }
        }
    }



}
