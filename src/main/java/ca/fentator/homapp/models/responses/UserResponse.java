/*
 * Reply of the user endpoints (validate, register, reset password): the envelope plus the signed-in
 * user's profile and session token. UserInfo is also what UserManager stores as JSON.
 */
package ca.fentator.homapp.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

public class UserResponse extends ApiResponse {

    /**
     * Null when the reply carries no user_info object, so the profile must be checked before it is
     * read.
     */
    public UserInfo user_info;

    /**
     * The fields keep their JSON key names, and Gson reads and writes them directly rather than
     * through the accessors. Renaming a field therefore changes both the wire key and the stored
     * JSON.
     */
    public static class UserInfo {
        /**
         * A reply without user_id leaves this at 0.
         */
        private int user_id;
        private String display_name;
        private String user_avatar;
        private String user_phone;
        private String user_email;
        private String hid;
        private String jwt;

        public int getUserId() {
            return user_id;
        }

        /**
         * Built with String.valueOf, so an unset id yields "0" and never null.
         */
        public String getUserIdString() {
            return String.valueOf(user_id);
        }

        public void setUserId(int userId) {
            this.user_id = userId;
        }

        /**
         * The session token is the JWT.
         */
        public String getToken() {
            return jwt;
        }

        /**
         * The setter keeps the JSON name while the getter is getToken; both work on the same jwt
         * field.
         */
        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public String getDisplayName() {
            return display_name;
        }

        public void setDisplayName(String displayName) {
            this.display_name = displayName;
        }

        public String getUserAvatar() {
            return user_avatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.user_avatar = userAvatar;
        }

        public String getUserPhone() {
            return user_phone;
        }

        public void setUserPhone(String userPhone) {
            this.user_phone = userPhone;
        }

        public String getUserEmail() {
            return user_email;
        }

        public void setUserEmail(String userEmail) {
            this.user_email = userEmail;
        }

        public String getHid() {
            return hid;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }
    }

    /**
     * One answer of an interest question; selected is "Y" when it is preselected.
     */
    public static class Interest implements Parcelable {
        public String choice_id;
        public String desc_en;
        public String desc_zh;
        public String desc_ko;
        public String selected;

        /**
         * Gson builds instances through this no-argument constructor.
         */
        public Interest() {
        }

        /**
         * Reads the five strings in the same order writeToParcel writes them. Parcel entries carry
         * no names, so changing one order without the other shifts every value; swapping the first
         * two writes, for example, would put choice_id into desc_en.
         */
        protected Interest(Parcel in) {
            choice_id = in.readString();
            desc_en = in.readString();
            desc_zh = in.readString();
            desc_ko = in.readString();
            selected = in.readString();
        }

        public String getChoiceId() {
            return choice_id;
        }

        public String getDescEn() {
            return desc_en;
        }

        public String getDescZh() {
            return desc_zh;
        }

        public String getSelected() {
            return selected;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the contract with the Parcel constructor. A new field must be
            // added at the same position in both.
            dest.writeString(choice_id);
            dest.writeString(desc_en);
            dest.writeString(desc_zh);
            dest.writeString(desc_ko);
            dest.writeString(selected);
        }

        @Override
        public int describeContents() {
            // 0 because nothing written here is a file descriptor.
            return 0;
        }

        /**
         * Android looks up this public static field by the name CREATOR to rebuild an Interest
         * from a Parcel, so the name must stay.
         */
        public static final Creator<Interest> CREATOR = new Creator<Interest>() {
            @Override
            public Interest createFromParcel(Parcel in) {
                return new Interest(in);
            }

            @Override
            public Interest[] newArray(int size) {
                // Returns an array of nulls for the framework to fill.
                return new Interest[size];
            }
        };
    }
}
