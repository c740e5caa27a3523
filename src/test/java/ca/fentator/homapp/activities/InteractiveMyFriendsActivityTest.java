/*
 * Opens the friends list for a signed-in account and checks the first row's name. Tapping that row
 * must ask for the profile screen with hid H10001 and the add button turned off.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractiveMyFriendsActivityTest {

    @Test
    public void aFriendsRowOpensTheirProfile() throws Exception {
        AccountSession.logIn("bob@mail.example", "bob123");
        InteractiveMyFriendsActivity activity = Robolectric.buildActivity(InteractiveMyFriendsActivity.class).setup().get();
        RecyclerView friends = activity.findViewById(R.id.rv_list);
        // The row is awaited because the list fills after setup. The same holder is used for both
        // the name check and the tap.
        RecyclerView.ViewHolder row = AppStart.runUntil(() -> friends.findViewHolderForAdapterPosition(0));
        assertEquals("Alice Demo", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());

        row.itemView.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(InteractiveFriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("H10001", profile.getStringExtra("hid"));
        // The default of true means the check fails if the extra is missing, not only if it was
        // set to true.
        assertFalse(profile.getBooleanExtra("is_show_add_button", true));
    }
}
