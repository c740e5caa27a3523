/*
 * Exercises the rows of the profile menu on the launched main screen. About us opens a fragment
 * over the tabs, and back closes it. Language switches to Korean and restarts through the splash.
 * Clear cache deletes a planted cache file and relaunches, and the push switch turns notifications
 * off. row scrolls the menu until the titled row appears, and tap clicks that row and waits for
 * the fragment container to show.
 */
package ca.fentator.homapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.SplashActivity;
import ca.fentator.homapp.managers.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void aboutUsOpensOverTheTabsAndBackReturns() throws Exception {
        Activity main = AppStart.launch();
        tap(main, "About us");
        View container = main.findViewById(R.id.fragment_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());
        // Back closes the fragment and brings the tabs back, leaving the main screen open.
        main.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void choosingALanguageAndConfirmingRestartsThroughTheSplash() throws Exception {
        Activity main = AppStart.launch();
        tap(main, "Language");
        RadioButton korean = main.findViewById(R.id.korea_language_choice);
        korean.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the language change and the restart happen before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen language is stored as the code ko.
        assertEquals("ko", LocaleHelper.getSelectedLanguage(main));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndRelaunches() throws Exception {
        Activity main = AppStart.launch();
        File cached = new File(main.getCacheDir(), "image.png");
        // createNewFile must report a new file, so a leftover file from before would fail here.
        assertTrue(cached.createNewFile());
        SwitchCompat clear = row(main, "Clear cache").findViewById(R.id.menu_item_switch);
        // The switch is marked pressed, as a user's touch would leave it, before its checked state
        // changes.
        clear.setPressed(true);
        clear.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued work so the cache is cleared and the relaunch is started before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void thePushSwitchTurnsNotificationsOff() throws Exception {
        Activity main = AppStart.launch();
        SwitchCompat push = row(main, "Push notifications").findViewById(R.id.menu_item_switch);
        // Push notifications start switched on.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(UserManager.getInstance().isPushNotificationsEnabled());
    }

    /**
     * Returns the menu row whose title equals the given text exactly.
     */
    private static View row(Activity main, String title) throws Exception {
        RecyclerView menu = main.findViewById(R.id.user_menu);
        return AppStart.runUntil(() -> {
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView text = menu.getChildAt(i).findViewById(R.id.menu_item_title);
                if (text != null && title.equals(text.getText().toString())) {
                    return menu.getChildAt(i);
                }
            }
            // The rows stand below the user header: scroll down towards them.
            menu.scrollBy(0, 100);
            // Null keeps runUntil polling, and each round's scroll can bring the row into layout.
            return null;
        });
    }

    /**
     * Taps the titled row, then waits for the fragment container to become visible.
     */
    private static void tap(Activity main, String title) throws Exception {
        row(main, title).performClick();
        // The profile acts on a row 300 ms after the tap.
        AppStart.runUntil(() -> main.findViewById(R.id.fragment_container).getVisibility() == View.VISIBLE ? main : null);
    }
}
