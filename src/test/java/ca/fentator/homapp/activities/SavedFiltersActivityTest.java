/*
 * Checks the saved-filters path for an account with none saved. On the main screen's profile tab,
 * the account grid's My filters cell opens the saved-filters screen, whose empty-state container
 * must be visible. Its first item then opens the rental filter with the expected title and the
 * area reading all cities.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedFiltersActivityTest {

    @Test
    public void withNoSavedFiltersTheRentFilterOpensFromTheEmptyState() throws Exception {
        // The second test account is used; the test expects it to have no saved filters.
        AccountSession.logIn("bob@mail.example", "bob123");
        Activity main = AppStart.launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.TAB_PROFILE).view.performClick();
        // The profile list's header row holds the account grid.
        RecyclerView profile = main.findViewById(R.id.user_menu);
        // The account grid is the user_menu view inside the first child of the outer user_menu
        // list. The lookup therefore waits for that child to be laid out and searches from it
        // rather than from the activity.
        RecyclerView grid = AppStart.runUntil(() -> profile.getChildCount() > 0
                ? (RecyclerView) profile.getChildAt(0).findViewById(R.id.user_menu) : null);
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "My filters"))).performClick();

        Activity savedFilters = AppStart.next(main);
        assertEquals(SavedFiltersActivity.class, savedFilters.getClass());
        assertEquals(View.VISIBLE, savedFilters.findViewById(R.id.rl_filter_container).getVisibility());
        // rl_item1 in the empty state is expected to open the rental filter screen.
        savedFilters.findViewById(R.id.rl_item1).performClick();

        Activity rentFilter = AppStart.next(savedFilters);
        assertEquals(RentFilterActivity.class, rentFilter.getClass());
        assertEquals("Rental filter", ((TextView) rentFilter.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("All cities", ((TextView) rentFilter.findViewById(R.id.rent_filter_item_text_area)).getText().toString());
    }
}
