/*
 * Holds the elementary and secondary school catchments for a location, each with a list of school
 * details and rankings. The empty checks treat a missing school, a missing list and an empty list
 * the same way, so a caller can make one method call instead of three null checks.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolCatchment implements Serializable {

    public School elementary;
    public School secondary;

    public boolean isElementarySchoolEmpty() {
        return elementary == null || elementary.school_info == null || elementary.school_info.size() == 0;
    }

    public boolean isSecondarySchoolEmpty() {
        return secondary == null || secondary.school_info == null || secondary.school_info.size() == 0;
    }

    /**
     * True only when both levels are empty, so a catchment that has only a secondary school still
     * counts as not empty.
     */
    public boolean isSchoolEmpty() {
        return isElementarySchoolEmpty() && isSecondarySchoolEmpty();
    }

    public static class School implements Serializable {
        public int catchment_id = 0;
        public int listing_count = 0;
        public List<SchoolInfo> school_info = new ArrayList<>();
    }

    public static class SchoolInfo implements Serializable {
        public int last_year_ranking_city = 0;
        public int last_year_school_count_city = 0;

        public int last_year_ranking_prov = 0;
        public int five_year_ranking_prov = 0;
        public int last_year_school_count_prov = 0;
        public int five_year_school_count_prov = 0;

        public int ell_perc = 0;
        public int french_imersion_perc = 0;
        public String level;

        public String address;
        public String school_name;
        public String city;

        public double school_lat = 0D;
        public double school_lng = 0D;
    }
}
