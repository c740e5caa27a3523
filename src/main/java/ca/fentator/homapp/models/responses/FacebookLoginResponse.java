/*
 * Login reply that does not extend ApiResponse, so it has no isSuccess helper and callers must
 * test the success string themselves; data carries the user profile and its tokens.
 */
package ca.fentator.homapp.models.responses;

public class FacebookLoginResponse {

    public String success;
    public String error_message;
    public int error_code;
    public DataBean data;

    public static class DataBean{
        public String display_name;
        public String hid;
        public int user_id;
        public String user_email;
        public String user_phone;
        public String date_added;
        public String token;
        public String user_login;
        public String user_avatar;
        public String access_token;
        public String refresh_token;

    }
}
