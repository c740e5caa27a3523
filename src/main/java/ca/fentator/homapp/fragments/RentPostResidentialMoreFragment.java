/*
 * Optional details page of the residential rent-post form: features, amenities, what is nearby,
 * house rules and what the rent includes (each a multi-select list of term slugs), the lot size
 * and how long the listing stays up.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.SelectableItem;
import ca.fentator.homapp.utils.FilterUtils;
import ca.fentator.homapp.views.adapters.SelectableAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Five term lists share the static bindSelectableList helper, which the commercial and home stay
 * pages also call.
 */
public class RentPostResidentialMoreFragment extends BindableFormFragment {

    /**
     * Each adapter is created in setRootView and read by getFieldMappings, so the mappings only
     * hold real adapters after the view is built.
     */
    private SelectableAdapter featureAdapter;
    private SelectableAdapter amenitiesAdapter;
    private SelectableAdapter nearbyAdapter;
    private SelectableAdapter houseRulesAdapter;
    private SelectableAdapter rentIncludeAdapter;
    private TextView lotSizeTitle;
    private AppCompatEditText lotSizeText;
    private TextView validDaysTitle;
    private AppCompatEditText validDaysText;

    /**
     * Fills a list with the "name@value" entries of an array; the values are the tags collected.
     */
    static SelectableAdapter bindSelectableList(Context context, RecyclerView listView, int arrayId, boolean multipleSelect) {
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // Both lists are filled by one call, in matching order, so index i in names lines up with
        // index i in values.
        FilterUtils.fillNameValueLists(context, arrayId, names, values, false, false);
        List<SelectableItem> items = new ArrayList<>();
        // Pairs each name with its value by index; the loop is bounded by names.size().
        for (int i = 0; i < names.size(); i++) {
            items.add(new SelectableItem(names.get(i), values.get(i)));
        }
        // multipleSelect is passed straight through; every call shown in these pages passes true.
        SelectableAdapter adapter = new SelectableAdapter(context, multipleSelect);
        adapter.setItems(items);
        // A vertical LinearLayoutManager puts one item per row.
        listView.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the list moves with the page's own scroll instead of
        // scrolling inside it.
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);
        // Returned so that callers can keep it for their field mappings, which read the ticked
        // values.
        return adapter;
    }

    @Override
    protected void setRootView(View view) {
        super.setRootView(view);
        Context context = getContext();

        // All five term lists allow multiple selection.
        featureAdapter = bindSelectableList(context, (RecyclerView) findView(R.id.feature_list), R.array.rent_post_features, true);
        amenitiesAdapter = bindSelectableList(context, (RecyclerView) findView(R.id.amenities_list), R.array.rent_post_amenities, true);
        nearbyAdapter = bindSelectableList(context, (RecyclerView) findView(R.id.nearby_amenities_list), R.array.rent_post_nearby_amenities, true);
        houseRulesAdapter = bindSelectableList(context, (RecyclerView) findView(R.id.house_rules_list), R.array.rent_post_house_rules, true);
        rentIncludeAdapter = bindSelectableList(context, (RecyclerView) findView(R.id.rent_include_list), R.array.rent_post_rent_include, true);
        lotSizeTitle = (TextView) findView(R.id.lot_size_title);
        lotSizeText = (AppCompatEditText) findView(R.id.lot_size_text);
        validDaysTitle = (TextView) findView(R.id.valid_days_title);
        validDaysText = (AppCompatEditText) findView(R.id.valid_days_text);

        // Valid days uses a single-choice picker, unlike the tickable lists above.
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        FilterUtils.fillNameValueLists(context, R.array.rent_post_valid_days, names, values, false, false);
        bindSinglePicker(names, values, validDaysText);
    }

    @Override
    protected Map<String, FieldBinding> getFieldMappings() {
        return new LinkedHashMap<String, FieldBinding>() {{
            // Every entry on this page carries the leading true, the same flag the contact page
            // puts on its optional fields.
            put("help_feature_list", new FieldBinding(true, featureAdapter));
            put("help_amenities_list", new FieldBinding(true, amenitiesAdapter));
            put("help_nearby_amenities_list", new FieldBinding(true, nearbyAdapter));
            put("help_house_rules_list", new FieldBinding(true, houseRulesAdapter));
            put("help_rent_include", new FieldBinding(true, rentIncludeAdapter));
            // Lot size is a plain typed field with its title label.
            put("lot_size_sqt", new FieldBinding(true, lotSizeText, lotSizeTitle));
            put("valid_days", new FieldBinding(true, validDaysText, validDaysTitle));
        }};
    }

    @Override
    public String getScreenName() {
        // Shares its title string with the commercial details page.
        return getString(R.string.rent_post_title_more);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_post_residential_more, container, false);
        setRootView(view);
        return view;
    }
}
