/*
 * Checks the school screens against the running sample backend. One test starts the backend and
 * opens the school list directly. It waits for the info text, picks Secondary through the level
 * spinner's adapter, and expects the level label to change and the count in the info text to fall.
 * The other test walks from the home grid's Schools cell to a school's detail. From there its
 * catchment link opens a listings screen, and the test checks the extras and the listing count
 * passed along.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoolListingsActivityTest {

    @Test
    public void aLevelChosenFromTheServersMenuNarrowsTheSchools() throws Exception {
        AppStart.startBackend();
        SchoolListingsActivity activity = Robolectric.buildActivity(SchoolListingsActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.info_text);
        // Keeps the first non-empty info text as the unfiltered text; the lambda returns null
        // while the text is still empty, so runUntil keeps waiting.
        String all = AppStart.runUntil(() -> info.getText().length() > 0 ? info.getText().toString() : null);
        SpinnerTextAdapter levels = (SpinnerTextAdapter) ((Spinner) activity.findViewById(R.id.level_spinner)).getAdapter();
        assertTrue(levels.getCount() > 0);

        // findPosition looks up the spinner row by its label, so the test does not rely on where
        // Secondary stands in the server's list.
        int secondary = levels.findPosition("Secondary");
        levels.selectPosition(secondary);

        // The narrowed text is whatever the info text becomes once it differs from the unfiltered
        // one.
        String narrowed = AppStart.runUntil(() -> !info.getText().toString().equals(all) ? info.getText().toString() : null);
        assertEquals("Secondary", ((TextView) activity.findViewById(R.id.level_text)).getText().toString());
        // Every non-digit is stripped before parsing, so a text such as "12 schools" reads as 12;
        // the narrowed text is the failure message.
        assertTrue(narrowed, Integer.parseInt(narrowed.replaceAll("\\D", "")) < Integer.parseInt(all.replaceAll("\\D", "")));
    }

    @Test
    public void aSchoolsDetailShowsItAndItsCatchmentLinkListsTheListingsThere() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "Schools"))).performClick();
        Activity schools = AppStart.next(main);
        RecyclerView list = schools.findViewById(R.id.school_list);
        list.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(list, "Kitsilano Elementary"))).performClick();

        Activity detail = AppStart.next(schools);
        assertEquals("Kitsilano Elementary", ((TextView) detail.findViewById(R.id.school_name_text)).getText().toString());
        TextView catchment = detail.findViewById(R.id.catchment_units);
        assertEquals("4 listings in catchment", catchment.getText().toString());
        catchment.performClick();

        Activity listings = AppStart.next(detail);
        // The catchment link opens listings with type 147 and catchment 300, read by their raw
        // extra keys with -1 as the missing value.
        assertEquals(147, listings.getIntent().getIntExtra("listings_type_extra", -1));
        assertEquals(300, listings.getIntent().getIntExtra("catchment_id_extra", -1));
        TextView info = listings.findViewById(R.id.info_text);
        // The four sample listings within 3.5 km of the school.
        assertEquals("4 listings, 4 new today. View",
                AppStart.runUntil(() -> info.getText().length() > 0 ? info.getText().toString() : null));
    }
}
