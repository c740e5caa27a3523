/*
 * Rentals kept on the device: the recently viewed ones (cache type 142) or the saved ones (143),
 * newest first. A row opens RentDetailActivity; the list is read again on every resume, so a
 * rental unsaved in the detail leaves the saved list.
 */
package ca.fentator.homapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.views.adapters.RentListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RentCacheListingsActivity extends BaseActivity implements RentListAdapter.OnItemSelectListener {

    public static final String CACHE_TYPE_EXTRA_KEY = "cache_type_extra";
    public static final int CACHE_TYPE_VIEWED = 142;
    public static final int CACHE_TYPE_FAVORITE = 143;

    /**
     * Read once in onCreate and used for both the title and the cache choice. Any value other than
     * CACHE_TYPE_FAVORITE, including a missing extra, means the viewed list.
     */
    private int cacheType;
    private RentListAdapter adapter;
    private TextView infoText;

    /**
     * Rebuilds the whole list from the chosen cache. It copies the map's values in their iteration
     * order, reverses them and replaces the adapter rows. For example, viewing A, then B, then C
     * lists C, B, A. An empty cache shows the info text instead.
     */
    private void showCachedRentals() {
        LocalCacheManager cache = LocalCacheManager.getInstance();
        List<RentProperty> rentals = new ArrayList<>(cacheType == CACHE_TYPE_FAVORITE
                ? cache.getFavoriteRentProperties().values() : cache.getViewedRentProperties().values());
        // The caches keep the latest entry last.
        Collections.reverse(rentals);
        // Clearing first keeps each resume from appending the same rentals a second time.
        adapter.clearProperties();
        adapter.addProperties(rentals);
        infoText.setVisibility(rentals.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(boolean selectionMode, RentProperty property, int position) {
        // The rental goes over in the static field rather than the intent. The flag lets the
        // detail show the company card with the "find more" option.
        RentDetailActivity.pendingProperty = property;
        Intent intent = new Intent(context, RentDetailActivity.class);
        intent.putExtra(RentDetailActivity.FIND_MORE_HOUSE_ENABLED_EXTRA_KEY, true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_cache_listings);
        cacheType = getIntent().getIntExtra(CACHE_TYPE_EXTRA_KEY, CACHE_TYPE_VIEWED);

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(cacheType == CACHE_TYPE_FAVORITE ? R.string.rent_cache_favorite_title : R.string.rent_cache_viewed_title);
        toolbar.setHasBackButton(this);

        infoText = findViewById(R.id.info_text);
        RecyclerView list = findViewById(R.id.rent_listings);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Starts empty; onResume fills it, and onResume always follows onCreate.
        adapter = new RentListAdapter(context, new ArrayList<RentProperty>());
        adapter.setOnItemSelectListener(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and each time the user comes back, so saving, unsaving or a newly
        // viewed rental shows up at once.
        super.onResume();
        showCachedRentals();
    }
}
