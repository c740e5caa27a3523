package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.HomeStayProperty;
import ca.fentator.homapp.views.adapters.HomeStayListAdapter;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStayListActivityTest {

    @Test
    public void filtersByMealAndOpensAHomeStay() throws Exception {
        AppStart.startBackend();
        HomeStayListActivity activity = Robolectric.buildActivity(HomeStayListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.property_listings);
        HomeStayListAdapter adapter = (HomeStayListAdapter) list.getAdapter();
        AppStart.runUntil(() -> adapter.getListingCount() > 0 && !activity.isLoading() ? adapter : null);
        int all = adapter.getListingCount();

        // Position 2 of the meals filter is dinner: four of homestays.json's homes serve it.
        ((SpinnerTextAdapter) ((Spinner) activity.findViewById(R.id.meals_spinner)).getAdapter()).selectPosition(2);
        AppStart.runUntil(() -> !activity.isLoading() && adapter.getListingCount() < all ? adapter : null);
        assertEquals(4, adapter.getListingCount());

        AppStart.runUntil(() -> list.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeStayDetailActivity.class.getName(), detail.getComponent().getClassName());
        HomeStayProperty opened = (HomeStayProperty) detail.getSerializableExtra("home_stay_property");
        assertTrue(opened.meals.contains("dinner"));
    }
}
