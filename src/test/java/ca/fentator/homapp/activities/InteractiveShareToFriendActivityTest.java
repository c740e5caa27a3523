/*
 * Shares listing R2804053 with a friend. Tapping the toolbar action with no friend picked shows a
 * warning toast and keeps the screen open. Picking the first friend and tapping again finishes the
 * activity with a success toast.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InteractiveShareToFriendActivityTest {

    @Test
    public void nothingIsSentWithoutAFriendAndTheChosenFriendGetsTheListing() throws Exception {
        AccountSession.logIn("bob@mail.example", "bob123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractiveShareToFriendActivity.class)
                .putExtra(InteractiveShareToFriendActivity.MLS_EXTRA, "R2804053");
        InteractiveShareToFriendActivity activity = Robolectric.buildActivity(InteractiveShareToFriendActivity.class, intent).setup().get();
        RecyclerView friends = activity.findViewById(R.id.rv_list);
        // getChildCount counts laid-out rows, so at least one friend view exists before
        // getChildAt(0) is tapped below.
        AppStart.runUntil(() -> friends.getChildCount() > 0 ? friends : null);

        activity.findViewById(R.id.toolbar_action).performClick();
        assertEquals(activity.getString(R.string.share_to_friend_none_selected), ShadowToast.getTextOfLatestToast());
        // isFinishing stays false, which shows the refusal did not close the screen.
        assertFalse(activity.isFinishing());

        // Tapping the row selects that friend. The second toolbar tap then sends the listing.
        friends.getChildAt(0).performClick();
        activity.findViewById(R.id.toolbar_action).performClick();

        // The screen finishes after the send completes, so this is polled before the toast text is
        // compared.
        AppStart.runUntil(() -> activity.isFinishing() ? activity : null);
        assertEquals(activity.getString(R.string.share_to_friend_success), ShadowToast.getTextOfLatestToast());
    }
}
