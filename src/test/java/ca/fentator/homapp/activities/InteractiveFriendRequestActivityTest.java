/*
 * Checks that accepting a friend request makes the sender a friend, across two sessions. A request
 * is sent through the API service using the first session's token. A second account then logs in
 * and accepts it from the request list, and the friends API is polled until hid H10003 appears.
 * The order matters because getToken is read at each call, so the token in use is whichever
 * session is current at that moment.
 */
package ca.fentator.homapp.activities;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.InteractiveAddFriendRequest;
import ca.fentator.homapp.models.responses.InteractiveMyFriendsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractiveFriendRequestActivityTest {

    @Test
    public void anAcceptedRequestMakesTheSenderAFriend() throws Exception {
        AccountSession.logIn("carol@mail.example", "carol123");
        // execute() runs the call synchronously, so the request exists before the second login
        // replaces the token.
        ApiManager.getInstance().getService().addFriendRequest(UserManager.getInstance().getToken(),
                new InteractiveAddFriendRequest("H10001", "H10003")).execute();
        AccountSession.logIn("alice@mail.example", "alice123");
        InteractiveFriendRequestActivity activity = Robolectric.buildActivity(InteractiveFriendRequestActivity.class).setup().get();
        RecyclerView requests = activity.findViewById(R.id.rv_list);

        // The first row's bt_pass button is tapped as the accept action that the polling below
        // then verifies.
        AppStart.runUntil(() -> requests.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.bt_pass).performClick();

        AppStart.runUntil(() -> {
            try {
                // The friends call is made again on every poll, so an acceptance that completes
                // later is still seen. An IOException is rethrown unchecked so the lambda needs no
                // checked exception.
                InteractiveMyFriendsResponse friends = ApiManager.getInstance().getService().getMyFriends("1", "1000").execute().body();
                for (InteractiveMyFriendsResponse.DataBean f : friends.data) {
                    if ("H10003".equals(f.hid)) {
                        return f;
                    }
                }
                // Returning null keeps the wait going while H10003 is not yet in the list.
                return null;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}
