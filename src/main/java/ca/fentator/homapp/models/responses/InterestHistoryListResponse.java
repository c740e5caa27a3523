/*
 * History of the user's saved interest profiles; each entry records a language, a time, a budget
 * range, locations, reasons, dwelling types and budget choices.
 */
package ca.fentator.homapp.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InterestHistoryListResponse extends ApiResponse {

    /**
     * interest_history : [{"lang":"zh-hans","date_added_gmt":"2017-11-16 22:08:51","budget_min":570020,"budget_max":730030,"location":[],"reason":[{"choice_id":"900","name":"Invest","desc_en":"Invest","desc_zh":"出租增值投资","desc_ko":"","desc_zh_t":"","id":"303","type":"reason"}],"dwelling_type":[{"choice_id":"701","name":"Detached House","desc_en":"Detached House","desc_zh":"独立屋","desc_ko":"","desc_zh_t":"","id":"202","type":"dwelling_type"}],"budget":[]},{"lang":"zh-hans","date_added_gmt":"2017-11-16 22:09:36","budget_min":570010,"budget_max":740030,"location":[],"reason":[{"choice_id":"901","name":"Own","desc_en":"Own","desc_zh":"自住","desc_ko":"","desc_zh_t":"","id":"304","type":"reason"}],"dwelling_type":[{"choice_id":"701","name":"Detached House","desc_en":"Detached House","desc_zh":"独立屋","desc_ko":"","desc_zh_t":"","id":"202","type":"dwelling_type"}],"budget":[{"choice_id":"712","name":"Townhouse","desc_en":"Townhouse Unit","desc_zh":"联排连体公寓","desc_ko":"","desc_zh_t":"","id":"204","type":"dwelling_type"}]}]
     */

    @SerializedName("interest_history")
    public List<InterestHistory> interestHistory;

    /**
     * The lang key maps to langX; this class does not extend ApiResponse, so it holds its own
     * language value apart from the envelope's lang.
     */
    public static class InterestHistory {
        /**
         * lang : zh-hans
         * date_added_gmt : 2017-11-16 22:08:51
         * budget_min : 570020
         * budget_max : 730030
         * location : []
         * reason : [{"choice_id":"900","name":"Invest","desc_en":"Invest","desc_zh":"出租增值投资","desc_ko":"","desc_zh_t":"","id":"303","type":"reason"}]
         * dwelling_type : [{"choice_id":"701","name":"Detached House","desc_en":"Detached House","desc_zh":"独立屋","desc_ko":"","desc_zh_t":"","id":"202","type":"dwelling_type"}]
         * budget : []
         */

        @SerializedName("lang")
        public String langX;
        @SerializedName("date_added_gmt")
        public String dateAddedGmt;
        /**
         * budget_min and budget_max are ints, so a value above 2,147,483,647 or one with a decimal
         * makes parsing fail; the sample pair 570020 and 730030 fits.
         */
        @SerializedName("budget_min")
        public int budgetMin;
        @SerializedName("budget_max")
        public int budgetMax;
        /**
         * Plain strings only, so an element sent as an object would fail to parse; the sample has
         * it empty.
         */
        @SerializedName("location")
        public List<String> location;
        @SerializedName("reason")
        public List<Choice> reason;
        @SerializedName("dwelling_type")
        public List<Choice> dwellingType;
        /**
         * Typed List<?>, so Gson turns each element into a generic map; in the sample the elements
         * carry the same keys as Choice and must be read from those maps by key.
         */
        @SerializedName("budget")
        public List<?> budget;

        /**
         * Reason and dwelling-type entries; the ids arrive as quoted strings such as "900" and
         * stay strings, and descriptions come per language, with empty strings where none is
         * given.
         */
        public static class Choice {
            /**
             * choice_id : 900
             * name : Invest
             * desc_en : Invest
             * desc_zh : 出租增值投资
             * desc_ko :
             * desc_zh_t :
             * id : 303
             * type : reason
             */

            @SerializedName("choice_id")
            public String choiceId;
            @SerializedName("name")
            public String name;
            @SerializedName("desc_en")
            public String descEn;
            @SerializedName("desc_zh")
            public String descZh;
            @SerializedName("desc_ko")
            public String descKo;
            @SerializedName("desc_zh_t")
            public String descZhT;
            @SerializedName("id")
            public String id;
            @SerializedName("type")
            public String type;
        }
    }
}
