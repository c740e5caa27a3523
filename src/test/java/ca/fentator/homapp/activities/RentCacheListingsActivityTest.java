/*
 * Checks that the rental cache screen lists viewed rentals for one cache type and saved ones for
 * another, reading both from the shared LocalCacheManager singleton.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.views.adapters.RentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RentCacheListingsActivityTest {

    /**
     * The cache type is an int extra under cache_type_extra; the assertions below pair 142 with
     * viewed rentals and 143 with saved ones.
     */
    private RentCacheListingsActivity open(int cacheType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentCacheListingsActivity.class)
                .putExtra("cache_type_extra", cacheType);
        return Robolectric.buildActivity(RentCacheListingsActivity.class, intent).setup().get();
    }

    private static int rows(RentCacheListingsActivity activity) {
        return ((RentListAdapter) ((RecyclerView) activity.findViewById(R.id.rent_listings)).getAdapter()).getPropertyCount();
    }

    @Test
    public void viewedAndSavedRentalsAreListedApart() {
        LocalCacheManager cache = LocalCacheManager.getInstance();
        RentProperty viewed = new RentProperty();
        viewed.ID = 9001L;
        viewed.verified = "N";
        cache.addViewedRentProperty(viewed);
        // Removing the favourite first puts rental 9001 in a known state, since the singleton's
        // contents are not reset here.
        cache.removeFavoriteRentProperty(9001L);

        // Counts are compared with the cache's own sizes rather than fixed numbers, as other
        // entries may already be stored.
        assertEquals(cache.getViewedRentProperties().size(), rows(open(142)));
        int saved = cache.getFavoriteRentProperties().size();
        assertEquals(saved, rows(open(143)));

        // Saving the viewed rental must add exactly one row, and with at least one saved row the
        // info line is hidden.
        cache.addFavoriteRentProperty(viewed);
        RentCacheListingsActivity savedList = open(143);
        assertEquals(saved + 1, rows(savedList));
        assertEquals(View.GONE, savedList.findViewById(R.id.info_text).getVisibility());
    }
}
