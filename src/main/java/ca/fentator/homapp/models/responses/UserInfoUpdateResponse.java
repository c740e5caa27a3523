/*
 * Reply of a profile update: the envelope plus the profile as the server now holds it.
 */
package ca.fentator.homapp.models.responses;

public class UserInfoUpdateResponse extends ApiResponse {

    public DataBean data;

    public static class DataBean {
        public String user_avatar;
        public String display_name;
        public String user_phone;
        public String user_email;
        public String hid;
    }
}
