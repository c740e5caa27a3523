/*
 * Reaches DevelopmentsActivity2 from the home screen's sell grid and checks that choosing
 * Vancouver in the area spinner narrows the list. The unfiltered count is captured first and used
 * as a baseline. The filtered wait therefore ends only once a smaller result has arrived.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevelopmentsActivity2Test {

    @Test
    public void theCityPickedAsAreaListsItsDevelopments() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        // The sell tab is selected so its grid holds the New Developments cell; the lambda yields
        // null until that text appears.
        main.findViewById(R.id.menu_select_sell).performClick();
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "New Developments"))).performClick();
        DevelopmentsActivity2 developments = (DevelopmentsActivity2) AppStart.next(main);
        RecyclerView list = developments.findViewById(R.id.development_listings);
        SwipeRefreshLayout refresher = developments.findViewById(R.id.developments_refresher);
        // The count is taken only once refreshing has stopped and rows exist, so it is the
        // finished first load; an empty first load would never meet this condition.
        int all = AppStart.runUntil(() -> !refresher.isRefreshing() && list.getAdapter().getItemCount() > 0
                ? list.getAdapter().getItemCount() : null);

        developments.findViewById(R.id.area_text).performClick();
        AppStart.pick(developments.findViewById(R.id.area_spinner), "Vancouver");
        // Waiting for fewer rows than the baseline keeps the assertion from reading the old list
        // while the filtered request is still running.
        AppStart.runUntil(() -> !refresher.isRefreshing() && list.getAdapter().getItemCount() < all ? list : null);
        // Of developments.json's six, only Cambie Gardens lies in Vancouver (area Vancouver West).
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(AppStart.runUntil(() -> AppStart.withText(list, "Cambie Gardens")));
    }
}
