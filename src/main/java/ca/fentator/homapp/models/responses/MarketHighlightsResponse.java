/*
 * Monthly market statistics for this month and last month, one MonthDataBean per type per month,
 * with types "R" and "C" in the sample.
 */
package ca.fentator.homapp.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketHighlightsResponse extends ApiResponse {

    /**
     * this_month_data : [{"total_listed":"1855","total_sold":"357","sales_ratio":"19.2453","avg_days":"14","month":7,"year":2017,"type":"R"},{"total_listed":"1140","total_sold":"539","sales_ratio":"47.2807","avg_days":"13","month":7,"year":2017,"type":"C"}]
     * last_month_data : [{"total_listed":"2135","total_sold":"1708","sales_ratio":"80.0000","avg_days":"10","month":6,"year":2017,"type":"R"},{"total_listed":"968","total_sold":"787","sales_ratio":"81.3017","avg_days":"18","month":6,"year":2017,"type":"C"}]
     */

    @SerializedName("this_month_data")
    public List<MonthDataBean> thisMonthData;
    @SerializedName("last_month_data")
    public List<MonthDataBean> lastMonthData;

    /**
     * The sample sends counts and the ratio as quoted strings, which Gson still reads into these
     * int and Double fields; absent keys keep the 0 defaults.
     */
    public static class MonthDataBean {
        /**
         * total_listed : 1855
         * total_sold : 357
         * sales_ratio : 19.2453
         * avg_days : 14
         * month : 7
         * year : 2017
         * type : R
         */

        @SerializedName("total_listed")
        public int totalListed = 0;
        @SerializedName("total_sold")
        public int totalSold = 0;
        /**
         * In the sample this equals total_sold / total_listed × 100: 357 / 1855 × 100 ≈ 19.2453
         * and 1708 / 2135 × 100 = 80.0000.
         */
        @SerializedName("sales_ratio")
        public Double salesRatio = 0.0;
        @SerializedName("avg_days")
        public int avgDays = 0;
        @SerializedName("month")
        public int month = 0;
        @SerializedName("year")
        public int year = 0;
        @SerializedName("type")
        public String type;
    }
}
