/*
 * Workers offered for a repair order; contacted is kept on the client.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class RepairWorkerListResponse extends ApiResponse {

    public List<DataBean> data;

    public static class DataBean {
        public String eng_id;
        public String img;
        public String name;
        public float star;
        public String desc;
        public String phone;
        public int count;
        /**
         * Although private, this field is still read by Gson by its name, so it starts false
         * unless a reply carries a contacted key.
         */
        private boolean contacted;

        public boolean hasContacted() {
            return contacted;
        }

        /**
         * This changes only the object in memory; nothing in this class writes the flag anywhere.
         */
        public void setContacted(boolean contacted) {
            this.contacted = contacted;
        }
    }
}
