/*
 * Checks taking down a post from the user's own rental list. The test logs in through the API,
 * posts one residential rental so the list is not empty, and asks the server how many posts exist.
 * The list activity must show exactly that many. After the first row is selected, deleted and the
 * dialog confirmed, both the adapter and a fresh server query must report one fewer.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.requests.RentHandleMyPostRequest;
import ca.fentator.homapp.models.requests.RentPostResidentialRequest;
import ca.fentator.homapp.views.adapters.RentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RentPostListActivityTest {

    private static int serverCount() throws Exception {
        // Queries the rental service directly for the logged-in user's posts and counts them,
        // independent of what the screen shows.
        return ApiManager.getInstance().getRentalService().handleMyPost(UserManager.getInstance().getToken(),
                new RentHandleMyPostRequest("1", "", "rental", "list")).execute().body().properties.size();
    }

    @Test
    public void aSelectedPostIsTakenDown() throws Exception {
        AppStart.startBackend();
        // The login response is stored in UserManager so later calls can read its token.
        UserManager.getInstance().saveUserResponse(ApiManager.getInstance().getUserService()
                .login(new User.LoginRequest("alice@mail.example", "alice123")).execute().body());
        RentPostResidentialRequest post = new RentPostResidentialRequest();
        post.title = "Sunny suite near the park";
        post.contact_phone = "6045550199";
        post.city = "Vancouver";
        post.price = 2100;
        ApiManager.getInstance().getRentalService().postResidentialRent(UserManager.getInstance().getToken(), post).execute();
        // The count after posting is the baseline, so posts already in the backend do not upset
        // the checks.
        int posted = serverCount();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentPostListActivity.class)
                .putExtra("title", "My rentals").putExtra("type", "rental");
        RentPostListActivity activity = Robolectric.buildActivity(RentPostListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.post_list);
        RentListAdapter adapter = (RentListAdapter) list.getAdapter();
        // Waits for the exact server count rather than any non-empty list.
        AppStart.runUntil(() -> adapter.getPropertyCount() == posted ? adapter : null);

        // Selection mode is switched on through the adapter before the row click, so that click is
        // expected to select the row for deletion.
        adapter.setSelectionMode(true);
        AppStart.runUntil(() -> list.findViewHolderForAdapterPosition(0)).itemView.performClick();
        activity.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for the reload to finish with one row fewer, then checks the server agrees.
        AppStart.runUntil(() -> !activity.isLoading() && adapter.getPropertyCount() == posted - 1 ? adapter : null);
        assertEquals(posted - 1, serverCount());
    }
}
