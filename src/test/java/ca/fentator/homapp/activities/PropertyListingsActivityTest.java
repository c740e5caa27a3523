/*
 * Drives the property listings screen under Robolectric against a local sample backend and checks
 * what the user sees: info-line counts, the first row, keyword and realtor narrowing, retry limits
 * and the open-house map. Each test builds the activity from an intent carrying a listings type,
 * sometimes with more extras, then waits through AppStart.runUntil with a lambda that yields null
 * until the wanted state appears. open starts the backend before building, while build uses
 * whatever server an earlier call set up. Tests that install their own dropping or holding server
 * therefore call build directly.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PropertyListingsActivityTest {

    /** Starts the listings screen as the home grid does, and waits for its info line. */
    private static PropertyListingsActivity open(int type) throws Exception {
        AppStart.startBackend();
        return build(type);
    }

    /** Starts the listings screen on whatever server the app points at. */
    private static PropertyListingsActivity build(int type) {
        // The listings type travels as an int extra under listings_type_extra, and setup() runs
        // create, start and resume, so the views exist when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyListingsActivity.class);
        intent.putExtra("listings_type_extra", type);
        return Robolectric.buildActivity(PropertyListingsActivity.class, intent).setup().get();
    }

    /**
     * Waits until the info line starts with the given prefix and returns its full text. The prefix
     * lets a caller wait out an earlier count: "6 " skips the unfiltered "42 listings" text and
     * would not match "60 listings".
     */
    private static String infoText(Activity activity, String startsWith) throws Exception {
        TextView info = activity.findViewById(R.id.info_text);
        return AppStart.runUntil(() -> info.getText().toString().startsWith(startsWith) ? info.getText().toString() : null);
    }

    /**
     * Returns the first row's address once the list has laid out at least one child; until then
     * the lambda yields null and the wait goes on.
     */
    private static String firstAddress(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.property_listings);
        return AppStart.runUntil(() -> list.getChildCount() > 0
                ? ((TextView) list.getChildAt(0).findViewById(R.id.tv_address)).getText().toString() : null);
    }

    @Test
    public void mlsListingsShowTheCountAndTheRows() throws Exception {
        PropertyListingsActivity activity = open(142);
        // The 42 sample listings, 10 of them listed on the newest day.
        assertEquals("42 listings, 10 new today. View", infoText(activity, "42"));
        // Only checks that the first address contains a comma, not which listing comes first.
        assertTrue(firstAddress(activity).contains(","));
    }

    @Test
    public void aServerThatKeepsDroppingTheLineIsTriedOnlyAFewTimes() throws Exception {
        // The dropping server counts each connection it accepts, and the count is read before and
        // after an idle spell to see whether retries have stopped.
        AtomicInteger connections = AppStart.startDroppingServer();
        PropertyListingsActivity activity = build(142);
        SwipeRefreshLayout refresher = activity.findViewById(R.id.properties_refresher);
        // Waits for at least four connections and for the refresh spinner to stop, the point at
        // which the screen has given up.
        AppStart.runUntil(() -> connections.get() >= 4 && !refresher.isRefreshing() ? refresher : null);
        int tries = connections.get();
        // A retry still scheduled would raise the count during these two seconds and fail the
        // assertion below.
        AppStart.runFor(Duration.ofSeconds(2));
        assertEquals(tries, connections.get());
    }

    @Test
    public void aTypeChosenWhileTheNextPageLoadsListsOnlyThatType() throws Exception {
        // Requests containing "from":20, the page starting at item 20, are held until the latch is
        // counted down, so that page's reply can be made to arrive late.
        CountDownLatch nextPage = AppStart.startHoldingServer("\"from\":20");
        PropertyListingsActivity activity = build(142);
        infoText(activity, "42");
        RecyclerView list = activity.findViewById(R.id.property_listings);
        // Scrolling to position 20 brings the browse-more row into view so it can be found and
        // clicked, which requests the held page.
        list.scrollToPosition(20);
        AppStart.runUntil(() -> list.<View>findViewById(R.id.browse_more_button)).performClick();

        // The type is changed while that page is still held, and the townhouse count must show
        // before the latch opens.
        AppStart.pick(activity.findViewById(R.id.type_spinner), "Townhouse");
        infoText(activity, "14");
        // Releasing the latch now makes the all-types reply arrive after the townhouse list, and
        // the one-second run lets it land.
        nextPage.countDown();
        AppStart.runFor(Duration.ofSeconds(1));
        PropertyListAdapter adapter = (PropertyListAdapter) list.getAdapter();
        // The held page of all types comes back after the 14 townhouses have replaced the list.
        assertEquals(14, adapter.getItemCount() - 1);
        for (int i = 0; i < 14; i++) {
            assertEquals("townhouse", adapter.getProperty(i).type_of_dwelling_slug);
        }
    }

    @Test
    public void keywordFromTheSearchScreenNarrowsTheList() throws Exception {
        PropertyListingsActivity activity = open(142);
        infoText(activity, "42");
        // Tapping the keyword mask starts SearchActivity; the shadow records the intent instead of
        // launching it.
        activity.findViewById(R.id.search_keyword_mask).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        // The search screen is built from the recorded intent so it sees the same extras, and the
        // IME search action submits the keyword and finishes that screen.
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        EditText input = searchActivity.findViewById(R.id.search_input);
        input.setText("Lonsdale");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(searchActivity.isFinishing());

        // The result code and data are fed back to the listings screen by hand, as the system
        // would on return.
        shadowOf(activity).receiveResult(search, shadowOf(searchActivity).getResultCode(),
                shadowOf(searchActivity).getResultIntent());
        // Six sample listings name Lonsdale in their address or sub-area.
        assertEquals("6 listings, 4 new today. View", infoText(activity, "6 "));
    }

    @Test
    public void theSearchButtonReturnsTheTypedKeyword() throws Exception {
        // Built without an intent, the search screen needs no extras to return a keyword.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText(" Lonsdale ");
        // The padded " Lonsdale " must come back as "Lonsdale", so the button path trims the typed
        // text before returning it under EXTRA_KEYWORD.
        search.findViewById(R.id.search_button).performClick();
        assertTrue(search.isFinishing());
        assertEquals("Lonsdale", shadowOf(search).getResultIntent().getStringExtra(SearchActivity.EXTRA_KEYWORD));
    }

    @Test
    public void aRealtorsPageListsOnlyThatRealtorsListings() throws Exception {
        AppStart.startBackend();
        // As a realtor card or a scanned realtor code opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyListingsActivity.class)
                .putExtra("listings_type_extra", 148)
                .putExtra("realtor_ids_extra", "RT001");
        // The realtor ids go in as a string extra beside listings type 148.
        PropertyListingsActivity activity = Robolectric.buildActivity(PropertyListingsActivity.class, intent).setup().get();
        // The prefix "1" only waits for a count to show; the full "11 listings" check follows and
        // prints the text if it fails.
        String text = infoText(activity, "1");

        // The toolbar title must equal the realtor_listings string resource.
        assertEquals(activity.getString(R.string.realtor_listings), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Linda Chen (RT001) lists 11 of the 42 sample listings.
        assertTrue(text, text.startsWith("11 listings"));
    }

    @Test
    public void theOpenHousesMapViewShowsTheOpenHousesOnTheMap() throws Exception {
        // Location permission is granted before the app launches, so the map screen starts with
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        // Finds the grid item holding the text Open House and clicks it; AppStart.next then yields
        // the screen that click opened.
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "Open House"))).performClick();
        Activity openHouses = AppStart.next(main);
        // The toolbar action on the open-houses list opens the map view.
        openHouses.findViewById(R.id.toolbar_action).performClick();

        Activity map = AppStart.next(openHouses);
        MapView mapView = map.findViewById(R.id.map);
        assertTrue(mapView.isShown());
        // A one-slot array carries the map out of the callback, since a lambda cannot assign a
        // local, and runUntil waits for the slot to be filled.
        GoogleMap[] google = new GoogleMap[1];
        mapView.getMapAsync(g -> google[0] = g);
        AppStart.runUntil(() -> google[0]);
        // The user stands by the open house at 49.28341, -123.1385 (properties.json).
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(49.28341);
        here.setLongitude(-123.1385);
        here.setTime(System.currentTimeMillis());
        // The simulated fix goes through the shadowed LocationManager to the listeners the map
        // screen registered.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // The markers list is read through the field named markers; it is fetched once, so the
        // wait below relies on that same list filling in place.
        Field field = GoogleMap.class.getDeclaredField("markers");
        field.setAccessible(true);
        List<?> markers = (List<?>) field.get(google[0]);
        AppStart.runUntil(() -> markers.isEmpty() ? null : markers);
        // The first marker must sit at the user's longitude to within 1e-6 degrees.
        assertEquals(-123.1385, ((Marker) markers.get(0)).getPosition().longitude, 1e-6);
    }
}
