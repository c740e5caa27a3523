/*
 * Place lookup reply: data holds a status string, a result with the formatted address and
 * geometry, and an attribution list. The geometry gives one point plus a viewport box around it.
 */
package ca.fentator.homapp.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoiDetailResponse extends ApiResponse {

    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        /**
         * status : OK
         * html_attributions : []
         */

        @SerializedName("status")
        public String status;
        @SerializedName("result")
        public ResultBean result;
        /**
         * Typed List<?> because the sample sends an empty array; any elements would become generic
         * maps.
         */
        @SerializedName("html_attributions")
        public List<?> htmlAttributions;

        public static class ResultBean {

            @SerializedName("formatted_address")
            public String formattedAddress;
            @SerializedName("geometry")
            public GeometryBean geometry;

            /**
             * location is the single point, and viewport is the box given by its northeast and
             * southwest corners.
             */
            public static class GeometryBean {

                @SerializedName("location")
                public LocationBean location;
                @SerializedName("viewport")
                public ViewportBean viewport;

                public static class LocationBean {

                    /**
                     * Plain doubles, so a missing lat or lng reads as 0.0 rather than null; check
                     * status before relying on them.
                     */
                    @SerializedName("lat")
                    public double lat;
                    @SerializedName("lng")
                    public double lng;
                }

                public static class ViewportBean {

                    @SerializedName("northeast")
                    public NortheastBean northeast;
                    @SerializedName("southwest")
                    public SouthwestBean southwest;

                    /**
                     * The two corner classes have identical fields but are separate types, so one
                     * cannot be passed where the other is expected.
                     */
                    public static class NortheastBean {

                        @SerializedName("lat")
                        public double lat;
                        @SerializedName("lng")
                        public double lng;
                    }

                    public static class SouthwestBean {

                        @SerializedName("lat")
                        public double lat;
                        @SerializedName("lng")
                        public double lng;
                    }
                }
            }
        }
    }
}
