/*
 * Drives the commercial rentals list against the sample backend: it loads the Vancouver metro
 * area's rentals, narrows them by choosing Richmond in the area spinner, and checks that tapping
 * the remaining row opens the detail screen with that rental.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.models.RentCommercialProperty;
import ca.fentator.homapp.views.adapters.RentCommercialAdapter;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RentCommercialListActivityTest {

    @Test
    public void filtersByAreaAndOpensARental() throws Exception {
        AppStart.startBackend();
        // The metro area is set on the CityManager singleton before the activity is built, so the
        // first load can use it.
        CityManager.getInstance().setSelectedMetroAreaName("Vancouver");
        RentCommercialListActivity activity = Robolectric.buildActivity(RentCommercialListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.property_listings);
        RentCommercialAdapter adapter = (RentCommercialAdapter) list.getAdapter();
        // Waits until rows exist and loading has stopped, so the count read next is the full list
        // rather than a partial one.
        AppStart.runUntil(() -> adapter.getListingCount() > 0 && !activity.isLoading() ? adapter : null);
        int all = adapter.getListingCount();

        SpinnerTextAdapter areas = (SpinnerTextAdapter) ((Spinner) activity.findViewById(R.id.area_spinner)).getAdapter();
        // Area names arrive asynchronously; more than one entry means real areas are present
        // beyond the first.
        AppStart.runUntil(() -> areas.getCount() > 1 ? areas : null);
        areas.selectPosition(areas.findPosition("Richmond"));
        // Waiting for a smaller count as well as for loading to end avoids reading the old list
        // before the filtered reply replaces it.
        AppStart.runUntil(() -> !activity.isLoading() && adapter.getListingCount() < all ? adapter : null);
        // commercial_rentals.json has one rental in Richmond.
        assertEquals(1, adapter.getListingCount());

        // Waits for the first row's view holder to be bound before clicking; the started intent
        // carries the rental under rent_commercial_property.
        AppStart.runUntil(() -> list.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentCommercialDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Richmond", ((RentCommercialProperty) detail.getSerializableExtra("rent_commercial_property")).area);
    }
}
