/*
 * Exercises FilterActivity opened from PropertyListingsActivity with listings type 142: applying a
 * dwelling type, saving a filter and reopening it from SavedFiltersActivity, and the limit of five
 * saved filters. The first two tests build the listings and filter screens directly. They keep the
 * listings activity in a one-element array so the helper can hand it back, and then read the
 * posted results from that listings screen's info text. The third test starts from the app's home
 * grid instead. Saved filters are held through UserManager's static instance, which is cleared
 * before each test.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /** UserManager holds on to the first test's preferences: each test starts with no saved filters. */
    @Before
    public void freshPreferences() throws Exception {
        // The field is found by the name "instance", which must match UserManager's declared
        // field, or getDeclaredField throws NoSuchFieldException.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Waits until the info text starts with the given prefix and returns the whole text; the
     * trailing space in a prefix such as "14 " keeps a count like 140 from matching.
     */
    private static String infoText(PropertyListingsActivity activity, String startsWith) throws Exception {
        TextView info = activity.findViewById(R.id.info_text);
        return AppStart.runUntil(() -> info.getText().toString().startsWith(startsWith) ? info.getText().toString() : null);
    }

    /** The MLS list as the home grid opens it, then its filter icon. */
    private static FilterActivity openFromListings(PropertyListingsActivity[] listings) throws Exception {
        AppStart.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyListingsActivity.class);
        intent.putExtra("listings_type_extra", 142);
        listings[0] = Robolectric.buildActivity(PropertyListingsActivity.class, intent).setup().get();
        // The unfiltered list must have loaded its 42 listings before the filter icon is used.
        infoText(listings[0], "42");
        listings[0].findViewById(R.id.toolbar_action_img_1).performClick();
        // The filter screen is built from the intent the icon started, so it gets whatever extras
        // the listings screen put on it.
        Intent filter = shadowOf(listings[0]).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        return Robolectric.buildActivity(FilterActivity.class, filter).setup().get();
    }

    @Test
    public void findAppliesTheDwellingTypeToTheListings() throws Exception {
        PropertyListingsActivity[] listings = new PropertyListingsActivity[1];
        FilterActivity filter = openFromListings(listings);
        ((RadioGroup) filter.findViewById(R.id.dwelling_selector)).getChildAt(1).performClick();
        filter.findViewById(R.id.find_button).performClick();

        // Find starts another intent for type 142 with should_defer_initial_request set to true;
        // the count is then checked on the original listings screen.
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(142, next.getIntExtra("listings_type_extra", 0));
        assertTrue(next.getBooleanExtra("should_defer_initial_request", false));
        // The listings screen under the filter takes the posted filter: 14 of the 42 are houses.
        assertTrue(infoText(listings[0], "14 ").startsWith("14 listings"));
    }

    @Test
    public void aSavedFilterIsListedAndReopensTheListings() throws Exception {
        PropertyListingsActivity[] listings = new PropertyListingsActivity[1];
        FilterActivity filter = openFromListings(listings);
        ((RadioGroup) filter.findViewById(R.id.dwelling_selector)).getChildAt(3).performClick();
        TextView save = filter.findViewById(R.id.save_filter_button);
        // The first click on a filter that is not yet saved saves it and relabels the button with
        // its name.
        save.performClick();
        assertEquals("Filter 1", save.getText().toString());

        // A second click on the already saved filter starts SavedFiltersActivity instead of saving
        // again.
        save.performClick();
        Intent saved = shadowOf(filter).getNextStartedActivity();
        SavedFiltersActivity savedFilters = Robolectric.buildActivity(SavedFiltersActivity.class, saved).setup().get();
        RecyclerView list = savedFilters.findViewById(R.id.saved_filter_list);
        // Waits for exactly one saved row, then taps it.
        AppStart.runUntil(() -> list.getChildCount() == 1 ? list : null).getChildAt(0).performClick();

        Intent listingsIntent = shadowOf(savedFilters).getNextStartedActivity();
        assertEquals(142, listingsIntent.getIntExtra("listings_type_extra", 0));
        // The listings screen below (reused through SINGLE_TOP) shows the 14 sample apartments.
        assertTrue(infoText(listings[0], "14 ").startsWith("14 listings"));
    }

    @Test
    public void aSixthFilterAsksToDeleteOneOfTheFiveSavedFirst() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "MLS Listings"))).performClick();
        Activity listings = AppStart.next(main);
        listings.findViewById(R.id.toolbar_action_img_1).performClick();
        Activity filter = AppStart.next(listings);
        RadioGroup dwelling = filter.findViewById(R.id.dwelling_selector);
        TextView save = filter.findViewById(R.id.save_filter_button);
        for (int i = 1; i <= 5; i++) {
            // 1 + i % 3 gives children 2, 3, 1, 2, 3 for i = 1 to 5, so no two saves in a row use
            // the same dwelling choice.
            dwelling.getChildAt(1 + i % 3).performClick();
            save.performClick();
        }
        assertEquals("Filter 5", save.getText().toString());

        // Child 1 differs from the last save's child 3, so this is a sixth filter that differs
        // from the one just saved.
        dwelling.getChildAt(1).performClick();
        save.performClick();
        // Past five, the limit is shown as a dialog rather than as a sixth name on the button.
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertEquals("You can save at most 5 filters. Delete one first?",
                ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
    }
}
