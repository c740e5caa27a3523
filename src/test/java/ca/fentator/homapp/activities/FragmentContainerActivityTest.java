/*
 * Drives the rent map in FragmentContainerActivity. Location permission is granted and a GPS fix
 * is simulated at a rental's coordinates. The test taps that rental's pin, then the info window
 * that appears, and expects the drawer's RentListAdapter to fill with properties. Tapping the
 * first drawer row must then start RentDetailActivity. The GoogleMap is captured from getMapAsync
 * into a one-element array, so later projection calls can turn the rental's LatLng into screen
 * pixels.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.RentListAdapter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FragmentContainerActivityTest {

    @Test
    public void aRentalPinOnTheRentMapOpensTheDrawerAndTheDetail() throws Exception {
        AppStart.startBackend();
        // Granted before setup(), so the permission is in place when the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The intent the home grid's "rental_map" cell builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("toolbar_title", "Map").putExtra("fragment_extra", 101)
                .putExtra("map_content_type", "rent_map_content");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        MapView mapView = activity.findViewById(R.id.rent_map);
        GoogleMap[] google = new GoogleMap[1];
        mapView.getMapAsync(g -> google[0] = g);
        // Waits until the map callback has filled the array.
        AppStart.runUntil(() -> google[0]);
        // The user stands by rentals.json's first rental, in Vancouver.
        LatLng rental = new LatLng(49.29576, -123.11566);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(rental.latitude);
        here.setLongitude(rental.longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // Tap its pin once the map has loaded the rentals in view, then the pin's info window.
        RecyclerView drawerList = activity.findViewById(R.id.rent_property_listings);
        RentListAdapter drawer = (RentListAdapter) drawerList.getAdapter();
        // The tap is repeated on each pass because the pin exists only once the rentals in view
        // have loaded; the lambda yields the MapView's last child once it has any, and that child
        // is treated as the info window.
        AppStart.runUntil(() -> {
            Point p = google[0].getProjection().toScreenLocation(rental);
            // Five pixels above the projected point lands on the marker icon rather than on its
            // anchor at the bottom edge.
            tap(mapView, p.x, p.y - 5);
            return mapView.getChildCount() > 0 ? mapView.getChildAt(mapView.getChildCount() - 1) : null;
        });
        // Runs pending main-looper work so the info window's translation and measured size are
        // settled before they are read.
        ShadowLooper.idleMainLooper();
        View infoWindow = mapView.getChildAt(mapView.getChildCount() - 1);
        // Taps the info window's centre, worked out from its translation plus half its measured
        // size; with translationX 200 and width 300, the tap lands at x 350.
        tap(mapView, (int) (infoWindow.getTranslationX() + infoWindow.getMeasuredWidth() / 2),
                (int) (infoWindow.getTranslationY() + infoWindow.getMeasuredHeight() / 2));
        AppStart.runUntil(() -> drawer.getPropertyCount() > 0 ? drawer : null);
        assertTrue(drawer.getPropertyCount() > 0);

        AppStart.runUntil(() -> drawerList.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /**
     * Dispatches a single ACTION_UP at (x, y), with its down time and event time both set to now
     * and no ACTION_DOWN before it.
     */
    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
