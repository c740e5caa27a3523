/*
 * Builds a compact summary of the selected rent terms: an amenities heading followed by an
 * AmenityOverviewView, and a single line listing what the rent includes. populate clears the
 * layout, groups the selected terms by type once and hands that map to both helpers. Only the
 * amenities and rental_includes groups are read; all other types are grouped but not shown.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//出租房的属性视图分组
public class RentTermsSection {

    private static void setRentIncludeText(TextView rentIncludeText, Map<String, List<RentPropertyTerms>> termsMap) {
        // Both a missing key and an empty list are checked, because groupSelectedTerms creates an
        // entry, possibly empty, for every type it sees.
        List<RentPropertyTerms> rentIncludeList = termsMap.get("rental_includes");
        if (rentIncludeList == null || rentIncludeList.size() == 0) {
            // The text view is hidden rather than cleared; the other branch makes it visible again
            // on a later call.
            rentIncludeText.setVisibility(View.GONE);
            return;
        } else {
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < rentIncludeList.size(); i++) {
                name.append(rentIncludeList.get(i).getName(rentIncludeText.getContext()));
                if (i < rentIncludeList.size() - 1) {
                    // The separator is a bare comma with no space.
                    name.append(",");
                }
            }

            // Example: selected terms named Water and Heat give the title, a colon, then
            // Water,Heat, with no space after the colon.
            rentIncludeText.setText(String.format("%s:%s", getTypeTitle(rentIncludeText.getContext(), "rental_includes"), name.toString()));
            rentIncludeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * rentIncludeText must not be null, because setRentIncludeText calls methods on it in every
     * case; a null termsLayout returns before anything is touched, the text view included.
     */
    public static void populate(LinearLayout termsLayout, List<RentPropertyTerms> propertyTermsList, TextView rentIncludeText) {
        if (termsLayout == null) {
            return;
        }

        termsLayout.removeAllViews();

        Map<String, List<RentPropertyTerms>> selectedTermsMap = groupSelectedTerms(propertyTermsList);
        addAmenities(termsLayout, selectedTermsMap);
        setRentIncludeText(rentIncludeText, selectedTermsMap);
    }

    /**
     * Adds nothing, not even the title, when no amenity is selected.
     */
    private static void addAmenities(LinearLayout linearLayout,  Map<String, List<RentPropertyTerms>> selectedTermsMap) {
        List<RentPropertyTerms> amenityList = selectedTermsMap.get("amenities");
        if (amenityList == null || amenityList.size() == 0) {
            return;
        }

        Context context = linearLayout.getContext();

        TextView titleTextView = new TextView(linearLayout.getContext());
        titleTextView.setBackgroundColor(Color.WHITE);
        titleTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        titleTextView.setTextSize(16); //NOTE: 此单位是SP
        titleTextView.setText(getTypeTitle(context, "amenities"));

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = 0;
        titleParams.rightMargin = 0;
        titleParams.topMargin = ViewUtils.dpToPx(context, 15);
        titleParams.bottomMargin = ViewUtils.dpToPx(context, 10);
        linearLayout.addView(titleTextView, titleParams);

        AmenityOverviewView view = new AmenityOverviewView(linearLayout.getContext());
        // All selected amenities are passed; the overview view limits its grid to five and keeps
        // the full list for its view-more click.
        view.setAmenityList(amenityList);
        linearLayout.addView(view);
    }

    //数据分组，按Type分组
    private static Map<String, List<RentPropertyTerms>> groupSelectedTerms(List<RentPropertyTerms> terms) {
        // Null or empty input yields an empty map, so the amenities section is skipped and the
        // include text is hidden.
        if (terms == null || terms.size() == 0) {
            return new HashMap<>();
        }

        Map<String, List<RentPropertyTerms>> selectedTermsMap = new HashMap<>();

        List<RentPropertyTerms> typeTermsList;
        for (int i = 0; i < terms.size(); i++) {
            RentPropertyTerms term = terms.get(i);
            typeTermsList = selectedTermsMap.get(term.type);
            if (typeTermsList == null) {
                typeTermsList = new ArrayList<>();
            }

            // Unselected terms still cause their type key to be created, with an empty list if
            // none of that type is selected.
            if (term.selected.equals("Y")) {
                typeTermsList.add(term);
            }

            selectedTermsMap.put(term.type, typeTermsList);
        }

        return selectedTermsMap;
    }

    private static String getTypeTitle(Context context, String type) {
        // Same mapping as in TermsViewBinder; unknown types get an empty title.
        String title = "";
        switch (type) {
            case "rental_includes":
                title = context.getResources().getString(R.string.rent_detail_terms_rental_include);
                break;
            case "feature":
                title = context.getResources().getString(R.string.rent_detail_terms_feature);
                break;
            case "amenities":
                title = context.getResources().getString(R.string.rent_detail_terms_amenities);
                break;
            case "nearby_amenities":
                title = context.getResources().getString(R.string.rent_detail_terms_nearby);
                break;
            case "house_rules":
                title = context.getResources().getString(R.string.rent_detail_terms_rules);
                break;
        }
        return title;
    }
}
