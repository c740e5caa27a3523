/*
 * Full listing data for one property: ids, address, price and dates, dwelling, room and size
 * details, taxes and fees, coordinates, photos, tours, open house, view and bookmark counts, up to
 * three listing realtors and price history. It extends BannerItem so listings and banners can
 * share one list. Nested beans hold price history rows, price change rows and friend
 * recommendations.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A model class represents a properties object.
 */
public class Property extends BannerItem implements Serializable {

    public long sysid = 0;
    public String address;
    public String photo_path;

    public String list_date;

    public int built_year = 0;
    public String city;
    /**
     * A long, unlike the int list_price in the other models, so prices above 2147483647 still fit.
     */
    public long list_price = 0;
    public String listing_brokerage;
    public String mls_number;
    public String recommended;
    public String status;
    public String title_to_land;
    public String type_of_dwelling;
    /**
     * Kept as a string rather than a boolean.
     */
    public String user_bookmarked;

    public int bedrooms = 0;
    public int bathrooms = 0;
    public String sub_area;
    public String area;
    /**
     * Lot sizes are strings here, while ComparedProperty stores lot_size_sqt as an int.
     */
    public String lot_size_sqt;
    public String lot_size_sqm;
    public String postal_code;
    public String city_slug;
    public String type_of_dwelling_slug;
    public String public_remarks;

    //Additional attributes
    public double gross_taxes = 0.0;
    public int for_tax_year = 0;
    /**
     * A primitive double, so a missing fee reads as 0.0.
     */
    public double strata_maint_fee = 0.0;
    public int floor_area_total = 0;

    //From properties API
    public double lat = 0.0;
    /**
     * Both default to 0.0, and PropertyClusterItem places such a listing at 0,0.
     */
    public double lng = 0.0;

    public ArrayList<String> album_array;
    public boolean agent_flag; //Determine whether an agent posted this property.

    public List<String> v_tour_url;
    public String community_intro_url;
    public String open_house;

    public int view_count = 0;
    public int bookmark_count = 0;
    public String new_result;
    public String last_trans_date;
    public List<RecommendInfoBean> friend_reco_list;

    public String date_updated_local;
    public String site_influences;

    /**
     * Three fixed slots rather than a list; each id goes with the profile of the same number
     * below.
     */
    public String list_realtor_1_id;
    public String list_realtor_2_id;
    public String list_realtor_3_id;

    public Realtor realtor_1_profile;
    public Realtor realtor_2_profile;
    public Realtor realtor_3_profile;

    /**
     * Two separate lists: one holds dated prices, the other dated change amounts with a change
     * type.
     */
    public List<ListPriceHistoryBean> list_price_history;
    public List<ListPriceChangeLogBean> list_price_change_log;

    /**
     * One change entry: the amount, its type and the date it was added.
     */
    public static class ListPriceChangeLogBean implements Serializable {

        public int change_amount;
        public String change_type;
        public String date_added;

    }

    /**
     * One history entry: a price and the date it was added.
     */
    public static class ListPriceHistoryBean implements Serializable {

        public String date_added;
        public int list_price;

    }

    /**
     * Non-static inner class, so code that creates one needs an enclosing Property instance.
     */
    public class RecommendInfoBean implements Serializable {

        public String display_name;
        public String user_avatar;
        public String hid;

    }
}
