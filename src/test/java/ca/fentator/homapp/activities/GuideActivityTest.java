/*
 * Checks the first-run walkthrough. When the installed version name is 3.3.2, a launch shows
 * GuideActivity on top of MainActivity. The close button appears only on the fourth page, and
 * clicking it finishes the guide. A second launch within the same test must go straight to
 * MainActivity, so the fact that the guide was shown has to carry over between launches.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * A 200-pixel leftward drag from x 300 to x 100 at the same height, sent to the activity as a
     * DOWN and then an UP 100 ms later.
     */
    private static void swipeLeft(Activity guide) {
        long now = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void aVersionWithAWalkthroughShowsItOnceOverTheMainScreen() throws Exception {
        // The installed app is the version the walkthrough was made for.
        Context app = RuntimeEnvironment.getApplication();
        // Sets the package info's version name before the launch, so the app sees this version
        // when it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.3.2";

        Activity guide = AppStart.launch();
        assertEquals(GuideActivity.class, guide.getClass());
        // The splash started the main screen first, under the walkthrough.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        View close = guide.findViewById(R.id.close_guide);
        // Three swipes go from page 1 to page 4, and the close button must stay hidden before each
        // of them.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, close.getVisibility());
            swipeLeft(guide);
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(guide.isFinishing());

        // The next start goes straight to the main screen.
        assertEquals(MainActivity.class, AppStart.launch().getClass());
    }
}
