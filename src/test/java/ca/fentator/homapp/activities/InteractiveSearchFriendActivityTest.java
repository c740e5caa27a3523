/*
 * Covers finding a user by hid and asking them to be a friend. With the hid field empty, the
 * toolbar action starts nothing. With H10002 entered, it starts the profile screen, whose add
 * button is then tapped. Hiding that button and the success toast confirm the request.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InteractiveSearchFriendActivityTest {

    @Test
    public void aUserFoundByHidCanBeAskedToBeAFriend() throws Exception {
        AccountSession.logIn("carol@mail.example", "carol123");
        InteractiveSearchFriendActivity activity = Robolectric.buildActivity(InteractiveSearchFriendActivity.class).setup().get();
        activity.findViewById(R.id.toolbar_action).performClick();
        // With empty input no activity may be started, so no intent is recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_hid)).setText("H10002");
        activity.findViewById(R.id.toolbar_action).performClick();
        // The profile intent is only started after the lookup answers, so it is polled.
        Intent profile = AppStart.runUntil(() -> shadowOf(activity).getNextStartedActivity());

        InteractiveFriendInfoActivity info = Robolectric.buildActivity(InteractiveFriendInfoActivity.class, profile).setup().get();
        View add = info.findViewById(R.id.bt_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The add button turning GONE marks that the request went through. The toast is read only
        // after that.
        AppStart.runUntil(() -> add.getVisibility() == View.GONE ? add : null);
        assertEquals(info.getString(R.string.interactive_add_friend_request_success), ShadowToast.getTextOfLatestToast());
    }
}
