/*
 * Cities grouped by province: data maps each province name, such as "Ontario", to its cities, and
 * every City also repeats its metro area and province.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;
import java.util.Map;

public class MetroAreaListResponse extends ApiResponse {


    /**
     * "data": {
     * "Ontario": [
     * {
     * "city": "Scarborough",
     * "metro_area": "Toronto",
     * "province": "Ontario"
     * },
     * {
     * "city": "Toronto",
     * "metro_area": "Toronto",
     * "province": "Ontario"
     * },
     */


    public Map<String, List<City>> data;


    /**
     * One city entry; the same province appears both as the map key and in this field.
     */
    public static class City {
        /**
         * city : Scarborough
         * metro_area : Toronto
         * province : Ontario
         */

        public String city;
        public String metro_area;
        public String province;
    }
}
