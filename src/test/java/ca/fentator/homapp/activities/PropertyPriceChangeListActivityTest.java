/*
 * Checks the price-change screen against the sample backend: the number of price drops it counts,
 * and the two links it offers, one to recently viewed listings and one to today's drops, each
 * reached from the home grid.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        // Waits for any non-empty info text, since the test reads whatever count it shows.
        String text = AppStart.runUntil(() -> info.getText().length() > 0 ? info.getText().toString() : null);
        // The regex keeps the first run of digits, so "11 listings" becomes "11"; text with no
        // digits stays unchanged and parseInt throws.
        int found = Integer.parseInt(text.replaceAll("^\\D*(\\d+).*$", "$1"));
        // Of the 42 sample listings, 11 have a last price change that is a drop.
        assertEquals(text, 11, found);
    }

    @Test
    public void theHistoryButtonOpensTheRecentlyViewedListings() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        // The Price Change tile is clicked through its containing grid item, and AppStart.next
        // yields the screen that click opened.
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "Price Change"))).performClick();
        Activity priceChange = AppStart.next(main);
        assertEquals(PropertyPriceChangeListActivity.class, priceChange.getClass());
        priceChange.findViewById(R.id.view_history_button).performClick();

        Activity history = AppStart.next(priceChange);
        assertEquals(PropertyListingsActivity.class, history.getClass());
        // History opens the general listings screen with type 146 and the Recently viewed title.
        assertEquals(146, history.getIntent().getIntExtra("listings_type_extra", -1));
        assertEquals("Recently viewed", ((TextView) history.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void todaysLinkOpensTodaysPriceDrops() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "Price Change"))).performClick();
        Activity priceChange = AppStart.next(main);
        TextView info = priceChange.findViewById(R.id.info_text);
        // Of the 11 price drops, 1087 Lonsdale Ave is the one listed today.
        AppStart.runUntil(() -> info.getText().toString().endsWith(" View") ? info : null).performClick();

        // The info line is clicked once it ends with " View", and it must open the new-listings
        // type of the listings screen.
        Activity today = AppStart.next(priceChange);
        assertEquals(PropertyListingsActivity.TYPE_NEW_LISTINGS, today.getIntent().getIntExtra("listings_type_extra", -1));
        RecyclerView list = today.findViewById(R.id.property_listings);
        AppStart.runUntil(() -> AppStart.withText(list, "1087 Lonsdale Ave"));
        // The Cambie St listing must be absent once the Lonsdale row has shown, so the list is
        // restricted rather than merely loaded.
        assertNull(AppStart.withText(list, "147 Cambie St"));
    }
}
