/*
 * Homestay listing data: guest counts, coordinates, price, level, photos, dates, host rules such
 * as gender, languages, pets and meals, a web link and contact fields. It extends BannerItem, so
 * it inherits the banner fields and the native ad slot and can appear in banner lists.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.List;

/**
 * A model class represents a HomeStay property object.
 */
public class HomeStayProperty extends BannerItem implements Serializable {
    //API shared parameter fields
    public int post_id;
    public int adult_num = 0;
    public int kid_num = 0;
    /**
     * Primitive doubles that default to 0.0 when no coordinates are given.
     */
    public double lat = 0.0;
    public double lng = 0.0;
    public String address;
    public String area;
    public int list_price = 0;
    public String level;
    /**
     * Lists may be null when absent, since only the primitive fields have defaults.
     */
    public List<String> album_array;
    public String photo_path;
    public String title;
    public String public_remarks;
    public String url;
    public String available_date;
    public String last_trans_date;

    public String gender_restrictions;
    public List<String> languages;
    public List<String> pets;
    public List<String> meals;
    public String detail_web_link;

    //local specific params
    public transient static final String CONSTANT_SEX_NONE = "none";
    /**
     * Being static, these constants belong to the class and are never written out with an
     * instance.
     */
    public transient static final String CONSTANT_MALE_ONLY = "male_only";
    public transient static final String CONSTANT_FEMALE_ONLY = "female_only";
    /**
     * Shared string prefix for this group of homestay values.
     */
    public transient static final String CONSTANT_PREFIX = "home_stay_";
    public String contact_phone;
    public String contact_email;
    public String contact_wechat_id;
    public String contact_name;

    /**
     * Plain int, so it reads 0 when not set.
     */
    public int view_count;

}
