/*
 * Describes one rental term a user can pick, such as a feature or a house rule, with names in
 * English and simplified Chinese; type holds one of the TYPE_* strings.
 */
package ca.fentator.homapp.models;

import android.content.Context;

import app.locale.LocaleHelper;

import java.io.Serializable;

public class RentPropertyTerms implements Serializable {

    public static final String TYPE_RENTAL_INCLUDES = "rental_includes";

    public static final String TYPE_FEATURE = "feature";
    public static final String TYPE_AMENITIES = "amenities";
    public static final String TYPE_NEARBY_AMENITIES = "nearby_amenities";
    public static final String TYPE_HOUSE_RULES = "house_rules";

    public String ID;
    public String slug;
    public String name;
    public String name_zh_chs;
    public String name_en;
    public String type;

    public String selected = null;

    /**
     * Returns name_zh_chs when LocaleHelper reports Chinese as selected and name_en otherwise; the
     * plain name field is not used here.
     */
    public String getName(Context context) {
        if (!LocaleHelper.isChineseSelected(context)) return name_en;
        return name_zh_chs;
    }
}
