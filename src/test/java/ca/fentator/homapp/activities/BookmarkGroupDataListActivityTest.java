/*
 * Removes one listing from Alice's first "mls" bookmark group through the selection mode of the
 * group list screen. It checks that the list shrinks by one row and that the server's count for
 * the group drops by one.
 */
package ca.fentator.homapp.activities;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.BookmarkGroupListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarkGroupDataListActivityTest {

    private static BookmarkGroupListResponse.DataBean favourites() throws Exception {
        // Takes the first group of Alice's "mls" list, so the test relies on that group being
        // first.
        return ApiManager.getInstance().getPropertiesService().getBookmarkGroupList("mls", "1", "en").execute().body().data.get(0);
    }

    @Test
    public void selectedListingsAreTakenOutOfTheGroup() throws Exception {
        AccountSession.logIn("alice@mail.example", "alice123");
        BookmarkGroupListResponse.DataBean group = favourites();
        // The count before removal is the baseline for the checks on both the adapter and the
        // server.
        int before = group.listCount;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkGroupDataListActivity.class)
                .putExtra(BookmarkGroupDataListActivity.GROUP_EXTRA, group);
        BookmarkGroupDataListActivity activity = Robolectric.buildActivity(BookmarkGroupDataListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The listings plus the disclaimer row.
        AppStart.runUntil(() -> list.getAdapter().getItemCount() == before + 1 && list.getChildCount() > 0 ? list : null);

        // The first toolbar tap enters selection mode.
        activity.findViewById(R.id.toolbar_action).performClick();
        // Entering selection mode rebinds the rows; let the list lay out again first.
        AppStart.runUntil(() -> list);
        // The tap selects the first row, the second toolbar tap asks to remove it, and the
        // positive button confirms.
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.toolbar_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Before removal the adapter held before + 1 items, because of the disclaimer row, so
        // before now means exactly one listing left.
        AppStart.runUntil(() -> list.getAdapter().getItemCount() == before ? list : null);
        AppStart.runUntil(() -> {
            try {
                // Checked exceptions from the API call are wrapped, since a Supplier cannot throw
                // them.
                return favourites().listCount == before - 1 ? Boolean.TRUE : null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
