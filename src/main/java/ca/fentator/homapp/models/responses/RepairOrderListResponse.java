/*
 * The user's repair orders with their category, content and how many workers were sent and
 * accepted.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class RepairOrderListResponse extends ApiResponse {

    public List<DataBean> data;

    public static class DataBean {
        public String app_id;
        public String category;
        public String category_cn;
        public String content;
        public String create_at;
        public int send_count;
        public int accept_count;
        public List<String> eng_list;

        public String getOrderId() {
            return app_id;
        }
    }
}
