/*
 * Place autocomplete reply: data holds the predictions, each with its place id and the main and
 * secondary lines of its text.
 */
package ca.fentator.homapp.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoiListResponse extends ApiResponse {

    @SerializedName("data")
    public DataBean data;

    public static class DataBean {

        @SerializedName("predictions")
        public List<PredictionsBean> predictions;

        public static class PredictionsBean {

            @SerializedName("place_id")
            public String placeId;
            @SerializedName("structured_formatting")
            public StructuredFormattingBean structuredFormatting;

            public static class StructuredFormattingBean {

                @SerializedName("main_text")
                public String mainText;
                @SerializedName("secondary_text")
                public String secondaryText;
            }
        }
    }
}
