/*
 * Walks the forgotten-password flow. The login screen, with an email entered, opens
 * NewPasswordActivity. A malformed code is refused at once with a toast. The code the test backend
 * last issued for that email then sets the password and closes the screen.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import homapp.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewPasswordActivityTest {

    @Test
    public void forgotPasswordSendsACodeAndTheRightCodeSetsThePassword() throws Exception {
        AppStart.startBackend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_input)).setText("carol@mail.example");
        // The email typed into username_input is what the code is sent to. The next screen is
        // started later, so the intent is polled.
        login.findViewById(R.id.forgot_password_text).performClick();
        Intent intent = AppStart.runUntil(() -> shadowOf(login).getNextStartedActivity());

        NewPasswordActivity activity = Robolectric.buildActivity(NewPasswordActivity.class, intent).setup().get();
        EditText code = activity.findViewById(R.id.verification_code_input);
        ((EditText) activity.findViewById(R.id.new_password_input)).setText("carol123");
        // The toast is checked without a wait, so this refusal of a code containing a letter
        // happens on the spot.
        code.setText("12a4");
        activity.findViewById(R.id.reset_password_button).performClick();
        assertEquals(activity.getString(R.string.invalid_verification_code), ShadowToast.getTextOfLatestToast());

        // Backend.lastCode reads the code issued for this address, so the test can enter the right
        // one.
        code.setText(Backend.lastCode("carol@mail.example"));
        activity.findViewById(R.id.reset_password_button).performClick();
        AppStart.runUntil(() -> activity.isFinishing() ? activity : null);
        assertTrue(activity.isFinishing());
    }
}
