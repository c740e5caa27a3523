/*
 * Checks the market-trends screen. Once this month's text is filled it must mention both the
 * residential and the condo market types. Last month's text must contain a sales ratio, and the
 * two texts must differ.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewTrendsActivityTest {

    @Test
    public void showsThisAndLastMonthsFiguresForHousesAndCondos() throws Exception {
        AppStart.startBackend();
        NewTrendsActivity activity = Robolectric.buildActivity(NewTrendsActivity.class).setup().get();
        TextView thisMonth = activity.findViewById(R.id.this_month_text);
        TextView lastMonth = activity.findViewById(R.id.last_month_text);
        // Empty text means the figures have not arrived yet. The filled text is returned so it can
        // be checked.
        String text = AppStart.runUntil(() -> thisMonth.getText().length() > 0 ? thisMonth.getText().toString() : null);
        assertTrue(text, text.contains(activity.getString(R.string.market_type_residential)));
        assertTrue(text, text.contains(activity.getString(R.string.market_type_condo)));
        assertTrue(lastMonth.getText().toString().contains("Sales ratio"));
        // Fails if both views show the same text, such as the same month's figures twice.
        assertEquals(false, text.equals(lastMonth.getText().toString()));
    }
}
