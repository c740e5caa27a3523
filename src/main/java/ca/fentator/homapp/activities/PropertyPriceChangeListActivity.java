/*
 * Listings whose price dropped, in PropertyListFragment2's filters and paging. The fragment asks
 * only for price drops and sorts by the size of the drop.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.PropertyListFragment2;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

public class PropertyPriceChangeListActivity extends BaseActivity {

    /** The listings type of the price change list (its count text and detail extras). */
    public static final int LISTINGS_TYPE_PRICE_CHANGE = 150;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PropertyPriceChangeListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_price_change_list);

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.price_change_title);
        toolbar.setHasBackButton(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new PriceDropListFragment())
                    .commit();
        }
    }

    public static class PriceDropListFragment extends PropertyListFragment2 {

        @Override
        protected PropertyListAdapter createAdapter() {
            PropertyListAdapter adapter = super.createAdapter();
            adapter.setListingsType(LISTINGS_TYPE_PRICE_CHANGE);
            return adapter;
        }

        @Override
        protected void resetRequest() {
            super.resetRequest();
            request = new PropertiesRequest.PropertiesRequestBuilder(request)
                    .priceDropOnly("Y")
                    .createPropertiesRequest();
        }
    }
}
