/*
 * Exercises the logged-in profile screen: editing the name, picking a picture from the gallery,
 * logging out and deleting the account. Each test logs in through AccountSession before building
 * the profile activity. Robolectric does not start activities by itself, so openEditor takes the
 * intent the profile started and builds the editor from it. The deletion test first registers a
 * fresh account against the backend, reading its code through Backend.lastCode, so that deleting
 * it touches none of the sample users.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.User;

import homapp.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /** Opens the profile editor from the profile's toolbar action. */
    private static UserInfoEditActivity openEditor(UserInfoActivity profile) {
        profile.findViewById(R.id.toolbar_action).performClick();
        // The edit intent is read from the profile's shadow rather than started, and the editor is
        // built from it so its extras arrive.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(UserInfoEditActivity.class, edit).setup().get();
    }

    @Test
    public void anEditedNameShowsOnTheProfile() throws Exception {
        AccountSession.logIn("bob@mail.example", "bob123");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserInfoEditActivity editor = openEditor(activity);
        ((EditText) editor.findViewById(R.id.user_name_text)).setText("Bob Builder");
        editor.findViewById(R.id.toolbar_action).performClick();

        // The save is done once the editor is finishing; only then is the profile checked for the
        // new name.
        AppStart.runUntil(() -> editor.isFinishing() ? editor : null);
        assertEquals("Bob Builder", ((TextView) activity.findViewById(R.id.user_name_text)).getText().toString());
    }

    @Test
    public void fromGalleryOpensThePickerWithoutAStorageGrant() throws Exception {
        AccountSession.logIn("bob@mail.example", "bob123");
        UserInfoEditActivity editor = openEditor(Robolectric.buildActivity(UserInfoActivity.class).setup().get());
        editor.findViewById(R.id.profile_pic).performClick();
        // The picture source dialog is the latest dialog shown after tapping the picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_from_gallery).performClick();

        // The picker may be started after the tap returns, so the test waits for a started intent
        // and expects a GET_CONTENT request.
        Intent pick = AppStart.runUntil(() -> shadowOf(editor).getNextStartedActivity());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        AccountSession.logIn("bob@mail.example", "bob123");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.bt_logout).performClick();

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity learns that the session changed through a boolean extra.
        assertTrue(main.getBooleanExtra("user_session_state_changed", false));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void aDeletedAccountCanNoLongerLogIn() throws Exception {
        AppStart.startBackend();
        ApiManager.getInstance().getUserService().validateUser(new User.ValidateRequest("gone@mail.example")).execute();
        // The code is parsed to an int because RegisterRequest takes it as one.
        int code = Integer.parseInt(Backend.lastCode("gone@mail.example"));
        ApiManager.getInstance().getUserService()
                .registerUser(new User.RegisterRequest("gone@mail.example", code, "Gone", "gone123")).execute();
        AccountSession.logIn("gone@mail.example", "gone123");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.bt_unregister).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for the profile to start its next screen after the confirmed deletion, then checks
        // the session and the server.
        AppStart.runUntil(() -> shadowOf(activity).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Logging in again with the deleted account's password must now fail on the server.
        assertFalse(ApiManager.getInstance().getUserService()
                .login(new User.LoginRequest("gone@mail.example", "gone123")).execute().body().isSuccess());
    }
}
