/*
 * Shows a filter form for rent listings covering sort, area, move-in date, price range, rental
 * type, property type, bedrooms, bathrooms and amenity terms. The opening screen must fill the
 * static pending slots before this activity starts; setupListeners takes them over, or takes the
 * array retained across a rotation. It then builds one chip per amenity term and wires each
 * control so that a tap writes into the shared FilterState and calls refreshFilterViews, which
 * repaints every control from that state. The find button copies the typed prices into the state,
 * hands the state to the listener once and closes the screen.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.locale.LocaleHelper;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.models.requests.RentListingsRequest;
import ca.fentator.homapp.utils.DateUtils;
import ca.fentator.homapp.utils.FormUtils;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.lib.base.views.NestedToolbar;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every choice group is single-choice except amenities, where each tapped chip appends its slug to
 * a comma-joined list until the any chip clears the list. Edits go straight into the FilterState
 * object that was handed over. The listener is only told when find is tapped.
 */
public class RentFilterActivity extends BaseActivity  {
    private static final String TAG = RentFilterActivity.class.getSimpleName();

    private EditText minPriceInput;
    private EditText maxPriceInput;
    private TextView sortDefaultView;
    private TextView sortHighToLowView;
    private TextView sortLowToHighView;
    private TextView shareAnyView;
    private TextView shareNoView;
    private TextView shareYesView;
    private TextView houseTypeAnyView;
    private TextView houseTypeDlwView;
    private TextView houseTypeLpbsView;
    private TextView houseTypeGyView;
    private TextView bedroom1View;
    private TextView bedroom2View;
    private TextView bedroom3View;
    private TextView bedroomAnyView;
    private TextView bathroomShareView;
    private TextView bathroom1View;
    private TextView bathroom2View;
    private TextView bathroomAnyView;
    private TextView resetButton;
    private TextView findButton;
    /**
     * The state being edited, taken over from pendingState or from the retained array. Every click
     * handler mutates this object and then repaints from it.
     */
    private FilterState filterState;
    /**
     * Receives the final state from the find button. It is set to null after that call, so it
     * fires at most once per instance.
     */
    private OnFilterAppliedListener listener;
    /**
     * Built by setupAreaPicker, which setupListeners calls before any click can reach the area
     * row's handler.
     */
    private OptionsPickerView areaPicker;
    private TextView areaView;
    private CompactCalendarView availableCalendar;
    private TextView availableMonthView;
    /**
     * Last month label shown by the calendar's scroll callback. It stays null until the first
     * month scroll, and while null, reopening the date panel leaves the label as it is.
     */
    private String selectedMonthLabel;

    /**
     * Amenity terms in display order; that order fixes the chip layout. When null, no chips are
     * built and amenityViews stays empty.
     */
    private List<RentPropertyTerms> terms;

    private ArrayList<TextView> tempViews = new ArrayList<>();
    /**
     * Amenity chips in a fixed order: index 0 is the any chip, then one chip per term in list
     * order. Blank filler cells are never added, so the size is terms.size() + 1 once built.
     * refreshFilterViews relies on index 0 being the any chip.
     */
    private ArrayList<TextView> amenityViews = new ArrayList<>();

    /**
     * Hand-off slots that the opener sets before starting this activity. setupListeners reads each
     * one once and sets it back to null. onCreate finishes at once when pendingState is null and
     * nothing was retained.
     */
    public static OnFilterAppliedListener pendingListener = null;
    public static FilterState pendingState = null;
    public static List<RentPropertyTerms> pendingTerms = null;

    /**
     * Each group first clears all of its views and then marks the one matching the state. A group
     * therefore ends with exactly one view selected, or none when the value matches no view. Every
     * caller passes the filterState field, so reading this.filterState below gives the same
     * object.
     */
    private void refreshFilterViews(FilterState filterState) {
        // Sort
        FormUtils.setSelected(sortDefaultView, false);
        FormUtils.setSelected(sortHighToLowView, false);
        FormUtils.setSelected(sortLowToHighView, false);
        final String sortSlug = filterState.getSort();
        // The default view is chosen when the state holds the very constant object that the
        // default handler and reset assign. A value equal to price_high selects high-to-low, and
        // any other string selects low-to-high.
        if (RentListingsRequest.SORT_TYPE_DEFAULT == sortSlug) {
            FormUtils.setSelected(sortDefaultView, true);
        }
        else if (sortSlug.equals("price_high")) {
            FormUtils.setSelected(sortHighToLowView, true);
        }
        else {
            FormUtils.setSelected(sortLowToHighView, true);
        }

        // Area
        TextView areaView = (TextView) findViewById(R.id.rent_filter_item_text_area);
        String[] areaElements = getResources().getStringArray(R.array.rent_interest_area);
        String[] areaSlugElements = getResources().getStringArray(R.array.rent_interest_area_value);

        // A null area is compared as the empty string. If the matching slug is empty, the all_city
        // string is shown in place of the array label. If no slug matches, the label keeps its
        // previous text.
        String fsArea = filterState.getArea() != null ? filterState.getArea() : "";
        for (int i = 0; i < areaElements.length; i++) {
            String a_area = areaElements[i];
            if (areaSlugElements[i].equals(fsArea)) {
                areaView.setText(TextUtils.isEmpty(fsArea) ? getString(R.string.all_city) : a_area);
                break;
            }
        }

        // Date Available
        TextView availableView = (TextView) findViewById(R.id.rent_filter_item_text_available);
        // getDateAvailable already turns an empty string into null, so an empty date also shows
        // the any text.
        if (this.filterState.getDateAvailable() != null) {
            availableView.setText(this.filterState.getDateAvailable());
        }else{
            availableView.setText(getResources().getString(R.string.rent_filter_available_any));
        }

        // Price
        if (this.filterState.getPriceMin() != null || this.filterState.getPriceMax() != null) {
            // A missing bound becomes 0, which setPriceFields shows as an empty field. For
            // example, min null and max 2000 gives an empty min field and 2000 in the max field.
            setPriceFields(this.filterState.getPriceMin() != null ? this.filterState.getPriceMin() : 0, this.filterState.getPriceMax() != null ? this.filterState.getPriceMax() : 0);
        }
        else {
            setPriceFields(0, 0);
        }

        // Rental Type
        FormUtils.setSelected(shareAnyView, false);
        FormUtils.setSelected(shareNoView, false);
        FormUtils.setSelected(shareYesView, false);
        final String shareSlug = filterState.getRentalType();
        // As with sort, the any view is chosen on the constant object itself. Property marks the
        // not-shared view, and any other string marks the shared view.
        if (RentListingsRequest.RENTAL_TYPE_ANY == shareSlug) {
            FormUtils.setSelected(shareAnyView, true);
        }
        else if (shareSlug.equals("Property")) {
            FormUtils.setSelected(shareNoView, true);
        }
        else {
            FormUtils.setSelected(shareYesView, true);
        }

        FormUtils.setSelected(houseTypeAnyView, false);
        FormUtils.setSelected(houseTypeDlwView, false);
        FormUtils.setSelected(houseTypeLpbsView, false);
        FormUtils.setSelected(houseTypeGyView, false);
        final String houseTypeSlug = filterState.getPropertyType();
        // Matching ignores case, so a loaded value of house also marks the House view. A type
        // other than these three leaves all four views unselected.
        if (RentListingsRequest.PROPERTY_TYPE_ANY == houseTypeSlug) {
            FormUtils.setSelected(houseTypeAnyView, true);
        }
        else if (houseTypeSlug.equalsIgnoreCase("House")) {
            FormUtils.setSelected(houseTypeDlwView, true);
        }
        else if (houseTypeSlug.equalsIgnoreCase("Townhouse")) {
            FormUtils.setSelected(houseTypeLpbsView, true);
        }
        else if (houseTypeSlug.equalsIgnoreCase("Apartment")) {
            FormUtils.setSelected(houseTypeGyView, true);
        }

        // Bedrooms
        FormUtils.setSelected(bedroom1View, false);
        FormUtils.setSelected(bedroom2View, false);
        FormUtils.setSelected(bedroom3View, false);
        FormUtils.setSelected(bedroomAnyView, false);
        // Only 1, 2 and 3 have views, so a stored count such as 4 leaves every bedroom view
        // unselected. Null means any.
        if (filterState.getBedrooms() != null) {
            int bedrooms = filterState.getBedrooms();
            switch (bedrooms) {
                case 1:
                    FormUtils.setSelected(bedroom1View, true);
                    break;
                case 2:
                    FormUtils.setSelected(bedroom2View, true);
                    break;
                case 3:
                    FormUtils.setSelected(bedroom3View, true);
                    break;
                default:
                    break;
            }
        }
        else {
            FormUtils.setSelected(bedroomAnyView, true);
        }

        // Bathrooms
        FormUtils.setSelected(bathroomShareView, false);
        FormUtils.setSelected(bathroom1View, false);
        FormUtils.setSelected(bathroom2View, false);
        FormUtils.setSelected(bathroomAnyView, false);
        // A bathroom count of 0 marks the shared-bathroom view, while 1 and 2 mark their own
        // views. Null marks any, and other counts mark nothing.
        if (filterState.getBathrooms() != null) {
            int bathrooms = filterState.getBathrooms();
            switch (bathrooms) {
                case 0:
                    FormUtils.setSelected(bathroomShareView, true);
                    break;
                case 1:
                    FormUtils.setSelected(bathroom1View, true);
                    break;
                case 2:
                    FormUtils.setSelected(bathroom2View, true);
                    break;
                default:
                    break;
            }
        }
        else {
            FormUtils.setSelected(bathroomAnyView, true);
        }

        // Terms
        String slugs = filterState.getTermSlugs();
        // With no slugs, the any chip gets the selected colour pair and every term chip gets the
        // unselected pair. The size check keeps this from running when no chips were built.
        if (slugs == null || slugs.length() == 0){
            if(amenityViews.size() >0) {
                amenityViews.get(0).setBackgroundColor(0xffcedeec);
                amenityViews.get(0).setTextColor(0xff3d80b4);

                for (int i = 1; i < amenityViews.size(); i++) {
                    TextView a_tv = amenityViews.get(i);
                    a_tv.setBackgroundColor(0xfffafafa);
                    a_tv.setTextColor(0xff9b9b9b);
                }
            }
        }else{
            amenityViews.get(0).setBackgroundColor(0xfffafafa);
            amenityViews.get(0).setTextColor(0xff9b9b9b);

            // Each term chip is matched to a term by its displayed name in the current language,
            // then shown as selected when that term's slug occurs in the comma list. For example,
            // with slugs parking,wifi, the chip whose text equals the name of the term with slug
            // wifi is selected. contains is a substring test on the whole joined string.
            for (int i = 1; i < amenityViews.size(); i++) {
                TextView a_tv = amenityViews.get(i);
                boolean bSelected = false;
                for (int j = 0; j < terms.size(); j++) {
                    RentPropertyTerms amenity = terms.get(j);
                    if(LocaleHelper.getSelectedLanguage(this).equals("en")){
                        if (a_tv.getText().equals(amenity.name_en) && slugs.contains(amenity.slug)) {
                            bSelected = true;
                            break;
                        }
                    }else{
                        if (a_tv.getText().equals(amenity.name_zh_chs) && slugs.contains(amenity.slug)) {
                            bSelected = true;
                            break;
                        }
                    }
                }

                if (true == bSelected) {
                    a_tv.setBackgroundColor(0xffcedeec);
                    a_tv.setTextColor(0xff3d80b4);
                } else {
                    a_tv.setBackgroundColor(0xfffafafa);
                    a_tv.setTextColor(0xff9b9b9b);
                }
            }
        }

        // The calendar is moved to the stored date, read as yyyy-MM-dd. Without a stored date it
        // moves to today.
        if(filterState.getDateAvailable()!=null && filterState.getDateAvailable().length()>0){
            Date available_date = DateUtils.parseDate("yyyy-MM-dd", filterState.getDateAvailable());
            availableCalendar.setCurrentDate(available_date);
        }else{
            availableCalendar.setCurrentDate(new Date());
        }
    }

    // init views
    private void bindViews() {
        minPriceInput = (EditText) findViewById(R.id.et_min_price);
        maxPriceInput = (EditText) findViewById(R.id.et_max_price);
        sortDefaultView = (TextView) findViewById(R.id.rent_filter_sort_default);
        sortHighToLowView = (TextView) findViewById(R.id.rent_filter_sort_h2l);
        sortLowToHighView = (TextView) findViewById(R.id.rent_filter_sort_l2h);
        shareAnyView = (TextView) findViewById(R.id.rent_filter_share_any);
        shareNoView = (TextView) findViewById(R.id.rent_filter_share_no);
        shareYesView = (TextView) findViewById(R.id.rent_filter_share_yes);
        houseTypeAnyView = (TextView) findViewById(R.id.rent_filter_house_type_any);
        houseTypeDlwView = (TextView) findViewById(R.id.rent_filter_house_type_dlw);
        houseTypeLpbsView = (TextView) findViewById(R.id.rent_filter_house_type_lpbs);
        houseTypeGyView = (TextView) findViewById(R.id.rent_filter_house_type_gy);
        bedroom1View = (TextView) findViewById(R.id.rent_filter_bedroom_1);
        bedroom2View = (TextView) findViewById(R.id.rent_filter_bedroom_2);
        bedroom3View = (TextView) findViewById(R.id.rent_filter_bedroom_3);
        bedroomAnyView = (TextView) findViewById(R.id.rent_filter_bedroom_any);
        bathroomShareView = (TextView) findViewById(R.id.rent_filter_bathroom_share);
        bathroom1View = (TextView) findViewById(R.id.rent_filter_bathroom_1);
        bathroom2View = (TextView) findViewById(R.id.rent_filter_bathroom_2);
        bathroomAnyView = (TextView) findViewById(R.id.rent_filter_bathroom_any);
        availableCalendar = (CompactCalendarView) findViewById(R.id.available_calendar);
        availableMonthView = (TextView) findViewById(R.id.available_select_month);
        resetButton = (TextView) findViewById(R.id.reset_filter_button);
        findButton = (TextView) findViewById(R.id.find_button);
        areaView = (TextView) findViewById(R.id.rent_filter_item_text_area);
    }
    // add amenity to filter
    private void onAmenityClicked(TextView tv_amenity) {
        String slug = null;
        if(!(getResources().getString(R.string.rent_filter_amenities_any).equals(tv_amenity.getText()))) {
            String slugs = filterState.getTermSlugs();

            // The slug is found by comparing the chip text with each term's name in the active
            // language. The first term that matches wins.
            for (int i = 0; i < terms.size(); i++) {
                RentPropertyTerms a_term = terms.get(i);

                if(!LocaleHelper.isChineseSelected(context)){
                    if (a_term.name_en.equals(tv_amenity.getText())) {
                        slug = a_term.slug;
                        break;
                    }
                }else {
                    if (a_term.name_zh_chs.equals(tv_amenity.getText())) {
                        slug = a_term.slug;
                        break;
                    }
                }
            }

            // The first selected amenity becomes the whole list. Later ones are appended after a
            // comma, so tapping wifi and then parking gives wifi,parking.
            if (slugs == null || slugs.length() == 0) {
                filterState.setTermSlugs(slug);
            } else {
                // Returns without repainting, because a slug already in the list leaves the state
                // unchanged.
                if (slugs.contains(slug))
                    return;

                slugs += "," + slug;
                filterState.setTermSlugs(slugs);
            }
        }else {
            // Null clears the amenity filter, and the next repaint marks the any chip.
            filterState.setTermSlugs(null);
        }

        refreshFilterViews(filterState);
    }
    /**
     * A zero is shown as an empty field rather than the digit 0.
     */
    private void setPriceFields(int minPrice, int maxPrice) {
        minPriceInput.setText(minPrice != 0 ? String.valueOf(minPrice) : "");
        maxPriceInput.setText(maxPrice != 0 ? String.valueOf(maxPrice) : "");
    }

    private void setupListeners() {
        // The state, listener and terms are taken over from the static slots, and the slots are
        // cleared so they do not keep references after the hand-off. A rotation hands them on
        // through onRetainCustomNonConfigurationInstance instead. This must happen before any
        // handler or refresh touches filterState.
        Object[] retained = (Object[]) getLastCustomNonConfigurationInstance();
        filterState = retained != null ? (FilterState) retained[0] : pendingState;
        pendingState = null;

        listener = retained != null ? (OnFilterAppliedListener) retained[1] : pendingListener;
        pendingListener = null;

        terms = retained != null ? (List<RentPropertyTerms>) retained[2] : pendingTerms;
        pendingTerms = null;

        // The toolbar title and back button are set here, after the hand-off, along with every
        // control handler.
        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rent_filter_title);
        toolbar.setHasBackButton(this);

        // Sort
        sortDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setSort(RentListingsRequest.SORT_TYPE_DEFAULT);
                refreshFilterViews(filterState);
            }
        });
        sortHighToLowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setSort("price_high");
                refreshFilterViews(filterState);
            }
        });
        sortLowToHighView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setSort("price_low");
                refreshFilterViews(filterState);
            }
        });

        // area
        findViewById(R.id.rent_filter_area_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created by setupAreaPicker just below. A tap can only arrive after
                // this method has returned, so areaPicker is set by then.
                areaPicker.show();
            }
        });
        setupAreaPicker();

        // available day
        findViewById(R.id.rent_filter_area_available).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout selectArea = (RelativeLayout) findViewById(R.id.rent_filter_available_select_area);
                // Opens the date panel only when it is hidden. The panel closes when the overlay
                // itself is tapped or when a day is picked. The overlay's handler is attached
                // again on every opening.
                if(selectArea.getVisibility()==View.GONE) {
                    selectArea.setVisibility(View.VISIBLE);

                    if(selectedMonthLabel!=null){
                        availableMonthView.setText(selectedMonthLabel);
                    }

                    selectArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectArea.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // Rental Type
        shareAnyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setRentalType(RentListingsRequest.RENTAL_TYPE_ANY);
                refreshFilterViews(filterState);
            }
        });
        shareNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setRentalType("Property");
                refreshFilterViews(filterState);
            }
        });
        shareYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setRentalType("Shared");
                refreshFilterViews(filterState);
            }
        });

        // House Type
        houseTypeAnyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setPropertyType(RentListingsRequest.PROPERTY_TYPE_ANY);
                refreshFilterViews(filterState);
            }
        });
        houseTypeDlwView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setPropertyType("House");
                refreshFilterViews(filterState);
            }
        });
        houseTypeLpbsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setPropertyType("Townhouse");
                refreshFilterViews(filterState);
            }
        });
        houseTypeGyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setPropertyType("Apartment");
                refreshFilterViews(filterState);
            }
        });

        // Bedrooms
        bedroom1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setBedrooms(new Integer(1));
                refreshFilterViews(filterState);
            }
        });
        bedroom2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setBedrooms(new Integer(2));
                refreshFilterViews(filterState);
            }
        });
        bedroom3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setBedrooms(new Integer(3));
                refreshFilterViews(filterState);
            }
        });
        bedroomAnyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setBedrooms(null);
                refreshFilterViews(filterState);
            }
        });

        // Bathrooms
        bathroomShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setBathrooms(new Integer(0));
                refreshFilterViews(filterState);
            }
        });
        bathroom1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setBathrooms(new Integer(1));
                refreshFilterViews(filterState);
            }
        });
        bathroom2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setBathrooms(new Integer(2));
                refreshFilterViews(filterState);
            }
        });
        bathroomAnyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.setBathrooms(null);
                refreshFilterViews(filterState);
            }
        });

        // amenities
        if (terms != null) {
            LinearLayout amenities_area = (LinearLayout) findViewById(R.id.rent_detail_terms_area);
            // Builds two chips per row, with the any chip placed before the first term. With 3
            // terms, t = -1 gives the row (any, term 0), t = 1 gives (term 1, term 2), and t = 3
            // ends the loop. With 2 terms, the second row is (term 1, blank).
            for (int t = -1; t < terms.size(); t += 2) {
                RentPropertyTerms termInfo1 = null;
                RentPropertyTerms termInfo2 = null;

                // The any chip is a stand-alone term object that carries only the any text, in the
                // language field the chip will read.
                if(t == -1){
                    // set any view
                    termInfo1 = new RentPropertyTerms();
                    if(LocaleHelper.getSelectedLanguage(this).equals("en")){
                        termInfo1.name_en = getResources().getString(R.string.rent_filter_amenities_any);
                    }else{
                        termInfo1.name_zh_chs = getResources().getString(R.string.rent_filter_amenities_any);
                    }

                    if(terms.size() >0) {
                        termInfo2 = terms.get(0);
                    }
                }else{
                    termInfo1 = terms.get(t);

                    if (t + 1 < terms.size())
                        termInfo2 = terms.get(t + 1);
                }

                // Each row is a horizontal container with a top margin of 10. Its two cells share
                // the row width by weight.
                LinearLayout l_container = new LinearLayout(this);
                LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_param.setMargins(0, 10, 0, 0);
                l_container.setOrientation(LinearLayout.HORIZONTAL);
                amenities_area.addView(l_container, ll_param);

                TextView tv_place_first = new TextView(this);
                tv_place_first.setBackgroundColor(0xfffafafa);
                tv_place_first.setTextColor(0xff9b9b9b);
                tv_place_first.setTextSize(15);

                if(!LocaleHelper.isChineseSelected(context)){
                    tv_place_first.setText(termInfo1.name_en);
                }else{
                    tv_place_first.setText(termInfo1.name_zh_chs);
                }
                LinearLayout.LayoutParams lp_first = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this, 45));
                lp_first.setMargins(0, 10, 10, 10);
                lp_first.weight = 330;
                l_container.addView(tv_place_first, lp_first);
                tv_place_first.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tv_place_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAmenityClicked((TextView) v);
                    }
                });
                // Added in the same order as the terms are visited, which keeps index 0 as the any
                // chip.
                amenityViews.add(tv_place_first);

                TextView tv_place_second = new TextView(this);
                tv_place_second.setBackgroundColor(0xfffafafa);
                tv_place_second.setTextColor(0xff9b9b9b);
                tv_place_second.setTextSize(15);
                tv_place_second.setGravity(Gravity.AXIS_PULL_AFTER);
                // A row with an odd chip out gets a transparent filler cell in its second slot.
                // The filler has no handler and is not added to amenityViews, so it never takes
                // part in selection.
                if (termInfo2 != null) {
                    if(LocaleHelper.getSelectedLanguage(this).equals("en")) {
                        tv_place_second.setText(termInfo2.name_en);
                    }else{
                        tv_place_second.setText(termInfo2.name_zh_chs);
                    }
                    tv_place_second.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAmenityClicked((TextView) v);
                        }
                    });
                    amenityViews.add(tv_place_second);
                }else{
                    tv_place_second.setBackgroundColor(0x00ffffff);
                }

                LinearLayout.LayoutParams lp_second = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this, 45));
                lp_second.setMargins(10, 10, 0, 10);
                lp_second.weight = 307;
                l_container.addView(tv_place_second, lp_second);
                tv_place_second.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
        }

        availableCalendar = (CompactCalendarView) findViewById(R.id.available_calendar);
        availableCalendar.setUseThreeLetterAbbreviation(false);
        // Weeks in the calendar start on Sunday, and day names are not cut to three letters.
        availableCalendar.setFirstDayOfWeek(Calendar.SUNDAY);

        // add event
        availableCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // The label is saved in the field so that reopening the date panel shows the month
                // last scrolled to.
                selectedMonthLabel = DateUtils.formatMonth(firstDayOfNewMonth) + " ";
                availableMonthView.setText(selectedMonthLabel);
            }

            @Override
            public void onDayClick(Date dateClicked) {
               // A picked day is written both to the label and to the state, and then the panel is
               // closed. The state keeps whatever string DateUtils.formatDate produced.
               String selectedDate = DateUtils.formatDate(dateClicked);
               TextView availableSelected = (TextView) findViewById(R.id.rent_filter_item_text_available);
                availableSelected.setText(selectedDate);
                filterState.setDateAvailable(selectedDate);
                final RelativeLayout selectArea = (RelativeLayout) findViewById(R.id.rent_filter_available_select_area);
                selectArea.setVisibility(View.GONE);
            }
        });
        // This declares a local of the same name as the field, so the field is not set here. Only
        // the visible month label starts at the calendar's current month.
        String selectedMonthLabel = DateUtils.formatMonth(availableCalendar.getFirstDayOfCurrentMonth());
        availableMonthView.setText(selectedMonthLabel);

        // Reset Filter to default
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset assigns every filter field, so the state ends at its defaults whatever
                // load set. The request reference kept from the last load is left in place.
                filterState.reload();
                filterState.reset();
                refreshFilterViews(filterState);
            }
        });

        // Apply local filter and close
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of -1 in either slot is treated as no bound. Both, one or neither bound
                // is stored accordingly, and the other bound becomes null. For example, an empty
                // min and a max of 1800 gives min null and max 1800.
                int[] priceInputs = FormUtils.parsePriceRange(minPriceInput, maxPriceInput);
                if (priceInputs[0] != -1 && priceInputs[1] != -1) {
                    filterState.setPriceMin(priceInputs[0]);
                    filterState.setPriceMax(priceInputs[1]);
                }
                else if (priceInputs[0] == -1 && priceInputs[1] != -1) {
                    filterState.setPriceMax(priceInputs[1]);
                    filterState.setPriceMin(null);
                }
                else if (priceInputs[1] == -1 && priceInputs[0] != -1) {
                    filterState.setPriceMin(priceInputs[0]);
                    filterState.setPriceMax(null);
                }
                else {
                    filterState.setPriceMin(null);
                    filterState.setPriceMax(null);
                }
                // The listener is called with the same state object that was edited, then set to
                // null so a repeat tap in this instance cannot call it again.
                if (listener != null) {
                    listener.onFilterApplied(filterState);
                    listener = null;
                }
                finish();
            }
        });

        // The first repaint runs only after the amenity chips exist, because refreshFilterViews
        // indexes amenityViews.
        refreshFilterViews(filterState);
    }
    /**
     * Both arrays are read by index, so the label array and the slug array must be the same length
     * and in the same order.
     */
    private void setupAreaPicker() {
        final List<String> areaElements = Arrays.asList(getResources().getStringArray(R.array.rent_interest_area));
        final List<String> areaSlugElements = Arrays.asList(getResources().getStringArray(R.array.rent_interest_area_value));

        areaPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // The picked index selects a slug. An empty slug stores a null area and shows the
                // all_city text. Any other slug is shown as its raw value until the next repaint
                // swaps in the label from the array.
                if (options1 < areaSlugElements.size()) {
                    String a_slug = areaSlugElements.get(options1);
                    if (TextUtils.isEmpty(a_slug)) {
                        areaView.setText(getString(R.string.all_city));
                    }else{
                        areaView.setText(a_slug);
                    }
                    filterState.setArea(TextUtils.isEmpty(a_slug) ? null : a_slug);
                    final RelativeLayout selectArea = (RelativeLayout) findViewById(R.id.rent_filter_area_select_area);
                    selectArea.setVisibility(View.GONE);
                }
            }
        })
                .build();

        areaPicker.setPicker(areaElements);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a process restore nothing is handed over, and the screen that opened it is gone.
        if (pendingState == null && getLastCustomNonConfigurationInstance() == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_rent_filter);

        // bindViews must come first, because setupListeners attaches handlers to the bound fields
        // and ends by repainting them.
        bindViews();
        setupListeners();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The order must match the indices read in setupListeners: 0 holds the state, 1 the
        // listener and 2 the terms.
        return new Object[]{filterState, listener, terms};
    }

    /**
     * Mutable filter values that the form edits. load copies them from a RentListingsRequest and
     * keeps that request so reload can copy it again. The constructor sets only the sort, so the
     * other fields stay null until load or reset runs.
     */
    public static class FilterState {
        private String keyword;
        private String area;
        private String dateAvailable;
        private Integer priceMax;
        private Integer priceMin;
        private String rentalType;
        private String propertyType;
        private Integer bedrooms;
        private Integer bathrooms;
        private String sort;
        private String termSlugs;
        private RentListingsRequest request = null;

        public FilterState() {
            sort = RentListingsRequest.SORT_TYPE_DEFAULT;
        }

        /**
         * Restores every filter field to its default: the sort and type constants, and null for
         * everything else. The stored request is not touched.
         */
        public void reset() {
            keyword = null;
            sort = RentListingsRequest.SORT_TYPE_DEFAULT;
            area = null;
            dateAvailable = null;
            rentalType = RentListingsRequest.RENTAL_TYPE_ANY;
            propertyType = RentListingsRequest.PROPERTY_TYPE_ANY;
            bedrooms = null;
            bathrooms = null;
            priceMax = null;
            priceMin = null;
            termSlugs = null;
        }

        /**
         * Copies the fields again from the request passed to the last load call.
         */
        public void reload()
        {
            load(request);
        }

        public FilterState load(RentListingsRequest request) {
            this.request = request;

            keyword = request.getKeyword();
            sort = request.getSort();
            area = request.getArea();
            dateAvailable = request.getDateAvailable();
            // A price of 0 in the request means no bound and becomes null. For example, a minimum
            // of 0 and a maximum of 1500 give priceMin null and priceMax 1500.
            priceMax = request.getPriceMax() == 0 ? null : request.getPriceMax();
            priceMin = request.getPriceMin() == 0 ? null : request.getPriceMin();
            rentalType = request.getRentalType();
            propertyType = request.getPropertyType();
            bedrooms = request.getBedrooms();
            bathrooms = request.getBathrooms();
            termSlugs = request.getTermSlugs();

            return this;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getSort() {
            return sort;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getArea() {
            return area;
        }

        public void setDateAvailable(String dateAvailable){ this.dateAvailable = dateAvailable; }

        /**
         * An empty string is reported as null, so callers need only a null check.
         */
        public String getDateAvailable(){ return TextUtils.isEmpty(this.dateAvailable)?null: dateAvailable; }

        public void setPriceMax(Integer priceMax) {
            this.priceMax = priceMax;
        }

        public Integer getPriceMax() {
            return priceMax;
        }

        public void setPriceMin(Integer priceMin) {
            this.priceMin = priceMin;
        }

        public Integer getPriceMin() {
            return priceMin;
        }

        public void setRentalType(String rentalType){
            this.rentalType = rentalType;
        }

        public String getRentalType(){
            return rentalType;
        }

        public void setPropertyType(String propertyType){
            this.propertyType = propertyType;
        }

        public String getPropertyType(){ return propertyType; }

        public void setBedrooms(Integer bedrooms){
            this.bedrooms = bedrooms;
        }

        public Integer getBedrooms(){
            return bedrooms;
        }

        public void setBathrooms(Integer bathrooms){ this.bathrooms = bathrooms; }

        public Integer getBathrooms(){ return bathrooms; }

        /**
         * The slugs are a comma-joined list, or null for any amenity. onAmenityClicked builds the
         * list by appending.
         */
        public void setTermSlugs(String slugs){
            this.termSlugs = slugs;
        }

        public String getTermSlugs(){
            return termSlugs;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        Tracker tracker = ((MainApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName("筛选界面");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Called at most once per screen instance, by the find button, with the edited FilterState.
     */
    public interface OnFilterAppliedListener {
        void onFilterApplied(FilterState state);
    }
}
