/*
 * Clicks EmailRegistrationActivity's get-code button twice. A malformed address must start
 * nothing. A well-formed one must open SignUpActivity in email mode with the address as the
 * username. Backend must hold a code for that address, which the last assertion reads back.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
public class EmailRegistrationActivityTest {

    @Test
    public void aValidEmailGetsACodeAndContinuesToEmailSignUp() throws Exception {
        AppStart.startBackend();
        EmailRegistrationActivity activity = Robolectric.buildActivity(EmailRegistrationActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.email_input);
        email.setText("not-an-email");
        activity.findViewById(R.id.get_verification_button).performClick();
        // Checked straight after the click with no waiting, so the rejection has to happen
        // synchronously.
        assertNull(shadowOf(activity).getNextStartedActivity());

        email.setText("dana@mail.example");
        activity.findViewById(R.id.get_verification_button).performClick();

        // The valid address goes through the backend, so the sign-up intent is waited for rather
        // than read at once.
        Intent signUp = AppStart.runUntil(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals(SignUpActivity.REGISTRATION_TYPE_EMAIL, signUp.getIntExtra(SignUpActivity.EXTRA_REGISTRATION_TYPE, 0));
        assertEquals("dana@mail.example", signUp.getStringExtra(SignUpActivity.EXTRA_REGISTRATION_USERNAME));
        assertNotNull(Backend.lastCode("dana@mail.example"));
    }
}
