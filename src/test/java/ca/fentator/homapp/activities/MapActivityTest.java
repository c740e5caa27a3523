/*
 * Checks that MapActivity centres its map on the location given to MapDialogFragment, which takes
 * longitude first. The dialog is shown on a plain host activity and its Go button starts
 * MapActivity. That intent builds the map screen, and the camera target is read back from the
 * SupportMapFragment in map_container.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ca.fentator.homapp.R;
import ca.fentator.homapp.views.MapDialogFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void centresTheMapOnThePointGivenLongitudeFirst() {
        // The way MapDialogFragment's Go button starts it when no navigation app is installed.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapDialogFragment dialog = new MapDialogFragment();
        // Longitude -123.1207 comes first and latitude 49.2827 second. The checks below expect
        // them back as the camera's latitude 49.2827 and longitude -123.1207.
        dialog.setLocation(-123.1207, 49.2827);
        dialog.showOn(host.getSupportFragmentManager());
        // Running the main looper lets the dialog actually show, so bt_go can be found in its
        // view.
        ShadowLooper.idleMainLooper();
        dialog.getDialog().findViewById(R.id.bt_go).performClick();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.map_container);
        // The one-element array lets the callback store the map, because a lambda can only capture
        // effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment).getMapAsync(googleMap -> map[0] = googleMap);
        // getMapAsync hands over the map through the main looper, so the looper is idled before
        // map[0] is read.
        ShadowLooper.idleMainLooper();

        assertEquals(49.2827, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(-123.1207, map[0].getCameraPosition().target.longitude, 1e-6);
        // Only a lower bound is checked for zoom, so any level above 10 passes.
        assertTrue(map[0].getCameraPosition().zoom > 10);
    }
}
