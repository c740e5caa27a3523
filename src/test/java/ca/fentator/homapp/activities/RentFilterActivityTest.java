package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.RentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RentFilterActivityTest {

    @Test
    public void theChosenFiltersReloadTheRentalList() throws Exception {
        AppStart.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentListingsActivity.class)
                .putExtra("rent_length_extra", 200);
        RentListingsActivity listings = Robolectric.buildActivity(RentListingsActivity.class, intent).setup().get();
        RentListAdapter adapter = (RentListAdapter) ((RecyclerView) listings.findViewById(R.id.property_listings)).getAdapter();
        AppStart.runUntil(() -> adapter.getPropertyCount() > 0 && !listings.isLoading() ? adapter : null);
        int all = adapter.getPropertyCount();

        listings.findViewById(R.id.rent_filter_more_menu).performClick();
        RentFilterActivity filter = Robolectric.buildActivity(RentFilterActivity.class,
                shadowOf(listings).getNextStartedActivity()).setup().get();
        filter.findViewById(R.id.rent_filter_house_type_lpbs).performClick();
        filter.findViewById(R.id.rent_filter_bedroom_3).performClick();
        filter.findViewById(R.id.find_button).performClick();
        assertTrue(filter.isFinishing());

        AppStart.runUntil(() -> !listings.isLoading() && adapter.getPropertyCount() < all ? adapter : null);
        // rentals.json has four townhouses with three bedrooms.
        assertEquals(4, adapter.getPropertyCount());
        for (int i = 0; i < adapter.getPropertyCount(); i++) {
            assertEquals("Townhouse", adapter.getProperty(i).property_type);
        }
    }
}
