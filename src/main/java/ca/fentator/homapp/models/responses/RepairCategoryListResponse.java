/*
 * Repair service categories, each with its name and icon.
 */
package ca.fentator.homapp.models.responses;

import java.io.Serializable;
import java.util.List;

public class RepairCategoryListResponse extends ApiResponse {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String category;
        public String name;
        public String icon;
    }
}
