/*
 * A page of blog posts located by from and size, with results_found giving the total match count.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class BlogsResponse extends ApiResponse {

    /**
     * Static, so Gson neither reads nor writes it; it is a fixed page length of 20 kept beside the
     * payload.
     */
    public static final int PAGE_SIZE = 20;
    public int from = 0;
    public int size = 0;
    public int results_found = 0;
    public List<Blog> blogs;

    public static class Blog {
        public int post_id;
        public String post_title;
        public String post_content_summary;
        public String post_source;
        public String post_modified;
        public String post_media_url;
        public String article_url;
        public String share_url;
    }
}
