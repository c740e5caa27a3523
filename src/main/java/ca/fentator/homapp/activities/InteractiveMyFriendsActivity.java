/*
 * Shows the user's friends with a badge counting pending friend requests, plus links to the
 * request list and friend search. loadFriends fills an InteractiveFriendsAdapter and
 * loadRequestCount sets the badge. Pull-to-refresh runs both, while onResume reruns only the
 * count, so the badge updates after returning from the request screen. setupAdapter must run after
 * initViews because loadFriends uses the views that initViews looks up.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.responses.InteractiveFriendRequestResponse;
import ca.fentator.homapp.models.responses.InteractiveMyFriendsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.InteractiveFriendsAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

public class InteractiveMyFriendsActivity extends BaseActivity {

    private NestedToolbar toolbar;
    private TextView requestCountView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private InteractiveFriendsAdapter friendsAdapter;

    /**
     * Fetches the same request list as the request screen (same hid and 1000 argument) and counts
     * entries whose accepted flag is not "Y". A count of 0 hides the badge, 1 to 99 show the
     * number, and anything larger shows "99+", so 120 pending gives "99+". A reply without success
     * "Y" or with null data leaves the badge unchanged; only a network failure hides it.
     */
    private void loadRequestCount() {
        String hid = UserManager.getInstance().getUser().getHid();
        ApiManager.getInstance().getService().getFriendRequestList(hid, Long.toString(1000)).enqueue(new ApiCallback<InteractiveFriendRequestResponse>() {
            @Override
            public void onFailure(retrofit2.Call<InteractiveFriendRequestResponse> call, Throwable t) {
                super.onFailure(call, t);
                requestCountView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(retrofit2.Call<InteractiveFriendRequestResponse> call, retrofit2.Response<InteractiveFriendRequestResponse> response) {
                super.onResponse(call, response);
                InteractiveFriendRequestResponse data = response.body();
                if(data != null && data.success.equals("Y") && data.data != null) {
                    int count = 0;
                    for (int i = 0; i < data.data.size(); i ++) {
                        // Any accepted value other than "Y" counts as pending, including
                        // unexpected strings.
                        if(!data.data.get(i).accepted.equals("Y"))
                            count ++;
                    }
                    if(count == 0)
                        requestCountView.setVisibility(View.GONE);
                    else {
                        requestCountView.setVisibility(View.VISIBLE);
                        if(count > 99)
                            requestCountView.setText("99+");
                        else
                            requestCountView.setText(Integer.toString(count));
                    }
                }
            }
        });
    }

    /**
     * Clears the list and starts the spinner, then fetches friends by the user's numeric id with
     * 1000 sent as text. On a network failure the list stays cleared and only the spinner stops.
     */
    private void loadFriends() {
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(true);
        friendsAdapter.setFriends(null);

        long myId = UserManager.getInstance().getUser().getUserId();
        ApiManager.getInstance().getService().getMyFriends(Long.toString(myId), Long.toString(1000)).enqueue(new ApiCallback<InteractiveMyFriendsResponse>() {
            @Override
            public void onFailure(retrofit2.Call<InteractiveMyFriendsResponse> call, Throwable t) {
                super.onFailure(call, t);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(retrofit2.Call<InteractiveMyFriendsResponse> call, retrofit2.Response<InteractiveMyFriendsResponse> response) {
                super.onResponse(call, response);
                // Clearing again on response means an unsuccessful body shows an empty list, not
                // earlier rows.
                friendsAdapter.setFriends(null);
                InteractiveMyFriendsResponse data = response.body();
                if(data != null && data.success.equals("Y"))
                    friendsAdapter.setFriends(data.data);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void setupAdapter() {
        friendsAdapter = new InteractiveFriendsAdapter(this);
        recyclerView.setAdapter(friendsAdapter);
        loadFriends();
    }

    private void initViews() {
        requestCountView = (TextView)findViewById(R.id.tv_request_count);
        toolbar = (NestedToolbar)findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.v_swipe_refresh);
        recyclerView = (RecyclerView)findViewById(R.id.rv_list);

        toolbar.setTitle(getString(R.string.interactive_my_friends));
        toolbar.setHasBackButton(this);
        toolbar.setActionIcon(R.drawable.icon_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InteractiveSearchFriendActivity.start(context);
            }
        });

        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
        // A manual refresh reloads both the list and the badge.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFriends();
                loadRequestCount();
            }
        });
        refreshLayout.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Tapping the request row opens the request screen. onResume refreshes the badge when the
        // user comes back.
        findViewById(R.id.rl_friend_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InteractiveFriendRequestActivity.start(context);
            }
        });
    }

    public static void start(Context c) {
        Intent intent = new Intent(c, InteractiveMyFriendsActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_my_friends);
        initViews();
        setupAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRequestCount();
    }
}
