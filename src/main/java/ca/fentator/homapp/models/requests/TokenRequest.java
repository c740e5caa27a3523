/*
 * Request body that pairs a user, language and platform with a device token. user_id is a
 * primitive int and always holds the value it was constructed with.
 */
package ca.fentator.homapp.models.requests;

public class TokenRequest {
    private String lang;
    private int user_id;

    private String platform;
    private String device_token;

    public TokenRequest(String lang, int user_id, String platform, String device_token) {
        this.lang = lang;
        this.user_id = user_id;
        this.platform = platform;
        this.device_token = device_token;
    }
}
