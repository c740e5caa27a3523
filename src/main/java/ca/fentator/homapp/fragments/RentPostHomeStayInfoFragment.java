/*
 * Home stay info page of the rent-post form: where the home is, how many guests it takes, the
 * level, who may stay, the meals served, the languages spoken, the pets in the home, the price and
 * when it is free. Contact follows it directly.
 */
package ca.fentator.homapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.utils.FilterUtils;
import ca.fentator.homapp.views.adapters.SelectableAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text fields are read through title and input pairs, while meals and pets are tickable lists
 * backed by adapters; all of them are wired in setRootView.
 */
public class RentPostHomeStayInfoFragment extends BindableFormFragment {

    private TextView cityTitle;
    private AppCompatEditText cityText;
    private TextView addressTitle;
    private AppCompatEditText addressText;
    private TextView adultTitle;
    private AppCompatEditText adultText;
    private TextView kidTitle;
    private AppCompatEditText kidText;
    private TextView levelTitle;
    private AppCompatEditText levelText;
    private TextView genderTitle;
    private AppCompatEditText genderText;
    private SelectableAdapter mealsAdapter;
    private TextView languagesTitle;
    private AppCompatEditText languagesText;
    private SelectableAdapter petsAdapter;
    private TextView priceTitle;
    private AppCompatEditText priceText;
    private TextView availableDateTitle;
    private AppCompatEditText availableDateText;

    /**
     * Fills parallel name and value lists from a string-array resource and attaches a
     * single-choice picker to the given field; the residential info page has the same helper.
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
        // Fetched once and shared by both selectable lists below.
        Context context = getContext();

        cityTitle = (TextView) findView(R.id.city_title);
        cityText = (AppCompatEditText) findView(R.id.city_text);
        addressTitle = (TextView) findView(R.id.address_title);
        addressText = (AppCompatEditText) findView(R.id.address_text);
        adultTitle = (TextView) findView(R.id.adult_num_title);
        adultText = (AppCompatEditText) findView(R.id.adult_num_text);
        kidTitle = (TextView) findView(R.id.kid_num_title);
        kidText = (AppCompatEditText) findView(R.id.kid_num_text);
        levelTitle = (TextView) findView(R.id.level_title);
        levelText = (AppCompatEditText) findView(R.id.level_text);
        genderTitle = (TextView) findView(R.id.gender_title);
        genderText = (AppCompatEditText) findView(R.id.gender_text);
        languagesTitle = (TextView) findView(R.id.languages_title);
        languagesText = (AppCompatEditText) findView(R.id.languages_text);
        priceTitle = (TextView) findView(R.id.price_title);
        priceText = (AppCompatEditText) findView(R.id.price_text);
        availableDateTitle = (TextView) findView(R.id.available_date_title);
        availableDateText = (AppCompatEditText) findView(R.id.available_date_text);
        // Meals and pets reuse the residential details helper with multiple selection on, so
        // several entries can be ticked, and the returned adapters feed getFieldMappings.
        mealsAdapter = RentPostResidentialMoreFragment.bindSelectableList(context, (RecyclerView) findView(R.id.meals_list),
                R.array.rent_post_home_stay_meals, true);
        petsAdapter = RentPostResidentialMoreFragment.bindSelectableList(context, (RecyclerView) findView(R.id.pets_list),
                R.array.rent_post_pets, true);

        // The metro area is read once, when the view is built; nothing on this page rebinds the
        // city picker if the selection changes later.
        String metroArea = CityManager.getInstance().getSelectedMetroAreaName();
        // The cities arrive through a callback. Until it runs, or if it passes null, the city
        // field has no picker. The same list is passed as both names and values, so each city name
        // is also its own value.
        CityManager.getInstance().getCitiesInMetroArea(metroArea, (list) -> {
            if (list != null) {
                bindSinglePicker(list, list, cityText);
            }
        });
        // Level and gender restrictions are chosen from string arrays rather than typed in.
        bindArrayPicker(R.array.rent_post_home_stay_level, levelText);
        bindArrayPicker(R.array.rent_post_gender_restrictions, genderText);
    }

    @Override
    protected Map<String, FieldBinding> getFieldMappings() {
        // Double-brace initialisation makes an anonymous LinkedHashMap subclass that keeps the put
        // order and reads the fields set in setRootView, so this must run after the view is
        // created.
        return new LinkedHashMap<String, FieldBinding>() {{
            put("city", new FieldBinding(cityText, cityTitle));
            put("address", new FieldBinding(addressText, addressTitle));
            put("adult_num", new FieldBinding(adultText, adultTitle));
            // Kid count, meals, languages, pets and available date carry the leading true; city,
            // address, adult count, level, gender and price do not.
            put("kid_num", new FieldBinding(true, kidText, kidTitle));
            put("level", new FieldBinding(levelText, levelTitle));
            put("gender_restrictions", new FieldBinding(genderText, genderTitle));
            // Adapter-backed bindings take no title view, unlike the text bindings around them.
            put("meals", new FieldBinding(true, mealsAdapter));
            put("languages", new FieldBinding(true, languagesText, languagesTitle));
            put("pets", new FieldBinding(true, petsAdapter));
            put("price", new FieldBinding(priceText, priceTitle));
            put("available_date", new FieldBinding(true, availableDateText, availableDateTitle));
        }};
    }

    @Override
    public String getScreenName() {
        return getString(R.string.rent_post_title_home_stay_info);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setRootView runs before the view is returned, so the pickers and the pending city lookup
        // are in place before the fragment shows.
        View view = inflater.inflate(R.layout.fragment_rent_post_home_stay_info, container, false);
        setRootView(view);
        return view;
    }
}
