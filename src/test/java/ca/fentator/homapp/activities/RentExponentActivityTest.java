/*
 * Checks that the rent index screen shows an average monthly rent and that choosing Surrey in the
 * area spinner updates both the figure and the area label.
 */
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
public class RentExponentActivityTest {

    @Test
    public void showsTheAverageRentForTheChosenArea() throws Exception {
        AppStart.startBackend();
        RentExponentActivity activity = Robolectric.buildActivity(RentExponentActivity.class).setup().get();
        TextView index = activity.findViewById(R.id.index_text);
        // A dollar sign marks the first figure as loaded, and that text is kept to detect the
        // change after the area switch.
        String all = AppStart.runUntil(() -> index.getText().toString().contains("$") ? index.getText().toString() : null);
        SpinnerTextAdapter areas = (SpinnerTextAdapter) ((Spinner) activity.findViewById(R.id.area_spinner)).getAdapter();
        // Areas must already be listed once the first figure shows, or Surrey could not be
        // selected.
        assertTrue(areas.getCount() > 1);

        areas.selectPosition(areas.findPosition("Surrey"));

        // Waits for any text different from the first figure rather than a specific value, so the
        // check below sees the updated one.
        String surrey = AppStart.runUntil(() -> !index.getText().toString().equals(all) ? index.getText().toString() : null);
        // Surrey's sample rentals ask 4,870, 1,930 and 3,350 a month: 3,383 on average.
        assertTrue(surrey, surrey.contains("$3,383"));
        assertEquals("Surrey", ((TextView) activity.findViewById(R.id.area_text)).getText().toString());
    }
}
