/*
 * Signs in through the login form. A wrong password must leave the user logged out. The right one
 * must start MainActivity with user_session_state_changed set, finish the login screen and store
 * the user with hid H10001. Stored user data is cleared first so isLoggedIn starts false.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneOpensMainSignedIn() throws Exception {
        AppStart.startBackend();
        UserManager.getInstance().clearAll();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_input)).setText("alice@mail.example");
        ((EditText) activity.findViewById(R.id.password_input)).setText("wrong");
        activity.findViewById(R.id.login_button).performClick();
        // Any toast ends this wait, as a sign that the refused login was answered; its text is not
        // checked.
        AppStart.runUntil(() -> ShadowToast.getLatestToast());
        // The refusal must not leave a session behind.
        assertFalse(UserManager.getInstance().isLoggedIn());

        ((EditText) activity.findViewById(R.id.password_input)).setText("alice123");
        activity.findViewById(R.id.login_button).performClick();

        // On success MainActivity is started only after the server replies, so the intent is
        // polled.
        Intent main = AppStart.runUntil(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("user_session_state_changed", false));
        assertTrue(activity.isFinishing());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("H10001", UserManager.getInstance().getUser().getHid());
    }
}
