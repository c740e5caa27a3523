/*
 * Checks that the compare screen shows the stored listings side by side in the order they were
 * added. The CompareManager list is emptied and two MLS numbers are added. The view must then show
 * two columns whose addresses match those listings in that order, with the empty message hidden.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CompareManager;
import ca.fentator.homapp.views.HorizontalScrollCompareHousesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListingsCompareActivityTest {

    @Test
    public void theListingsKeptForComparingAreShownSideBySide() throws Exception {
        AppStart.startBackend();
        CompareManager compare = CompareManager.getInstance(RuntimeEnvironment.getApplication());
        // Items left over from earlier runs would change the count of 2 awaited below, so every
        // stored item is removed first.
        for (String mls : compare.getItems()) {
            compare.remove(mls);
        }
        compare.add("R2804106");
        compare.add("R2804000");

        ListingsCompareActivity activity = Robolectric.buildActivity(ListingsCompareActivity.class).setup().get();
        HorizontalScrollCompareHousesView view = activity.findViewById(R.id.compare_view);
        // A count of 2 means both listings have been loaded into the view.
        AppStart.runUntil(() -> view.getCount() == 2 ? view : null);

        TextView first = view.getContentView().getChildAt(0).findViewById(R.id.cmp_item_address);
        TextView second = view.getContentView().getChildAt(1).findViewById(R.id.cmp_item_address);
        // Column 0 is R2804106 and column 1 is R2804000, the same order as the add calls.
        assertTrue(first.getText().toString(), first.getText().toString().contains("194 W 4th Ave"));
        assertTrue(second.getText().toString(), second.getText().toString().contains("100 Oak St"));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
    }
}
