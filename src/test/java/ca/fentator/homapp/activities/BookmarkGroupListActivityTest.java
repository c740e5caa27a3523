package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.BookmarkGroupListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkGroupListActivityTest {

    @Test
    public void listsTheListingGroupsAndATapOpensTheGroup() throws Exception {
        AccountSession.logIn("alice@mail.example", "alice123");
        BookmarkGroupListActivity activity = Robolectric.buildActivity(BookmarkGroupListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_group_list);
        // The group row plus the "new group" footer.
        AppStart.runUntil(() -> list.getChildCount() >= 2 ? list : null);

        list.getChildAt(0).performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarkGroupDataListActivity.class.getName(), open.getComponent().getClassName());
        BookmarkGroupListResponse.DataBean group =
                (BookmarkGroupListResponse.DataBean) open.getSerializableExtra(BookmarkGroupDataListActivity.GROUP_EXTRA);
        assertEquals("Favourites", group.groupName);
        assertEquals("mls", group.type);
    }
}
