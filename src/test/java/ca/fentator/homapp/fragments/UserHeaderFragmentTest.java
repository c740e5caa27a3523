/*
 * Exercises the Profile tab's header both signed out and signed in. Signed out, its login button
 * leads through the login or sign-up screens back to MainActivity, which then shows the account.
 * Signed in, the header shows the account, and its menu opens the friends list and the search by
 * HID. Robolectric does not deliver the intent that returns to MainActivity, so backToMain checks
 * that intent's target and flags and passes it to the running instance by hand. The signed-out
 * tests clear UserManager first, so no earlier session carries over.
 */
package ca.fentator.homapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.AccountSession;
import ca.fentator.homapp.activities.InteractiveMyFriendsActivity;
import ca.fentator.homapp.activities.InteractiveSearchFriendActivity;
import ca.fentator.homapp.activities.InterestsActivity;
import ca.fentator.homapp.activities.LoginActivity;
import ca.fentator.homapp.managers.UserManager;

import com.google.android.material.tabs.TabLayout;

import homapp.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserHeaderFragmentTest {

    /**
     * Masking the flags with this constant and comparing the result to it checks that both flags
     * are set, while other flags may also be present. For example, CLEAR_TOP alone masks to
     * CLEAR_TOP, which differs from the pair and fails.
     */
    private static final int BACK_TO_MAIN = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    /** The Profile tab's header row, once its list has laid it out. */
    private static View header(Activity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.TAB_PROFILE).select();
        // findViewById gives null until the tab's list has laid the header out, and the wait
        // relies on that.
        return AppStart.runUntil(() -> main.findViewById(R.id.user_header_fragment));
    }

    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    /** Hands an intent to the running MainActivity, as the system does for these flags. */
    private static void backToMain(Activity main, Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BACK_TO_MAIN, intent.getFlags() & BACK_TO_MAIN);
        // This calls onNewIntent on the existing activity, as a real CLEAR_TOP plus SINGLE_TOP
        // start of the top activity would, instead of creating a second MainActivity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
    }

    private static Activity openLogin(Activity main) throws Exception {
        header(main).findViewById(R.id.login_button).performClick();
        Activity login = AppStart.next(main);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    @Test
    public void signedOutTheHeadersLogInOpensLoginAndThenShowsTheUser() throws Exception {
        AppStart.startBackend();
        UserManager.getInstance().clearAll();
        Activity main = AppStart.launch();
        // With the session cleared, the header starts with its name block hidden.
        assertEquals(View.GONE, header(main).findViewById(R.id.user_name_container).getVisibility());

        Activity login = openLogin(main);
        ((EditText) login.findViewById(R.id.username_input)).setText("alice@mail.example");
        ((EditText) login.findViewById(R.id.password_input)).setText("alice123");
        login.findViewById(R.id.login_button).performClick();
        // The lambda gives null until the login screen has started an activity. That intent must
        // target MainActivity with both flags.
        backToMain(main, AppStart.runUntil(() -> shadowOf(login).getNextStartedActivity()));

        // The header is looked up again on each pass rather than reusing the earlier view, since
        // the new intent may rebuild it.
        View header = AppStart.runUntil(() -> {
            View shown = main.findViewById(R.id.user_header_fragment);
            return "Alice Demo".equals(text(shown, R.id.user_name_text)) ? shown : null;
        });
        assertEquals("ID: H10001", text(header, R.id.hid_text));
        assertEquals(View.GONE, header.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void signedInTheHeaderShowsTheUserAndMyFriendsListsTheFriendAndSearchesByHid() throws Exception {
        AccountSession.logIn("bob@mail.example", "bob123");
        Activity main = AppStart.launch();
        View header = header(main);
        assertEquals("Bob Demo", text(header, R.id.user_name_text));
        assertEquals("ID: H10002", text(header, R.id.hid_text));

        RecyclerView grid = header.findViewById(R.id.user_menu);
        // Menu cells are matched by their label, so their order is not assumed. The lambda gives
        // null until the cell with that label is bound.
        View myFriends = AppStart.runUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if ("My friends".equals(text(grid.getChildAt(i), R.id.tv_menu_text))) {
                    return grid.getChildAt(i);
                }
            }
            return null;
        });
        myFriends.performClick();
        // The header acts on a cell 300 ms after the tap.
        Activity friends = AppStart.next(main);
        assertEquals(InteractiveMyFriendsActivity.class, friends.getClass());
        RecyclerView list = friends.findViewById(R.id.rv_list);
        // This gives null until position 0 is laid out, so the test waits for the first friend
        // row.
        RecyclerView.ViewHolder row = AppStart.runUntil(() -> list.findViewHolderForAdapterPosition(0));
        assertEquals("Alice Demo", text(row.itemView, R.id.tv_name));

        // "+" searches for a user by HID; one nobody has is not found.
        friends.findViewById(R.id.toolbar_action).performClick();
        Activity search = AppStart.next(friends);
        assertEquals(InteractiveSearchFriendActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.et_hid)).setText("H99999");
        search.findViewById(R.id.toolbar_action).performClick();
        String notFound = search.getString(R.string.interactive_user_not_found);
        // An unknown HID leaves the search screen open with the not-found toast. The next
        // assertion checks that no screen was started.
        AppStart.runUntil(() -> notFound.equals(ShadowToast.getTextOfLatestToast()) ? notFound : null);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aSignUpFromTheHeaderEndsInTheQuestionnaire() throws Exception {
        AppStart.startBackend();
        UserManager.getInstance().clearAll();
        Activity main = AppStart.launch();
        Activity login = openLogin(main);
        login.findViewById(R.id.sign_up_text).performClick();
        Activity phone = AppStart.next(login);
        phone.findViewById(R.id.email_registration_text).performClick();
        Activity email = AppStart.next(phone);
        ((EditText) email.findViewById(R.id.email_input)).setText("nina@mail.example");
        email.findViewById(R.id.get_verification_button).performClick();

        // The test reads back the code the backend issued on the previous tap and enters it below,
        // so no message has to be received.
        Activity signUp = AppStart.next(email);
        ((EditText) signUp.findViewById(R.id.verification_code_input)).setText(Backend.lastCode("nina@mail.example"));
        ((EditText) signUp.findViewById(R.id.username_input)).setText("Nina");
        ((EditText) signUp.findViewById(R.id.password_input)).setText("nina123");
        signUp.findViewById(R.id.sign_up_button).performClick();
        backToMain(main, AppStart.runUntil(() -> shadowOf(signUp).getNextStartedActivity()));

        // Once the account exists, MainActivity opens the questionnaire next, with the extra that
        // marks it as following a registration.
        Activity interests = AppStart.next(main);
        assertEquals(InterestsActivity.class, interests.getClass());
        assertTrue(interests.getIntent().getBooleanExtra("user_registered_extra", false));
        assertEquals("Nina", UserManager.getInstance().getUserInfo().getDisplayName());
    }
}
