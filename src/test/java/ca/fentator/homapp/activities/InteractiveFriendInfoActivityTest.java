/*
 * Opens the profile for hid H10001 with the add button turned off, as the friends list does. It
 * checks the name, the interest text and the hidden add button. It then checks that tapping a
 * bookmark row asks for the listing detail screen.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractiveFriendInfoActivityTest {

    @Test
    public void aFriendsInterestsAndBookmarksShowAndABookmarkOpensTheListing() throws Exception {
        AccountSession.logIn("bob@mail.example", "bob123");
        // hid chooses whose profile is loaded. is_show_add_button set to false is what the later
        // GONE check on bt_add relies on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractiveFriendInfoActivity.class)
                .putExtra("hid", "H10001").putExtra("is_show_add_button", false);
        InteractiveFriendInfoActivity activity = Robolectric.buildActivity(InteractiveFriendInfoActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // The name view starts empty. Once it has text the profile has arrived, and the other
        // fields are read without another wait.
        AppStart.runUntil(() -> name.getText().length() > 0 ? name : null);
        assertEquals("Alice Demo", name.getText().toString());
        // contains is used rather than equals, so the interest text may hold more than this
        // dwelling type.
        assertTrue(((TextView) activity.findViewById(R.id.tv_interest_type)).getText().toString().contains("Detached House"));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_add).getVisibility());

        RecyclerView bookmarks = activity.findViewById(R.id.rv_list);
        // The first bookmark holder is awaited before the click. The resulting start intent is
        // only recorded, and its component is then checked.
        AppStart.runUntil(() -> bookmarks.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropertyDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
