/*
 * Lists incoming friend requests for the logged-in user and lets the user act on each one.
 * setupList connects an InteractiveFriendApplyAdapter whose action callback goes to handleRequest.
 * Every successful action reloads the whole list through loadRequests, which is also the
 * pull-to-refresh handler. The swipe layout starts disabled in initViews and is enabled when the
 * first load begins, so onCreate must run initViews before setupList.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.InteractiveHandleFriendRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.InteractiveFriendRequestResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.InteractiveFriendApplyAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

public class InteractiveFriendRequestActivity extends BaseActivity {

    private NestedToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private InteractiveFriendApplyAdapter adapter;

    /**
     * Empties the adapter and shows the spinner before the request, so old rows are not left
     * beside the progress indicator. Requests are fetched by the user's hid, with a second
     * argument of 1000 sent as text.
     */
    private void loadRequests() {
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(true);
        adapter.updateItems(null);

        String hid = UserManager.getInstance().getUser().getHid();
        ApiManager.getInstance().getService().getFriendRequestList(hid, Long.toString(1000)).enqueue(new ApiCallback<InteractiveFriendRequestResponse>() {
            @Override
            public void onFailure(retrofit2.Call<InteractiveFriendRequestResponse> call, Throwable t) {
                super.onFailure(call, t);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(retrofit2.Call<InteractiveFriendRequestResponse> call, retrofit2.Response<InteractiveFriendRequestResponse> response) {
                super.onResponse(call, response);
                // Clearing again before filling means an unsuccessful or empty body leaves an
                // empty list, not the earlier rows.
                adapter.updateItems(null);
                InteractiveFriendRequestResponse data = response.body();
                if(data != null && data.success.equals("Y"))
                    adapter.updateItems(data.data);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends the decision for request id, with toFriend carrying the adapter's action flag. Only a
     * "Y" success triggers a reload, so after a failure the list stays as it was.
     */
    private void handleRequest(int id, String toHid, boolean toFriend) {
        showLoading();
        InteractiveHandleFriendRequest model = new InteractiveHandleFriendRequest(id, toHid, toFriend);
        ApiManager.getInstance().getService().handleFriendRequest(UserManager.getInstance().getToken(), model).enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                super.onResponse(call, response);
                hideLoading();
                ApiResponse apiResponse = response.body();
                if(apiResponse != null && apiResponse.success.equals("Y"))
                    loadRequests();
            }
        });
    }

    private void setupList() {
        adapter = new InteractiveFriendApplyAdapter(context);
        adapter.setRequestListener(new InteractiveFriendApplyAdapter.RequestActionListener() {
            @Override
            public void onActionClicked(InteractiveFriendRequestResponse.DataBean item, boolean actionFlag) {
                String myHid = UserManager.getInstance().getUser().getHid();
                // The current user's own hid is passed as toHid, not any hid from the row.
                handleRequest(item.id, myHid, actionFlag);
            }
        });
        recyclerView.setAdapter(adapter);
        loadRequests();
    }

    private void initViews() {
        toolbar = (NestedToolbar)findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.v_swipe_refresh);
        recyclerView = (RecyclerView)findViewById(R.id.rv_list);

        toolbar.setTitle(getString(R.string.interactive_friend_request));
        toolbar.setHasBackButton(this);
        // The add action opens the friend search screen.
        toolbar.setActionIcon(R.drawable.icon_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InteractiveSearchFriendActivity.start(context);
            }
        });

        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRequests();
            }
        });
        // Stays off until the first loadRequests call enables it.
        refreshLayout.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public static void start(Context c) {
        Intent intent = new Intent(c, InteractiveFriendRequestActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_friend_request);
        initViews();
        setupList();
    }
}
