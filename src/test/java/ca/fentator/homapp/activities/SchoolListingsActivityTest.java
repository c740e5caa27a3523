package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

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
        String all = AppStart.runUntil(() -> info.getText().length() > 0 ? info.getText().toString() : null);
        SpinnerTextAdapter levels = (SpinnerTextAdapter) ((Spinner) activity.findViewById(R.id.level_spinner)).getAdapter();
        assertTrue(levels.getCount() > 0);

        int secondary = levels.findPosition("Secondary");
        levels.selectPosition(secondary);

        String narrowed = AppStart.runUntil(() -> !info.getText().toString().equals(all) ? info.getText().toString() : null);
        assertEquals("Secondary", ((TextView) activity.findViewById(R.id.level_text)).getText().toString());
        assertTrue(narrowed, Integer.parseInt(narrowed.replaceAll("\\D", "")) < Integer.parseInt(all.replaceAll("\\D", "")));
    }
}
