/*
 * The full list of a rental's amenities, opened from the five-item overview.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.views.adapters.RentAmenityListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;
import java.util.List;

public class RentAmenityListActivity extends BaseActivity {

    private static final String AMENITIES_EXTRA_KEY = "amenities";

    /**
     * Copies the list into an ArrayList because the List interface is not Serializable, and the
     * copy lets putExtra take the Serializable overload.
     */
    public static void start(Context context, List<RentPropertyTerms> amenities) {
        Intent intent = new Intent(context, RentAmenityListActivity.class);
        intent.putExtra(AMENITIES_EXTRA_KEY, new ArrayList<>(amenities));
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_amenity_list);

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rent_detail_terms_amenities);
        toolbar.setHasBackButton(this);

        RecyclerView list = findViewById(R.id.rv_amenity_list);
        // The list is vertical and not reversed, so amenities keep the order they were passed in.
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        RentAmenityListAdapter adapter = new RentAmenityListAdapter(context);
        list.setAdapter(adapter);
        // The extra comes back as a plain Serializable, hence the unchecked cast allowed on
        // onCreate. It holds the ArrayList that start put there, and it is null if the screen was
        // opened without start.
        adapter.setItems((List<RentPropertyTerms>) getIntent().getSerializableExtra(AMENITIES_EXTRA_KEY));
    }
}
