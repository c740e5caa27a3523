/*
 * School catchment search results: a page of schools plus three filter menus for cities, levels
 * and orders that share one menu-and-options shape.
 */
package ca.fentator.homapp.models.responses;

import java.util.ArrayList;
import java.util.List;

public class CatchmentResponse extends ApiResponse {

    public int results_found = 0;
    public int from = 0;
    public int size = 0;
    /**
     * Starts as an empty list, so an absent key leaves an empty list instead of null; an explicit
     * JSON null still replaces it.
     */
    public List<School> schools = new ArrayList<School>();
    public Filter cities;
    public Filter levels;
    public Filter orders;

    /**
     * Coordinates are boxed Doubles defaulting to 0.0, and every ranking and count defaults to 0
     * when its key is missing.
     */
    public static class School {
        public int ID = 0;
        public Double school_lat = 0.0;
        public Double school_lng = 0.0;
        public String level;
        public String school_name;
        public String city;
        public int last_year_ranking_prov = 0;
        public int five_year_ranking_prov = 0;
        public int ell_perc = 0;
        public int french_imersion_perc = 0;
        public int catchment_id = 0;
        public int last_year_ranking_city = 0;
        public int last_year_school_count_city = 0;
        public int listing_count = 0;
        public int last_year_school_count_prov = 0;
        public int five_year_school_count_prov = 0;
    }

    public static class Filter {

        public String menu_name;
        public List<Option> options = new ArrayList<Option>();
    }

    /**
     * Each filter option pairs a display name with a slug.
     */
    public static class Option {

        public String name;
        public String slug;
    }
}
