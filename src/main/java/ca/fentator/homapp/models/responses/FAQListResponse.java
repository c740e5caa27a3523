/*
 * Page of FAQ entries plus popular tags; each entry extends BannerItem, is Serializable, and
 * carries a question, its answer, an optional answer link, tags and the responder.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.BannerItem;

import java.io.Serializable;
import java.util.List;

/**
 * FAQ 列表接口
 * <p>
 * 以及 TAG 内容
 */
public class FAQListResponse extends ApiResponse {
    public int from;
    public int size;
    public int total_count;
    public List<String> popular_tags;
    public List<DataListBean> data_list;

    public static class DataListBean extends BannerItem implements Serializable {

        /**
         * post_id : 34150
         * type : faq
         * question : Would I be asked to leave my side because my hairstyle would affect the viewing of the movie from other fans' perspectives?
         * answer : In Canada we have a provision of freedom of speech and you are free to do as you wish. Enjoy the game!
         * view_count : 0
         * responder : {"post_id":23557}
         * tags : ["Real Estate"]
         */


        public int post_id;
        public String question;
        public String answer;
        public String answer_url;

        public int view_count;
        /**
         * In the sample only post_id is present, so public_remarks, photo_path and title stay null
         * and code reading them must allow for that.
         */
        public ResponderBean responder;
        public List<String> tags;

        /**
         * Serializable like its outer entry, so a whole entry can be written out with its
         * responder.
         */
        public static class ResponderBean implements Serializable {
            public int post_id;
            public String public_remarks;
            public String photo_path;
            public String title;


        }
    }
}
