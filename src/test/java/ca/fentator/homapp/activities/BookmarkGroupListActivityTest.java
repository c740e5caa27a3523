/*
 * Drives the bookmark group list screen. One test checks that tapping Alice's first group opens it
 * with that group as the extra. The other, as Carol, checks that the footer opens the add screen
 * for "mls". It then creates a group through the API, returns RESULT_OK so the list reloads with
 * one more row, and deletes that row with its swipe action, confirming the deletion on the server.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.requests.BookmarkGroupAddRequest;
import ca.fentator.homapp.models.responses.BookmarkGroupListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkGroupListActivityTest {

    /** The swipe list wraps each row; the row's own view is the one listening for taps. */
    private static View tappable(View view) {
        // Depth-first, it returns the first view with a click listener, starting with the view
        // itself; it returns null if none has one, and performClick on that null then throws.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheListingGroupsAndATapOpensTheGroup() throws Exception {
        AccountSession.logIn("alice@mail.example", "alice123");
        BookmarkGroupListActivity activity = Robolectric.buildActivity(BookmarkGroupListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_group_list);
        // The group row plus the "new group" footer.
        AppStart.runUntil(() -> list.getChildCount() >= 2 ? list : null);

        // The first child is the group row, which should be Alice's "Favourites".
        tappable(list.getChildAt(0)).performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarkGroupDataListActivity.class.getName(), open.getComponent().getClassName());
        // The group is read back as the serializable extra that the data list screen opens with.
        BookmarkGroupListResponse.DataBean group =
                (BookmarkGroupListResponse.DataBean) open.getSerializableExtra(BookmarkGroupDataListActivity.GROUP_EXTRA);
        assertEquals("Favourites", group.groupName);
        assertEquals("mls", group.type);
    }

    @Test
    public void theFooterAddsAGroupThatShowsOnReturnAndASwipeDeletesIt() throws Exception {
        // Carol's session is separate from the one used by the first test.
        AccountSession.logIn("carol@mail.example", "carol123");
        BookmarkGroupListActivity activity = Robolectric.buildActivity(BookmarkGroupListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_group_list);
        // Waits for the first layout and keeps its child count; runUntil keeps waiting while it
        // gets null.
        int before = AppStart.runUntil(() -> list.getChildCount() > 0 ? list.getChildCount() : null);

        // The footer is the last child, at before - 1.
        tappable(list.getChildAt(before - 1)).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarkGroupAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("mls", add.getStringExtra(BookmarkGroupAddActivity.GROUP_TYPE_EXTRA));
        // The group is created through the API, in place of the add screen, and the screen is then
        // handed the RESULT_OK it would send back.
        BookmarkGroupAddRequest request = new BookmarkGroupAddRequest();
        request.name = "Weekend";
        request.type = "mls";
        ApiManager.getInstance().getPropertiesService().addBookmarkGroup(request).execute();
        // The result for the add request is what makes the list reload; the count rises by one
        // once it shows the new group.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        AppStart.runUntil(() -> list.getChildCount() == before + 1 ? list : null);

        ((ViewGroup) list.getChildAt(before - 1).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        // The list is back to its first size once the row is removed.
        AppStart.runUntil(() -> list.getChildCount() == before ? list : null);
        for (BookmarkGroupListResponse.DataBean g : ApiManager.getInstance().getPropertiesService()
                .getBookmarkGroupList("mls", "3", "en").execute().body().data) {
            // The server check confirms the deletion reached the backend, not only the screen.
            assertFalse("Weekend".equals(g.groupName));
        }
    }
}
