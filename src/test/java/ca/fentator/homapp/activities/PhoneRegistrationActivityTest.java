/*
 * Signs up by phone. A country code is picked through the picker's result and a short number is
 * refused. A valid number opens SignUpActivity with the number in international form. There, the
 * issued code, a name and a password complete sign-up, which must start MainActivity with
 * user_registered_extra set and leave the user logged in.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.UserManager;

import homapp.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneRegistrationActivityTest {

    @Test
    public void aPhoneNumberWithThePickedCountryCodeSignsUp() throws Exception {
        AppStart.startBackend();
        // Clearing stored user data means the final isLoggedIn check can only pass because of this
        // sign-up.
        UserManager.getInstance().clearAll();
        PhoneRegistrationActivity activity = Robolectric.buildActivity(PhoneRegistrationActivity.class).setup().get();
        activity.findViewById(R.id.country_code_text).performClick();
        // The picker activity is never run. Its result, code +86, is delivered directly through
        // receiveResult.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("country_code", "+86").putExtra("country_name", "China"));

        EditText number = activity.findViewById(R.id.username_input);
        // This number must be refused with invalid_phone and nothing started, both checked at once
        // with no wait.
        number.setText("138-0013");
        activity.findViewById(R.id.get_verification_button).performClick();
        assertEquals(activity.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        number.setText("13800138000");
        activity.findViewById(R.id.get_verification_button).performClick();
        Intent next = AppStart.runUntil(() -> shadowOf(activity).getNextStartedActivity());
        // The username is 00, then the country code without its plus, then the digits: +86 and
        // 13800138000 give 008613800138000.
        assertEquals("008613800138000", next.getStringExtra(SignUpActivity.EXTRA_REGISTRATION_USERNAME));

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        ((EditText) signUp.findViewById(R.id.verification_code_input)).setText(Backend.lastCode("008613800138000"));
        ((EditText) signUp.findViewById(R.id.username_input)).setText("Erin");
        ((EditText) signUp.findViewById(R.id.password_input)).setText("erin123");
        // The code was read with Backend.lastCode for 008613800138000, the same number the
        // verification was requested for.
        signUp.findViewById(R.id.sign_up_button).performClick();

        Intent main = AppStart.runUntil(() -> shadowOf(signUp).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("user_registered_extra", false));
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
