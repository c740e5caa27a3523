/*
 * Builds the assignment info page of the rent-post form. Each title/input pair is found in
 * setRootView, and several inputs are given pickers from the metro area's city list, resource
 * arrays or fixed number ranges. getFieldMappings then ties each form key to its input and title.
 * The "more" row only calls notifyRefresh. The context field is captured in setRootView before the
 * loaders run, because the FilterUtils loaders read from it.
 */
package ca.fentator.homapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.utils.FilterUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RentPostAssignmentInfoFragment extends BindableFormFragment {

    /**
     * Set in setRootView; null before the view is created.
     */
    private Context context;

    private TextView cityTitle;
    private AppCompatEditText cityText;
    private TextView addressTitle;
    private AppCompatEditText addressText;
    private TextView houseTypeTitle;
    private AppCompatEditText houseTypeText;
    private TextView areaTitle;
    private AppCompatEditText areaText;
    private TextView styleTitle;
    private AppCompatEditText houseStyleText;
    private TextView parkingTitle;
    private AppCompatEditText parkingText;
    private TextView storageRoomTitle;
    private AppCompatEditText storageRoomText;
    private TextView completionDateTitle;
    private AppCompatEditText completionDateText;
    private TextView sellPriceTitle;
    private AppCompatEditText sellPriceText;
    private RelativeLayout moreLayout;
    private TextView moreTitle;

    /**
     * A null list leaves the city field without a picker. The same list serves as values and
     * labels, so the stored value equals the shown city name.
     */
    private void setCityList(List<String> cityList) {
        if(cityList != null) {
            bindSinglePicker(cityList, cityList, cityText);
        }
    }

    /**
     * Asks CityManager for the cities of the selected metro area; the picker is bound only when
     * the callback hands back a list.
     */
    private void loadCities() {
        String metroArea = CityManager.getInstance().getSelectedMetroAreaName();
        CityManager.getInstance().getCitiesInMetroArea(metroArea, (list) -> setCityList(list));
    }

    private void loadHouseStyles() {
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        // Values and display names are split out of the house style array; unlike the bedroom and
        // bathroom arrays, this call passes true as the last flag.
        FilterUtils.arrayToLists(context, R.array.house_style_copy, values, names, true);
        bindSinglePicker(values, names, houseStyleText);
    }

    /**
     * Bedrooms and bathrooms share one double picker on houseTypeText, each column with its own
     * values and names from its resource array.
     */
    private void loadBedroomsAndBathrooms() {
        ArrayList<String> bedValues = new ArrayList<String>();
        ArrayList<String> bedNames = new ArrayList<String>();
        ArrayList<String> bathValues = new ArrayList<String>();
        ArrayList<String> bathNames = new ArrayList<String>();

        FilterUtils.arrayToLists(context, R.array.rent_post_bedrooms, bedValues, bedNames, false);
        FilterUtils.arrayToLists(context, R.array.rent_post_bathrooms, bathValues, bathNames, false);
        bindDoublePicker(bedValues, bedNames, bathValues, bathNames, houseTypeText);
    }

    /**
     * Offers 0 through 9, ten entries, with each label equal to its value.
     */
    private void loadParkings() {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            values.add(Integer.toString(i));
        }
        bindSinglePicker(values, values, parkingText);
    }

    /**
     * Offers 0 through 3, four entries, labels equal to values.
     */
    private void loadStorageRooms() {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            values.add(Integer.toString(i));
        }
        bindSinglePicker(values, values, storageRoomText);
    }

    @Override
    protected void setRootView(View view) {
        super.setRootView(view);

        // Captured before the load calls below, which pass it to FilterUtils.
        context = getContext();

        cityTitle = (TextView) findView(R.id.city_title);
        cityText = (AppCompatEditText) findView(R.id.city_text);
        addressTitle = (TextView) findView(R.id.address_title);
        addressText = (AppCompatEditText) findView(R.id.address_text);

        houseTypeTitle = (TextView) findView(R.id.house_type_title);
        houseTypeText = (AppCompatEditText) findView(R.id.house_type_text);

        areaTitle = (TextView) findView(R.id.area_title);
        areaText = (AppCompatEditText) findView(R.id.area_text);

        styleTitle = (TextView) findView(R.id.style_title);
        houseStyleText = (AppCompatEditText) findView(R.id.house_style_text);
        parkingTitle = (TextView) findView(R.id.parking_title);
        parkingText = (AppCompatEditText) findView(R.id.parking_text);
        storageRoomTitle = (TextView) findView(R.id.storage_room_title);
        storageRoomText = (AppCompatEditText) findView(R.id.storage_room_text);

        completionDateTitle = (TextView) findView(R.id.completion_date_title);
        completionDateText = (AppCompatEditText) findView(R.id.completion_date_text);

        sellPriceTitle = (TextView) findView(R.id.sell_price_title);
        sellPriceText = (AppCompatEditText) findView(R.id.sell_price_text);

        moreLayout = (RelativeLayout)findView(R.id.rl_more_info);
        moreTitle = (TextView) findView(R.id.more_title);

        // The "more" row does nothing here except call notifyRefresh.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyRefresh();
            }
        });

        // Pickers are bound only after every view field has been looked up.
        loadCities();
        loadBedroomsAndBathrooms();
        loadHouseStyles();
        loadParkings();
        loadStorageRooms();
    }

    @Override
    protected Map<String, FieldBinding> getFieldMappings() {
        // A new anonymous LinkedHashMap is built on each call, so keys keep this insertion order.
        // It captures the view fields as they are at call time, and those fields are null before
        // setRootView.
        return new LinkedHashMap<String, FieldBinding>() {{
            put("city", new FieldBinding(cityText, cityTitle));
            put("address", new FieldBinding(addressText, addressTitle));
            put("floor_area_total", new FieldBinding(areaText, areaTitle));
            put("type", new FieldBinding(houseStyleText, styleTitle));
            put("parkings", new FieldBinding(parkingText, parkingTitle));
            put("storage", new FieldBinding(storageRoomText, storageRoomTitle));
            put("release_date", new FieldBinding(completionDateText, completionDateTitle));
            put("price", new FieldBinding(sellPriceText, sellPriceTitle));

            // The combined bedroom/bathroom picker is mapped last, under its own key.
            put("helpBedroomsAndBathRooms", new FieldBinding(houseTypeText, houseTypeTitle));
        }};
    }

    @Override
    public String getScreenName() {
        // The page title comes from a string resource, so it follows the app's locale.
        return getString(R.string.rent_post_title_assignment_info);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setRootView binds the views and pickers before the view is returned.
        View view = inflater.inflate(R.layout.fragment_rent_post_assignment_info, container, false);
        setRootView(view);
        return view;
    }
}
