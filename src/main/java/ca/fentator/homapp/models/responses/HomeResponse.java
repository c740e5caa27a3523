/*
 * Home screen payload: listing counts, two recommendation lists, the three menu lists, top
 * banners, a bookmark badge count and a JWT.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.BannerItem;
import ca.fentator.homapp.models.HomeMenuItem;
import ca.fentator.homapp.models.Property;

import java.util.List;

public class HomeResponse extends ApiResponse {

    public String user_id;
    public int from = 0;
    public int size = 0;
    public int listing_count = 0;
    public int listing_count_today = 0;
    /**
     * if more data to load
     */
    public String has_more;
    /**
     * all new listings matches clients' filters
     */
    public RecommendationList recommendation_list;
    /**
     * For ALL listings follow by clients' friends
     */
    public RecommendationList friend_recommendation_list;

    public int bookmark_badge = 0;

    public List<HomeMenuItem> home_menu;
    public List<HomeMenuItem> home_owner_menu;
    public List<HomeMenuItem> home_rent_menu;

    /**
     * banner list show at home page top place
     */
    public List<Banner> banners;

    /**
     * JWT token
     */
    public String jwt;

    /**
     * Calls equals on the literal, so a null has_more gives false rather than an exception; only
     * exactly "Y" gives true.
     */
    public boolean hasMore() {
        return "Y".equals(has_more);
    }

    /**
     * Both recommendation lists share this shape: total and today counts plus separate banner and
     * listing lists of Property.
     */
    public static class RecommendationList {
        public int results_found = 0;
        public int today_results_found = 0;
        public List<Property> banners;
        public List<Property> properties;
    }


    /**
     * A BannerItem extended with an mls_number string.
     */
    public static class Banner extends BannerItem {

        public String mls_number;
    }
}
