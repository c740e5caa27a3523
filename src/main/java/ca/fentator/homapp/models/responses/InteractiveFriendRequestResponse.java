/*
 * Page of friend requests: extra_data holds paging totals, and each data entry records sender and
 * receiver ids, an accepted flag string and the sender's profile.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class InteractiveFriendRequestResponse extends ApiResponse {

    public ExtraDataBean extra_data;
    public List<DataBean> data;

    public static class ExtraDataBean {

        public int from;
        public int size;
        public String has_more;
        public int total_count;
    }

    public static class DataBean {

        public String method;
        public int id;
        public int from_uid;
        public int to_uid;
        public String accepted;
        public String date_added;
        public FromUserDetailBean from_user_detail;


        /**
         * Sender profile nested inside each request entry.
         */
        public static class FromUserDetailBean {

            public int user_id;
            public String display_name;
            public String date_updated;
            public String date_added;
            public String user_email;
            public String user_phone;
            public String user_avatar;
            public String hid;
        }
    }
}
