/*
 * Mortgage rates per bank; rate is a string such as "2.79", and the sample's id key has no field,
 * so it is dropped.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class MortgageRateListResponse extends ApiResponse {


    /**
     * id : 85
     * bank_name_abbr : RBC
     * rate : 2.79
     * bank_name : RBC (Royal Bank of Canada)
     * date_added : 2017-07-05 13:39:01
     */

    public List<DataBean> data;

    public static class DataBean {
        public String bank_name_abbr;
        public String rate;
        public String image_url;
        public String bank_name;
        public String date_added;

    }
}
