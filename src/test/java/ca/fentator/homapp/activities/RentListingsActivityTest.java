/*
 * Covers the rental listings screen opened for long-term rentals. The tests check loading from the
 * test backend, opening a row in the detail screen and the history button. They also check bounded
 * retries against a server that drops connections, price filtering with an unparsable minimum, and
 * a More-menu filter reached from the home grid. Each test waits through AppStart.runUntil, whose
 * lambda yields null until the screen is ready. Next screens are not run; their intents are read
 * from Robolectric's shadow activity.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.RentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RentListingsActivityTest {

    /** Opens the list the way the home grid's "rental_long" cell does. */
    private static RentListingsActivity openLongTerm() throws Exception {
        AppStart.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentListingsActivity.class)
                .putExtra("rent_length_extra", 200);
        return Robolectric.buildActivity(RentListingsActivity.class, intent).setup().get();
    }

    private static RentListAdapter loaded(RentListingsActivity activity) throws Exception {
        // Returns the adapter only once it holds rows and the activity is not loading. Callers
        // read counts after this, so they never see a half-finished first load.
        RentListAdapter adapter = (RentListAdapter) ((RecyclerView) activity.findViewById(R.id.property_listings)).getAdapter();
        return AppStart.runUntil(() -> adapter.getPropertyCount() > 0 && !activity.isLoading() ? adapter : null);
    }

    @Test
    public void listsLongTermRentalsAndOpensOneInTheDetail() throws Exception {
        RentListingsActivity activity = openLongTerm();
        RentListAdapter adapter = loaded(activity);
        for (int i = 0; i < adapter.getPropertyCount(); i++) {
            assertEquals("L", adapter.getProperty(i).rental_length);
        }

        RecyclerView list = activity.findViewById(R.id.property_listings);
        // A holder for row 0 exists only after the RecyclerView has laid out, so the wait returns
        // it and its item view is clicked.
        AppStart.runUntil(() -> list.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("find_more_house_enabled", false));
        // The tapped property reaches the detail activity through its static pendingProperty
        // field, not the intent, so the very same object is expected there.
        assertSame(adapter.getProperty(0), RentDetailActivity.pendingProperty);

        activity.findViewById(R.id.view_history_button).performClick();
        // The history button's intent must carry the cache type extra; a missing extra would read
        // as the default 0 and fail.
        assertEquals(142, shadowOf(activity).getNextStartedActivity().getIntExtra("cache_type_extra", 0));
    }

    @Test
    public void aServerThatKeepsDroppingTheLineIsTriedOnlyAFewTimes() throws Exception {
        // startDroppingServer returns a live counter of connections the server has received, which
        // stands for the number of tries the screen made.
        AtomicInteger connections = AppStart.startDroppingServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentListingsActivity.class)
                .putExtra("rent_length_extra", 200);
        RentListingsActivity activity = Robolectric.buildActivity(RentListingsActivity.class, intent).setup().get();
        SwipeRefreshLayout refresher = activity.findViewById(R.id.properties_refresher);
        // Waits until at least four connections were made and the refresh spinner has stopped,
        // meaning the screen has stopped its own attempts.
        AppStart.runUntil(() -> connections.get() >= 4 && !refresher.isRefreshing() ? refresher : null);
        int tries = connections.get();
        // Two more seconds with no new connection show that no further retry is still scheduled
        // after the spinner stops.
        AppStart.runFor(Duration.ofSeconds(2));
        assertEquals(tries, connections.get());
    }

    @Test
    public void aPriceThatIsNotANumberLeavesThatBoundOpen() throws Exception {
        RentListingsActivity activity = openLongTerm();
        RentListAdapter adapter = loaded(activity);
        int all = adapter.getPropertyCount();

        // The minimum gets a value that does not parse as a number and the maximum gets 2200, so
        // only the upper bound is expected to filter the list.
        activity.findViewById(R.id.rent_filter_price_menu).performClick();
        ((EditText) activity.findViewById(R.id.et_min_price)).setText("abc");
        ((EditText) activity.findViewById(R.id.et_max_price)).setText("2200");
        activity.findViewById(R.id.tv_filter_by_price).performClick();

        // Waits for the reload to shrink the list below the unfiltered count taken before the
        // price filter.
        AppStart.runUntil(() -> !activity.isLoading() && adapter.getPropertyCount() < all ? adapter : null);
        // rentals.json has four long-term rentals at 2,200 a month or less.
        assertEquals(4, adapter.getPropertyCount());
        for (int i = 0; i < adapter.getPropertyCount(); i++) {
            assertTrue(adapter.getProperty(i).price <= 2200);
        }
    }

    @Test
    public void aFilterChosenUnderMoreKeepsTheLongTermList() throws Exception {
        // Starts from the app's main screen so the listings screen gets the extras the home grid
        // sends rather than a hand-built intent.
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu_rent);
        main.findViewById(R.id.menu_select_rent).performClick();
        // withText finds the cell's text view, and findContainingItemView climbs to the grid item
        // holding it so the click lands on the cell itself.
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "Long-term Rentals"))).performClick();
        RentListingsActivity activity = (RentListingsActivity) AppStart.next(main);
        RentListAdapter adapter = loaded(activity);
        int all = adapter.getPropertyCount();

        activity.findViewById(R.id.rent_filter_more_menu).performClick();
        Activity filter = AppStart.next(activity);
        // Only a house type is picked under More. The expected seven long-term houses show that
        // the rental length chosen from the grid is kept in the filtered request.
        filter.findViewById(R.id.rent_filter_house_type_dlw).performClick();
        filter.findViewById(R.id.find_button).performClick();

        AppStart.runUntil(() -> !activity.isLoading() && adapter.getPropertyCount() < all ? adapter : null);
        // rentals.json has seven long-term houses and one short-term one.
        String info = ((TextView) activity.findViewById(R.id.info_text)).getText().toString();
        // The info text starts with the count followed by a comma; only that prefix is compared,
        // so the rest of the text may vary.
        assertEquals("7 rentals", info.substring(0, info.indexOf(',')));
        assertEquals(7, adapter.getPropertyCount());
        for (int i = 0; i < adapter.getPropertyCount(); i++) {
            assertEquals("L", adapter.getProperty(i).rental_length);
            assertEquals("House", adapter.getProperty(i).property_type);
        }
    }
}
