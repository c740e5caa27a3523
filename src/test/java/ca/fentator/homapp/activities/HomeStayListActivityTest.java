/*
 * Checks HomeStayListActivity's meals filter in two ways: directly through the spinner's
 * SpinnerTextAdapter, and as a user would, through the home grid's rent tab, the meals label and
 * AppStart.pick. Both tests capture the finished unfiltered load first, then wait for a smaller
 * count with loading finished, so results from before the filter are not taken for filtered ones.
 * The first test also opens a row and checks that the home it passes to HomeStayDetailActivity
 * serves dinner.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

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
        // Both conditions are needed, rows present and isLoading false, so the count taken next is
        // from the finished first load.
        AppStart.runUntil(() -> adapter.getListingCount() > 0 && !activity.isLoading() ? adapter : null);
        int all = adapter.getListingCount();

        // Position 2 of the meals filter is dinner: four of homestays.json's homes serve it.
        ((SpinnerTextAdapter) ((Spinner) activity.findViewById(R.id.meals_spinner)).getAdapter()).selectPosition(2);
        // A count below the unfiltered one shows that the filtered response has arrived.
        AppStart.runUntil(() -> !activity.isLoading() && adapter.getListingCount() < all ? adapter : null);
        assertEquals(4, adapter.getListingCount());

        AppStart.runUntil(() -> list.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeStayDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The home comes back as the Serializable extra the row put in, so its meals can be
        // checked directly.
        HomeStayProperty opened = (HomeStayProperty) detail.getSerializableExtra("home_stay_property");
        assertTrue(opened.meals.contains("dinner"));
    }

    @Test
    public void aMealPickedFromTheHomeGridCanBeClearedAgain() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu_rent);
        // The rent tab must be selected before the Home Stay cell can be found in its grid.
        main.findViewById(R.id.menu_select_rent).performClick();
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "Home Stay"))).performClick();
        HomeStayListActivity activity = (HomeStayListActivity) AppStart.next(main);
        HomeStayListAdapter adapter = (HomeStayListAdapter) ((RecyclerView) activity.findViewById(R.id.property_listings)).getAdapter();
        TextView info = activity.findViewById(R.id.info_text);
        Spinner meals = activity.findViewById(R.id.meals_spinner);
        AppStart.runUntil(() -> adapter.getListingCount() > 0 && !activity.isLoading() ? adapter : null);
        // The info line reports the total count and the new-today count; eight is the unfiltered
        // total.
        assertEquals("8 listings, 0 new today.", info.getText().toString());

        // Clicking the meals label opens the spinner, and AppStart.pick then chooses an entry by
        // its text.
        activity.findViewById(R.id.meals_text).performClick();
        AppStart.pick(meals, "Dinner");
        AppStart.runUntil(() -> !activity.isLoading() && adapter.getListingCount() < 8 ? adapter : null);
        // Four of homestays.json's eight homes serve dinner.
        assertEquals("4 listings, 0 new today.", info.getText().toString());

        activity.findViewById(R.id.meals_text).performClick();
        AppStart.pick(meals, "All");
        // Picking All must bring back exactly the eight, so the wait checks for == 8 rather than
        // for any count above four.
        AppStart.runUntil(() -> !activity.isLoading() && adapter.getListingCount() == 8 ? adapter : null);
        assertEquals("8 listings, 0 new today.", info.getText().toString());
    }
}
