/*
 * Builds the "more" page of the assignment rent-post form, with management fee, developer and
 * ownership fields. Only ownership gets a picker, built from a resource array once the view is
 * bound. getFieldMappings maps each form key to its input and title using the three-argument
 * FieldBinding with true.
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

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.FilterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RentPostAssignmentMoreFragment extends BindableFormFragment {

    private Context context;

    private TextView managementFeeTitle;
    private AppCompatEditText managementFeeText;
    private TextView developerTitle;
    private AppCompatEditText developerText;
    private TextView ownerShipTitle;
    private AppCompatEditText ownerShipText;

    /**
     * The ownership picker's values and display names come from the ownership array; the false
     * flag matches the bedroom and bathroom calls on the info page.
     */
    private void loadOwnership() {
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        FilterUtils.arrayToLists(context, R.array.rent_post_owner_ship_array, values, names, false);
        bindSinglePicker(values, names, ownerShipText);
    }

    @Override
    protected void setRootView(View view) {
        super.setRootView(view);

        // Captured before loadOwnership, which passes it to FilterUtils.
        context = getContext();

        managementFeeTitle = (TextView) findView(R.id.management_fee_title);
        managementFeeText = (AppCompatEditText) findView(R.id.management_fee_text);
        developerTitle = (TextView) findView(R.id.developer_title);
        developerText = (AppCompatEditText) findView(R.id.developer_text);
        ownerShipTitle = (TextView) findView(R.id.owner_ship_title);
        ownerShipText = (AppCompatEditText) findView(R.id.owner_ship_text);

        loadOwnership();
    }

    @Override
    protected Map<String, FieldBinding> getFieldMappings() {
        // A HashMap is used here, so unlike the info pages the key order is not the insertion
        // order. Each binding passes true as its first argument, unlike the info pages'
        // two-argument bindings.
        return new HashMap<String, FieldBinding>() {{
            put("strata_maint_fee", new FieldBinding(true, managementFeeText, managementFeeTitle));
            put("developer", new FieldBinding(true, developerText, developerTitle));
            put("title_to_land", new FieldBinding(true, ownerShipText, ownerShipTitle));
        }};
    }

    @Override
    public String getScreenName() {
        return getString(R.string.rent_post_title_more);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setRootView runs before returning so the ownership picker is ready when the page first
        // shows.
        View view = inflater.inflate(R.layout.fragment_rent_post_assignment_more, container, false);
        setRootView(view);
        return view;
    }
}
