/*
 * Drives the main screen through the real launch path under Robolectric, with AppStart's loopback
 * backend behind it. startWithFixAt grants location access, clears the saved metro area, launches
 * through the splash, accepts the privacy dialog and then the location tips in that order, and
 * feeds the Map tab a GPS fix; selectedMetroArea then polls until a metro area is chosen. The
 * other tests cover rejecting the privacy policy, the terms link and its way back, and the profile
 * tab badge for a friend request made through the API before launch.
 */
package ca.fentator.homapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.activities.AccountSession;
import ca.fentator.homapp.fragments.MapFragment;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.requests.InteractiveAddFriendRequest;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.tabs.TabLayout;

import homapp.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app with no metro area saved, agrees to its prompts and gives the Map tab a location fix. */
    private static Activity startWithFixAt(double latitude, double longitude) throws Exception {
        // Both location permissions are granted up front, so the location request made after the
        // tips dialog needs no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // An empty name counts as nothing saved, which matches selectedMetroArea treating "" the
        // same as null.
        CityManager.getInstance().setSelectedMetroAreaName("");

        // launch returns only once the main screen's decor view has a nonzero width, so the
        // dialogs and views below already exist.
        Activity main = AppStart.launch();
        LocationManager locationManager = main.getSystemService(LocationManager.class);
        // Enables the same GPS provider that the simulated fix below is reported on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The privacy dialog is the platform AlertDialog, while the tips dialog below is the
        // androidx one, so each cast must match its dialog.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, so the next dialog is showing before
        // getLatestDialog fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        // The location tips come next; "I know" asks for location.
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.TAB_MAP).select();
        // The fix carries the current time rather than zero, so it reads as a fresh reading.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        return main;
    }

    /**
     * Polls through AppStart.runUntil, so the wait is bounded at 600 rounds of 100 ms looper time,
     * after which it fails with "timed out".
     */
    private static String selectedMetroArea() throws Exception {
        return AppStart.runUntil(() -> {
            String name = CityManager.getInstance().getSelectedMetroAreaName();
            // Null and "" both mean not chosen yet, and returning null keeps runUntil waiting.
            return name == null || name.isEmpty() ? null : name;
        });
    }

    @Test
    public void theAppStartsThroughTheSplashAndTheMapTabShowsListingsAroundTheLocationFix() throws Exception {
        // These coordinates are expected to fall in the Vancouver metro area.
        Activity main = startWithFixAt(49.28341, -123.1385);

        // Keeps the last MapFragment among the fragments; if there is none, map stays null and the
        // getView call below throws.
        Fragment map = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            map = fragment instanceof MapFragment ? fragment : map;
        }
        // A one-element array lets the callback lambda store the map, since captured locals must
        // be effectively final.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((MapView) map.getView().findViewById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        // GoogleMap's private markers list is read reflectively to see whether any listing marker
        // has been placed.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        // Waits until the map is ready and holds at least one marker.
        AppStart.runUntil(() -> googleMap[0] != null && !((List<?>) get(markers, googleMap[0])).isEmpty() ? googleMap[0] : null);
        // The fix also chose the metro area, since none was saved.
        assertEquals("Vancouver", selectedMetroArea());
    }

    @Test
    public void aLocationFixInTorontoSelectsTorontoAndHomeShowsItsFeed() throws Exception {
        // These coordinates are expected to map to Toronto, which the first assertion confirms
        // before the Home tab is opened.
        Activity main = startWithFixAt(43.6532, -79.3832);
        assertEquals("Toronto", selectedMetroArea());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.TAB_HOME).select();
        TextView bannerTitle = main.findViewById(R.id.banner_title);
        // The banner text changes once the feed loads, so the test waits for the exact title
        // instead of reading it once.
        AppStart.runUntil(() -> "Toronto open houses".equals(bannerTitle.getText().toString()) ? bannerTitle : null);
        // No sample listing lies in the Toronto area, so the list holds none.
        RecyclerView listings = main.findViewById(R.id.properties_recycler_view);
        // Rows exist but none contains a tv_address view, so only a non-listing row was bound.
        AppStart.runUntil(() -> listings.getChildCount() > 0 && listings.findViewById(R.id.tv_address) == null ? listings : null);
    }

    @Test
    public void rejectingThePrivacyPolicyClosesTheApp() throws Exception {
        Activity main = AppStart.launch();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(main.isFinishing());
        // The negative button is the rejection; after idling the posted work, the activity must be
        // finishing.
        privacy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTermsLinkLeadsBackToThePrivacyChoice() throws Exception {
        Activity main = AppStart.launch();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView agree = privacy.findViewById(R.id.agreeTv);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), URLSpan.class)[0].onClick(agree);
        assertFalse(privacy.isShowing());

        // Back from the terms page must bring the privacy choice up again.
        main.onBackPressed();
        assertTrue(privacy.isShowing());
    }

    @Test
    public void aPendingFriendRequestBadgesTheProfileTabWithinAMinute() throws Exception {
        // A new user asks Bob, so no other test's friendships get in the way.
        AppStart.startBackend();
        // validateUser has the backend issue a code, which Backend.lastCode reads back so the
        // registration below can pass it.
        ApiManager.getInstance().getUserService().validateUser(new User.ValidateRequest("dora@mail.example")).execute();
        ApiManager.getInstance().getUserService().registerUser(new User.RegisterRequest("dora@mail.example",
                Integer.parseInt(Backend.lastCode("dora@mail.example")), "Dora", "dora123")).execute();
        AccountSession.logIn("dora@mail.example", "dora123");
        // The request is sent with Dora's token and hid to "H10002", before Bob's session replaces
        // hers.
        ApiManager.getInstance().getService().addFriendRequest(UserManager.getInstance().getToken(),
                new InteractiveAddFriendRequest("H10002", UserManager.getInstance().getUser().getHid())).execute();
        AccountSession.logIn("bob@mail.example", "bob123");
        Activity main = AppStart.launch();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The profile tab is the last tab, and its badge lives in the tab's custom view.
        View badge = tabs.getTabAt(tabs.getTabCount() - 1).getCustomView().findViewById(R.id.tab_notification);
        assertEquals(View.GONE, badge.getVisibility());

        // Moves the looper clock 61 seconds ahead, past the one-minute mark named by the test, so
        // work scheduled within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppStart.runUntil(() -> badge.getVisibility() == View.VISIBLE ? badge : null);
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so the read can be used
     * inside a Supplier lambda.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
