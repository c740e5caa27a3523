/*
 * Builds the commercial info page of the rent-post form. setRootView finds each title/input pair,
 * then gives pickers to city (from the metro area's cities), rent type (from a resource array),
 * lease term (from fixed month counts) and parking (from a number range). getFieldMappings ties
 * each form key to its input and title in insertion order. The "more" row calls notifyRefresh.
 * context is captured before the loaders run, since loadRentTypes needs it.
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

public class RentPostCommercialInfoFragment extends BindableFormFragment {

    private Context context;

    private TextView cityTitle;
    private AppCompatEditText cityText;
    private TextView addressTitle;
    private AppCompatEditText addressText;
    private TextView rentTypeTitle;
    private AppCompatEditText rentTypeText;
    private TextView areaTitle;
    private AppCompatEditText areaText;
    private TextView leaseTermTitle;
    private AppCompatEditText leaseTermText;
    private TextView parkingTitle;
    private AppCompatEditText parkingText;
    private TextView monthlyRentTitle;
    private AppCompatEditText priceText;
    private RelativeLayout moreLayout;
    private TextView moreTitle;

    /**
     * A null city list leaves the city field without a picker; the values and the labels are the
     * same names.
     */
    private void setCityList(List<String> cityList) {
        if(cityList != null) {
            bindSinglePicker(cityList, cityList, cityText);
        }
    }

    /**
     * The picker is bound only when CityManager's callback delivers the cities of the selected
     * metro area.
     */
    private void loadCities() {
        String metroArea = CityManager.getInstance().getSelectedMetroAreaName();
        CityManager.getInstance().getCitiesInMetroArea(metroArea, (list) -> setCityList(list));
    }

    /**
     * The loop over 1 to 60 keeps only seven terms: 1, 6, 12, 24, 36, 48 and 60. For i = 24 it
     * adds "24" followed by the months string to one list and plain "24" to the other.
     */
    private void loadLeaseTerms() {
        List<String> leasingTerms = new ArrayList<>();
        List<String> leasingValues = new ArrayList<>();

        for(int i = 1; i <= 60; i++) {
            if(i == 1 || i == 6 || i == 12 || i == 24 || i == 36 || i == 48 || i == 60) {
                leasingTerms.add(String.format("%s%s", Integer.toString(i), getString(R.string.months)));
                leasingValues.add(Integer.toString(i));
            }
        }

        bindSinglePicker(leasingTerms, leasingValues, leaseTermText);
    }

    /**
     * The bound is inclusive, so 0 through 10 gives eleven entries, one more than the assignment
     * page's parking picker.
     */
    private void loadParkings() {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i <= 10; i++) {
            values.add(Integer.toString(i));
        }
        bindSinglePicker(values, values, parkingText);
    }

    private void loadRentTypes() {
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        // Rent type values and display names come from the commercial rent type array.
        FilterUtils.arrayToLists(context, R.array.rent_post_commercial_rent_type, values, names, false);
        bindSinglePicker(values, names, rentTypeText);
    }

    @Override
    protected void setRootView(View view) {
        super.setRootView(view);

        context = getContext();

        cityTitle = (TextView) findView(R.id.city_title);
        cityText = (AppCompatEditText) findView(R.id.city_text);
        addressTitle = (TextView) findView(R.id.address_title);
        addressText = (AppCompatEditText) findView(R.id.address_text);
        rentTypeTitle = (TextView) findView(R.id.rent_type_title);
        rentTypeText = (AppCompatEditText) findView(R.id.rent_type_text);
        areaTitle = (TextView) findView(R.id.area_title);
        areaText = (AppCompatEditText) findView(R.id.area_text);
        leaseTermTitle = (TextView) findView(R.id.min_leasing_term_title);
        leaseTermText = (AppCompatEditText) findView(R.id.min_leasing_term_text);

        parkingTitle = (TextView) findView(R.id.parking_title);
        parkingText = (AppCompatEditText) findView(R.id.parking_text);
        monthlyRentTitle = (TextView) findView(R.id.monthly_rent_title);
        // The price input is found under the sell_price_text id and sits under the monthly rent
        // title.
        priceText = (AppCompatEditText) findView(R.id.sell_price_text);

        moreLayout = (RelativeLayout)findView(R.id.rl_more_info);
        moreTitle = (TextView) findView(R.id.more_title);

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyRefresh();
            }
        });

        // The pickers are bound only after all views have been found.
        loadCities();
        loadRentTypes();
        loadLeaseTerms();
        loadParkings();
    }

    @Override
    protected Map<String, FieldBinding> getFieldMappings() {
        // The LinkedHashMap keeps this key order. "price" pairs the price input with the monthly
        // rent title, and the lease term input is sent as "rental_length".
        return new LinkedHashMap<String, FieldBinding>() {{
            put("city", new FieldBinding(cityText, cityTitle));
            put("address", new FieldBinding(addressText, addressTitle));
            put("rental_type", new FieldBinding(rentTypeText, rentTypeTitle));
            put("floor_area_total", new FieldBinding(areaText, areaTitle));
            put("rental_length", new FieldBinding(leaseTermText, leaseTermTitle));
            put("parkings", new FieldBinding(parkingText, parkingTitle));
            put("price", new FieldBinding(priceText, monthlyRentTitle));
        }};
    }

    @Override
    public String getScreenName() {
        return getString(R.string.rent_post_title_commercial);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setRootView binds the views and pickers before the view is returned.
        View view = inflater.inflate(R.layout.fragment_rent_post_commercial_info, container, false);
        setRootView(view);
        return view;
    }
}
