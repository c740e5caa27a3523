package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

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
        infoText(listings[0], "42");
        listings[0].findViewById(R.id.toolbar_action_img_1).performClick();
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
        save.performClick();
        assertEquals("Filter 1", save.getText().toString());

        save.performClick();
        Intent saved = shadowOf(filter).getNextStartedActivity();
        SavedFiltersActivity savedFilters = Robolectric.buildActivity(SavedFiltersActivity.class, saved).setup().get();
        RecyclerView list = savedFilters.findViewById(R.id.saved_filter_list);
        AppStart.runUntil(() -> list.getChildCount() == 1 ? list : null).getChildAt(0).performClick();

        Intent listingsIntent = shadowOf(savedFilters).getNextStartedActivity();
        assertEquals(142, listingsIntent.getIntExtra("listings_type_extra", 0));
        // The listings screen below (reused through SINGLE_TOP) shows the 14 sample apartments.
        assertTrue(infoText(listings[0], "14 ").startsWith("14 listings"));
    }
}
