/*
 * Request body for updating a user's profile, nesting the profile fields under user_data next to a
 * fixed app version string.
 */
package ca.fentator.homapp.models.requests;

public class UserInfoUpdateRequest {
    /**
     * Created up front, so callers can set profile fields on it directly without a null check.
     */
    public UserDataBean user_data = new UserDataBean();
    public String app_version = "2.5.7";

    public static class UserDataBean {
        public String display_name;
        public String user_phone;
        public String user_email;
        public String user_avatar;

        public int user_id;
    }
}
