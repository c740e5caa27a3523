/*
 * Land-use categories with nested zoning entries; unlike the other replies it does not extend
 * ApiResponse, has no status fields, and reads camelCase keys such as useSummary.
 */
package ca.fentator.homapp.models.responses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LandUseListResponse implements Serializable {

    /**
     * This list and each zoning list start empty, so an absent key yields an empty list rather
     * than null.
     */
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean implements Serializable {

        public String category;
        public String title;
        public String useSummary;
        public String useDetail;
        public List<ZoningBean> zoning = new ArrayList<>();

        public static class ZoningBean implements Serializable {
            public String title;
            public String useSummary;
            public String useDetail;
            public String fsr;
            public String fsrTips;
        }
    }
}
