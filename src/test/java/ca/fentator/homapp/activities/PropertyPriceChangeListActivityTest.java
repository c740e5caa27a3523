package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyPriceChangeListActivityTest {

    @Test
    public void listsOnlyTheListingsWhosePriceDropped() throws Exception {
        AppStart.startBackend();
        PropertyPriceChangeListActivity activity = Robolectric.buildActivity(PropertyPriceChangeListActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.info_text);
        String text = AppStart.runUntil(() -> info.getText().length() > 0 ? info.getText().toString() : null);
        int found = Integer.parseInt(text.replaceAll("^\\D*(\\d+).*$", "$1"));
        // Of the 42 sample listings, 11 have a last price change that is a drop.
        assertEquals(text, 11, found);
    }
}
