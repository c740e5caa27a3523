/*
 * WeChat login reply; data carries the user profile and its refresh token.
 */
package ca.fentator.homapp.models.responses;

public class WxLoginResponse {

    public String success;
    public String error_message;
    public int error_code;
    public DataBean data;

    public static class DataBean {
        public String refresh_token;
        public int user_id;
        public String display_name;
        public String user_avatar;
        public String user_phone;
        public String user_email;
        public String hid;
    }
}
