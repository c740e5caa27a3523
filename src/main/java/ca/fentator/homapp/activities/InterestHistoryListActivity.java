/*
 * Lists the interest questionnaires the signed-in user has saved, newest first, through
 * InterestHistoryAdapter.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.responses.InterestHistoryListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.InterestHistoryAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import retrofit2.Call;
import retrofit2.Response;

public class InterestHistoryListActivity extends BaseActivity {

    /**
     * The swipe layout doubles as the loading indicator for every load, pulled or not.
     */
    private SwipeRefreshLayout refreshLayout;
    private InterestHistoryAdapter adapter;

    /**
     * Turning the spinner on by hand makes the first load look like a pull; both callbacks turn it
     * off, so it never stays spinning after a reply or a failure.
     */
    private void loadHistory() {
        refreshLayout.setRefreshing(true);
        // The call sends the user's JWT, id and selected language; getUser() is dereferenced, so a
        // signed-in user is assumed.
        ApiManager.getInstance().getUserService()
                .getInterestHistory(UserManager.getInstance().getJwt(), UserManager.getInstance().getUser().getUserId(),
                        LocaleHelper.getSelectedLanguage(this))
                .enqueue(new ApiCallback<InterestHistoryListResponse>() {
                    @Override
                    public void onFailure(Call<InterestHistoryListResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(Call<InterestHistoryListResponse> call, Response<InterestHistoryListResponse> response) {
                        super.onResponse(call, response);
                        refreshLayout.setRefreshing(false);
                        InterestHistoryListResponse body = response.body();
                        // A failed flag, missing body or null list leaves the rows already shown
                        // untouched.
                        if (body != null && body.isSuccess() && body.interestHistory != null) {
                            adapter.setInterests(body.interestHistory);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_history_list);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.my_interests_title));
        toolbar.setHasBackButton(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is set up before loadHistory, whose callback writes into it.
        adapter = new InterestHistoryAdapter(this);
        recyclerView.setAdapter(adapter);

        // refreshLayout must be assigned before loadHistory, which touches it first.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.v_swipe_refresh);
        // The spinner is tinted with the app's primary colour.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        // A pull reruns the same load, so refresh and the first load share one path.
        refreshLayout.setOnRefreshListener(this::loadHistory);

        loadHistory();
    }
}
