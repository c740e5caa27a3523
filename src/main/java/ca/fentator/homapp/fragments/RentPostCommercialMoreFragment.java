/*
 * Optional details page of the commercial rent-post form: the terms that come with the space.
 */
package ca.fentator.homapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.SelectableAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each adapter and view field here is created in setRootView and read by getFieldMappings, so
 * mappings built before the view exists would hold null.
 */
public class RentPostCommercialMoreFragment extends BindableFormFragment {

    /**
     * Multi-select adapter over the commercial terms array; its ticked values are what the terms
     * field sends.
     */
    private SelectableAdapter termsAdapter;

    @Override
    protected void setRootView(View view) {
        super.setRootView(view);
        // Reuses the residential details page's static helper; the true argument turns on multiple
        // selection, so several terms can be ticked at once.
        termsAdapter = RentPostResidentialMoreFragment.bindSelectableList(getContext(),
                (RecyclerView) findView(R.id.terms_list), R.array.rent_post_commercial_terms, true);
    }

    @Override
    protected Map<String, FieldBinding> getFieldMappings() {
        return new LinkedHashMap<String, FieldBinding>() {{
            // All ticked term values go out together under this one key; the leading true matches
            // the flag used on the contact page's optional fields.
            put("term_slug_array", new FieldBinding(true, termsAdapter));
        }};
    }

    @Override
    public String getScreenName() {
        return getString(R.string.rent_post_title_more);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_post_commercial_more, container, false);
        setRootView(view);
        return view;
    }
}
