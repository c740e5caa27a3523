/*
 * Profile of another user with a friend flag, their interests and their bookmarked listings, all
 * nested under data and Serializable.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.Property;

import java.io.Serializable;
import java.util.List;

public class InteractiveFriendInfo extends ApiResponse {


    public DataBean data;

    public static class DataBean implements Serializable{
        public int user_id;
        public String display_name;
        public String date_updated;
        public String date_added;
        public String user_email;
        public String user_phone;
        /**
         * A string flag, not a boolean, so callers compare its text.
         */
        public String is_friend;
        public String user_avatar;
        public String hid;
        public List<InterestsBean> interests;
        public BookmarksBean bookmarks;

        /**
         * Bookmark block: a query string, total and today counts, and the matching Property list.
         */
        public static class BookmarksBean implements Serializable {
            public String query;
            public int results_found;
            public int today_results_found;
            public List<Property> properties;
        }
        public static class InterestsBean implements Serializable{
            public String name;
            public String type;
            public int choice_id;
            public int interest_id;
        }
    }
}
