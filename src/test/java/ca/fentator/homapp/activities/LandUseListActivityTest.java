/*
 * Opens the land-use list, checks that it has four categories, and confirms that the first
 * category opens a detail screen with five rows.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandUseListActivityTest {

    @Test
    public void aCategoryOpensItsZones() throws Exception {
        LandUseListActivity list = Robolectric.buildActivity(LandUseListActivity.class).setup().get();
        RecyclerView categories = list.findViewById(R.id.land_use_list);
        // The count is checked straight after setup with no backend started, so the four
        // categories are present at once.
        assertEquals(4, categories.getAdapter().getItemCount());

        // The first row's holder is still awaited, because its layout can lag behind the adapter
        // count.
        AppStart.runUntil(() -> categories.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        LandUseDetailActivity zones = Robolectric.buildActivity(LandUseDetailActivity.class, detail).setup().get();
        // Two headers, the two one-family zones, and the map link.
        assertEquals(5, ((RecyclerView) zones.findViewById(R.id.zoning_list)).getAdapter().getItemCount());
    }
}
