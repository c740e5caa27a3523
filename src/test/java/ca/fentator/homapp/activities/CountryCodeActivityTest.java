/*
 * Checks that CountryCodeActivity fills its list without a backend and, when an entry is tapped,
 * finishes with RESULT_OK and returns both the dial code and the country name under the activity's
 * two extra keys.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    @Test
    public void pickingACountryFromTheBundledListReturnsItsCode() {
        CountryCodeActivity activity = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.country_code_list);

        // Stays -1 unless some row shows +86; if several rows matched, the last one would win.
        int position = -1;
        // Each row is rendered through the adapter rather than read from attached children, so
        // rows beyond the visible screen are searched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("+86".equals(((TextView) row.findViewById(R.id.country_code_number)).getText().toString())) {
                position = i;
            }
        }
        assertTrue("bundled list holds +86", position >= 0);

        // performItemClick goes through the ListView's item click listener, as a real tap would.
        shadowOf(list).performItemClick(position);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("+86", result.getStringExtra(CountryCodeActivity.COUNTRY_CODE_EXTRA_KEY));
        assertEquals("China", result.getStringExtra(CountryCodeActivity.COUNTRY_NAME_EXTRA_KEY));
    }
}
