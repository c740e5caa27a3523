/*
 * Drives the assignment list in Robolectric. Each test starts the app, taps the Home grid cell
 * labelled Assignments and takes the activity that tap starts. One test checks that the first row
 * opens a detail screen with the matching post id and title; the other checks that the history
 * button opens a listings screen. Both reach the list through openAssignments, so a change to how
 * the grid labels or starts that screen breaks both.
 */
package ca.fentator.homapp.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.AssignmentDetailActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The assignment list, as the Home grid's "Assignments" cell opens it. */
@RunWith(RobolectricTestRunner.class)
public class PropertyListFragmentTest {

    private static Activity openAssignments() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        // The lambda gives null until the grid has bound a view with that text.
        // findContainingItemView climbs from that text view to the whole cell, and the click goes
        // to the cell.
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "Assignments"))).performClick();
        return AppStart.next(main);
    }

    @Test
    public void anAssignmentRowOpensItsDetail() throws Exception {
        Activity assignments = openAssignments();
        assertEquals("Assignments", ((TextView) assignments.findViewById(R.id.toolbar_title)).getText().toString());
        TextView info = assignments.findViewById(R.id.info_text);
        // assignments.json holds eight assignments.
        AppStart.runUntil(() -> info.getText().toString().startsWith("8 listings") ? info : null);
        // The count is awaited first, so the rows read below belong to the loaded list.
        RecyclerView list = assignments.findViewById(R.id.property_listings);
        TextView title = AppStart.runUntil(() -> list.getChildCount() > 0 ? (TextView) list.getChildAt(0).findViewById(R.id.developer) : null);
        assertEquals("Vancouver assignment #1", title.getText().toString());
        list.getChildAt(0).performClick();

        Activity detail = AppStart.next(assignments);
        assertEquals(AssignmentDetailActivity.class, detail.getClass());
        TextView detailTitle = detail.findViewById(R.id.title_text);
        AppStart.runUntil(() -> detailTitle.getText().length() > 0 ? detailTitle : null);
        assertEquals("700", detail.getIntent().getStringExtra("post_id"));
        assertEquals("Vancouver assignment #1", detailTitle.getText().toString());
    }

    @Test
    public void theHistoryButtonOpensTheRecentlyViewedListings() throws Exception {
        Activity assignments = openAssignments();
        assignments.findViewById(R.id.view_history_button).performClick();

        Activity history = AppStart.next(assignments);
        assertEquals(PropertyListingsActivity.class, history.getClass());
        // The default of -1 makes a missing extra fail the check instead of matching by accident.
        assertEquals(146, history.getIntent().getIntExtra("listings_type_extra", -1));
        assertEquals("Recently viewed", ((TextView) history.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
