/*
 * Checks the forced metro-area picker. start(context, true) launches the list, the back press is
 * ignored, and tapping the Toronto row stores that name in CityManager and finishes the screen.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetroAreaListActivityTest {

    @Test
    public void aForcedChoiceCannotBeSkippedAndTappingAMetroAreaSelectsIt() throws Exception {
        AppStart.startBackend();
        CityManager.getInstance().setSelectedMetroAreaName("");
        // start is called on the application, so its launch is recorded on the application's
        // shadow and the intent is taken from there.
        MetroAreaListActivity.start(RuntimeEnvironment.getApplication(), true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MetroAreaListActivity activity = Robolectric.buildActivity(MetroAreaListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Exactly two rows are expected, so the wait ends only when both metro areas are laid out.
        AppStart.runUntil(() -> list.getChildCount() == 2 ? list : null);

        // With the forced flag, back must not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The row is found by name rather than position, so list order does not matter. If no row
        // matches, toronto stays null and the click throws a NullPointerException.
        TextView toronto = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_metro_area_name);
            if ("Toronto".equals(name.getText().toString())) {
                toronto = name;
            }
        }
        toronto.performClick();

        assertEquals("Toronto", CityManager.getInstance().getSelectedMetroAreaName());
        assertTrue(activity.isFinishing());
    }
}
