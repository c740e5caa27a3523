/*
 * Page of the user's friends, each with name, avatar and hid; extra_data adds
 * pending_request_count beside the paging totals.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class InteractiveMyFriendsResponse extends ApiResponse {


    public ExtraDataBean extra_data;
    public List<DataBean> data;

    public static class ExtraDataBean {
        public int total_count;
        public int from;
        public String has_more;
        public int size;
        public int pending_request_count;
    }

    public static class DataBean {
        public String display_name;
        public String user_avatar;
        public String hid;

    }
}
