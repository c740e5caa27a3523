/*
 * Residential info page of the rent-post form: where the home is, what kind it is, its layout
 * (beds, baths, living rooms, kitchen from BuildingLayoutSelectView), the rental length, rent and
 * availability. The layout view is not a form field, so it is copied into the request next to the
 * mapped fields: beds and baths as the combined value that the request's handle() splits. The
 * "more" row opens the optional details page.
 */
package ca.fentator.homapp.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.models.requests.RentPostResidentialRequest;
import ca.fentator.homapp.utils.FilterUtils;
import ca.fentator.homapp.views.BuildingLayoutSelectView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mapped fields go through the base class, and the layout view is handled by hand in
 * collectValidRequest, collectRequest and showRequest, which each call super first.
 */
public class RentPostResidentialInfoFragment extends BindableFormFragment {

    private TextView cityTitle;
    private AppCompatEditText cityText;
    private TextView addressTitle;
    private AppCompatEditText addressText;
    private TextView propertyTypeTitle;
    private AppCompatEditText propertyTypeText;
    private TextView rentalTypeTitle;
    private AppCompatEditText rentalTypeText;
    private TextView layoutTitle;
    private BuildingLayoutSelectView layoutView;
    private TextView rentalLengthTitle;
    private AppCompatEditText rentalLengthText;
    private TextView priceTitle;
    private AppCompatEditText priceText;
    private TextView availabilityTitle;
    private AppCompatEditText availabilityText;
    /**
     * A second reference to the listener given to the base class, kept so the layout check can
     * report its own error.
     */
    private ErrorListener layoutErrorListener;

    /**
     * Fills parallel name and value lists from a string-array resource and attaches a
     * single-choice picker; the home stay page has the same helper.
     */
    private void bindArrayPicker(int arrayId, AppCompatEditText textView) {
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        FilterUtils.fillNameValueLists(getContext(), arrayId, names, values, false, false);
        bindSinglePicker(names, values, textView);
    }

    @Override
    protected void setRootView(View view) {
        super.setRootView(view);

        cityTitle = (TextView) findView(R.id.city_title);
        cityText = (AppCompatEditText) findView(R.id.city_text);
        addressTitle = (TextView) findView(R.id.address_title);
        addressText = (AppCompatEditText) findView(R.id.address_text);
        propertyTypeTitle = (TextView) findView(R.id.property_type_title);
        propertyTypeText = (AppCompatEditText) findView(R.id.property_type_text);
        rentalTypeTitle = (TextView) findView(R.id.rental_type_title);
        rentalTypeText = (AppCompatEditText) findView(R.id.rental_type_text);
        layoutTitle = (TextView) findView(R.id.layout_title);
        layoutView = (BuildingLayoutSelectView) findView(R.id.layout_select_view);
        rentalLengthTitle = (TextView) findView(R.id.rental_length_title);
        rentalLengthText = (AppCompatEditText) findView(R.id.rental_length_text);
        priceTitle = (TextView) findView(R.id.price_title);
        priceText = (AppCompatEditText) findView(R.id.price_text);
        availabilityTitle = (TextView) findView(R.id.availability_title);
        availabilityText = (AppCompatEditText) findView(R.id.availability_text);

        ((View) findView(R.id.more_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only calls notifyRefresh; this page does no navigation of its own.
                notifyRefresh();
            }
        });

        // The metro area is read once, when the view is built; the city list is not rebuilt here
        // if it changes later.
        String metroArea = CityManager.getInstance().getSelectedMetroAreaName();
        // Cities arrive through a callback, and a null list leaves the field without a picker. The
        // same list serves as names and values, so each city name is its own value.
        CityManager.getInstance().getCitiesInMetroArea(metroArea, (list) -> {
            if (list != null) {
                bindSinglePicker(list, list, cityText);
            }
        });
        // Property type, rental type and rental length are all single-choice pickers over string
        // arrays.
        bindArrayPicker(R.array.rent_post_property_type, propertyTypeText);
        bindArrayPicker(R.array.rent_post_rental_type, rentalTypeText);
        bindArrayPicker(R.array.rent_post_rental_length, rentalLengthText);
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        // The base class still gets the listener, so its own per-field errors keep working.
        super.setErrorListener(listener);
        layoutErrorListener = listener;
    }

    /**
     * Beds and baths are required like the mapped fields; living rooms and kitchen are not.
     */
    @Override
    public boolean collectValidRequest(Object request, boolean callback) {
        // The mapped fields are checked first. When they fail, or the request is not residential,
        // the method returns false before the layout is collected or checked.
        boolean valid = super.collectValidRequest(request, callback);
        if (!valid || !(request instanceof RentPostResidentialRequest)) {
            return false;
        }
        // The layout is written into the request before it is checked, so a failing call still
        // leaves it there. For example, no bed and 1 bath writes ",1" and then returns false.
        collectLayout((RentPostResidentialRequest) request);
        // Only beds and baths are checked; empty living rooms and kitchen get the defaults set in
        // collectLayout.
        if (TextUtils.isEmpty(layoutView.getCurrentBedValue()) || TextUtils.isEmpty(layoutView.getCurrentBathValue())) {
            if (callback && layoutErrorListener != null) {
                // The reported key is the request field that holds the combined beds-and-baths
                // value, and the layout title is the view passed with it.
                layoutErrorListener.onFieldError("helpBedroomsAndBathRooms", layoutTitle);
            }
            return false;
        }
        return true;
    }

    @Override
    public void collectRequest(Object request) {
        // Copies without validating; the layout is added the same way as in collectValidRequest.
        super.collectRequest(request);
        if (request instanceof RentPostResidentialRequest) {
            collectLayout((RentPostResidentialRequest) request);
        }
    }

    @Override
    public void showRequest(Object request) {
        super.showRequest(request);
        if (!(request instanceof RentPostResidentialRequest)) {
            return;
        }
        RentPostResidentialRequest residential = (RentPostResidentialRequest) request;
        if (!TextUtils.isEmpty(residential.helpBedroomsAndBathRooms)) {
            // A limit of -1 keeps trailing empty strings, so "2," gives ["2", ""] and sets an
            // empty bath, while "3" with no comma sets only the bed.
            String[] bedsAndBaths = residential.helpBedroomsAndBathRooms.split(",", -1);
            layoutView.setBedByValue(bedsAndBaths[0]);
            if (bedsAndBaths.length > 1) {
                layoutView.setBathByValue(bedsAndBaths[1]);
            }
        }
        // A null leaves the layout view's current living-room or kitchen choice unchanged; living
        // rooms are stored as a number but set on the view as a string.
        if (residential.livingrooms != null) {
            layoutView.setLivingByValue(residential.livingrooms.toString());
        }
        if (residential.kitchen != null) {
            layoutView.setKitchenByValue(residential.kitchen);
        }
    }

    private void collectLayout(RentPostResidentialRequest request) {
        // Bed "2" and bath "1" give "2,1", the form that showRequest splits apart again; an empty
        // side leaves its slot blank, as in "2,".
        request.helpBedroomsAndBathRooms = layoutView.getCurrentBedValue() + "," + layoutView.getCurrentBathValue();
        String living = layoutView.getCurrentLivingValue();
        // Empty becomes 0; a value that is not a number would make Integer.valueOf throw
        // NumberFormatException.
        request.livingrooms = TextUtils.isEmpty(living) ? 0 : Integer.valueOf(living);
        String kitchen = layoutView.getCurrentKitchenValue();
        // Kitchen stays a string and defaults to "0" when empty.
        request.kitchen = TextUtils.isEmpty(kitchen) ? "0" : kitchen;
    }

    @Override
    protected Map<String, FieldBinding> getFieldMappings() {
        // Only availability carries the leading true here; the layout values are not in this map
        // and travel through collectLayout and showRequest.
        return new LinkedHashMap<String, FieldBinding>() {{
            put("city", new FieldBinding(cityText, cityTitle));
            put("address", new FieldBinding(addressText, addressTitle));
            put("property_type", new FieldBinding(propertyTypeText, propertyTypeTitle));
            put("rental_type", new FieldBinding(rentalTypeText, rentalTypeTitle));
            put("rental_length", new FieldBinding(rentalLengthText, rentalLengthTitle));
            put("price", new FieldBinding(priceText, priceTitle));
            put("availability", new FieldBinding(true, availabilityText, availabilityTitle));
        }};
    }

    @Override
    public String getScreenName() {
        // Used as the title of this form page.
        return getString(R.string.rent_post_title_residential_info);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_post_residential_info, container, false);
        setRootView(view);
        return view;
    }
}
