/*
 * Price index: the area and property type options, and the monthly benchmark prices.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class TrendsResponse extends ApiResponse {

    public List<String> area_options;
    public List<String> property_type_options;
    public List<Data> report_data;

    public static class Data {
        public int benchmark_price;
        /**
         * 1 to 12.
         */
        public int month;
        public int year;
    }
}
