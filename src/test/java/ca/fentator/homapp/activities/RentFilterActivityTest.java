/*
 * Drives the rental filter screen end to end under Robolectric. A long-term listings screen is
 * opened against the test backend, and its More menu starts the filter activity from the recorded
 * intent. Townhouses and three bedrooms are picked and Find is tapped. One test does this straight
 * through. The other recreates the filter activity between picking the house type and the
 * bedrooms, so the townhouse choice must come through recreation for the list to reload with
 * townhouses only.
 */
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RentFilterActivityTest {

    /** Opens the rental list, then its filter screen, and picks townhouses in the filter. */
    private static ActivityController<RentFilterActivity> openFilterOnTownhouses(RentListingsActivity listings) throws Exception {
        RentListAdapter adapter = (RentListAdapter) ((RecyclerView) listings.findViewById(R.id.property_listings)).getAdapter();
        // Both conditions must hold, so the filter opens only after rows are shown and the
        // activity reports no load in progress. The lambda yields null until then, and runUntil
        // hands back the non-null adapter.
        AppStart.runUntil(() -> adapter.getPropertyCount() > 0 && !listings.isLoading() ? adapter : null);
        listings.findViewById(R.id.rent_filter_more_menu).performClick();
        // The filter is built from the intent the listings screen's shadow recorded as started, so
        // it receives the same extras the real click supplied.
        ActivityController<RentFilterActivity> filter = Robolectric.buildActivity(RentFilterActivity.class,
                shadowOf(listings).getNextStartedActivity()).setup();
        filter.get().findViewById(R.id.rent_filter_house_type_lpbs).performClick();
        return filter;
    }

    private static RentListingsActivity openListings() throws Exception {
        AppStart.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentListingsActivity.class)
                .putExtra("rent_length_extra", 200);
        return Robolectric.buildActivity(RentListingsActivity.class, intent).setup().get();
    }

    /** Taps three bedrooms and Find, and checks that the list reloads with the four townhouses. */
    private static void findThreeBedroomTownhouses(RentListingsActivity listings, RentFilterActivity filter) throws Exception {
        RentListAdapter adapter = (RentListAdapter) ((RecyclerView) listings.findViewById(R.id.property_listings)).getAdapter();
        // The unfiltered count is taken before Find so the wait below can tell the reloaded,
        // smaller list from the one already shown.
        int all = adapter.getPropertyCount();
        filter.findViewById(R.id.rent_filter_bedroom_3).performClick();
        filter.findViewById(R.id.find_button).performClick();
        // Find is expected to close the filter screen, leaving the listings screen to reload on
        // its own.
        assertTrue(filter.isFinishing());

        AppStart.runUntil(() -> !listings.isLoading() && adapter.getPropertyCount() < all ? adapter : null);
        // rentals.json has four townhouses with three bedrooms.
        assertEquals(4, adapter.getPropertyCount());
        for (int i = 0; i < adapter.getPropertyCount(); i++) {
            assertEquals("Townhouse", adapter.getProperty(i).property_type);
        }
    }

    @Test
    public void theChosenFiltersReloadTheRentalList() throws Exception {
        RentListingsActivity listings = openListings();
        findThreeBedroomTownhouses(listings, openFilterOnTownhouses(listings).get());
    }

    @Test
    public void theChosenFiltersSurviveARotation() throws Exception {
        RentListingsActivity listings = openListings();
        ActivityController<RentFilterActivity> filter = openFilterOnTownhouses(listings);
        // recreate() tears down and rebuilds the filter activity, and filter.get() afterwards
        // returns the new instance. The townhouse pick made before this must therefore be restored
        // for the later assertions to pass.
        filter.recreate();
        findThreeBedroomTownhouses(listings, filter.get());
    }
}
