/*
 * Sends a listing to friends: lists the user's friends for a multi-select (FriendShareAdapter,
 * keyed by HID) and, on Send, recommends the listing's MLS number to the chosen HIDs. The
 * recommendations show up in those friends' home feeds.
 */
package ca.fentator.homapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.InteractiveFriendRecommandRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.InteractiveMyFriendsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.FriendShareAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InteractiveShareToFriendActivity extends BaseActivity {

    /**
     * Public key read back in send(); start() is the usual way to set it.
     */
    public static final String MLS_EXTRA = "share_mls_extra";

    private FriendShareAdapter adapter;

    /**
     * Needs an Activity rather than any Context, and passes mls through unchanged under MLS_EXTRA.
     */
    public static void start(Activity activity, String mls) {
        Intent intent = new Intent(activity, InteractiveShareToFriendActivity.class);
        intent.putExtra(MLS_EXTRA, mls);
        activity.startActivity(intent);
    }

    /**
     * Loads the signed-in user's friends into the adapter once; there is no refresh, so the list
     * reflects the server at the moment this screen opened.
     */
    private void loadFriends() {
        showLoading();
        // getUser() is dereferenced directly, so this screen must only be opened for a signed-in
        // user.
        String myId = Long.toString(UserManager.getInstance().getUser().getUserId());
        ApiManager.getInstance().getService().getMyFriends(myId, Long.toString(1000))
                .enqueue(new ApiCallback<InteractiveMyFriendsResponse>() {
                    @Override
                    public void onFailure(Call<InteractiveMyFriendsResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<InteractiveMyFriendsResponse> call, Response<InteractiveMyFriendsResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        InteractiveMyFriendsResponse data = response.body();
                        // A failed flag or missing body leaves the list as it was, which is empty
                        // on the first load, and no message is shown.
                        if (data != null && data.isSuccess()) {
                            adapter.setFriends(data.data);
                        }
                    }
                });
    }

    private void send() {
        // The adapter owns the selection and returns the HIDs of the ticked friends.
        List<String> hids = adapter.getSelectedFriendIds();
        // An empty selection is rejected here, before any request or loading indicator.
        if (hids.isEmpty()) {
            Toast.makeText(this, R.string.share_to_friend_none_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        // The HIDs go as one comma-joined string, e.g. ["12", "34"] becomes "12,34", together with
        // the sender's id and the MLS number from the launching intent.
        InteractiveFriendRecommandRequest request = new InteractiveFriendRecommandRequest(TextUtils.join(",", hids),
                UserManager.getInstance().getUser().getUserId(), getIntent().getStringExtra(MLS_EXTRA));
        showLoading();
        // The call is authorised with the user's JWT.
        ApiManager.getInstance().getInteractiveService().addFriendRecommand(UserManager.getInstance().getJwt(), request)
                .enqueue(new ApiCallback<ApiResponse>() {
                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                        // A network failure gets the same message as a refused request.
                        Toast.makeText(InteractiveShareToFriendActivity.this, R.string.share_to_friend_failure, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        // Only a successful reply closes the screen; a null body or failed flag
                        // toasts the failure and keeps the selection, so Send can be pressed
                        // again.
                        if (response.body() != null && response.body().isSuccess()) {
                            Toast.makeText(InteractiveShareToFriendActivity.this, R.string.share_to_friend_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(InteractiveShareToFriendActivity.this, R.string.share_to_friend_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_share_to_friend);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.interactive_share_to_friends));
        toolbar.setHasBackButton(this);
        // The toolbar's action button is the only trigger for send().
        toolbar.setActionButton(R.string.share_to_friend_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before loadFriends runs, since its callback writes into it.
        adapter = new FriendShareAdapter(this);
        recyclerView.setAdapter(adapter);

        loadFriends();
    }
}
