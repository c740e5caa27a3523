/*
 * Shows a paged list of FAQ questions with a four-column grid of popular tags, optionally filtered
 * by a keyword. The keyword comes from the launching intent or any later intent, from a tapped
 * tag, or from FAQSearchActivity, which starts this screen again through startWithKeyword. Every
 * keyword change goes through loadFaqList, which fetches the first page, replaces the list and
 * tags, and wires the adapter's browse-more callback to loadNextPage. The paging state in page and
 * totalCount is shared across these calls. Swipe-to-refresh stays disabled until the first
 * successful load.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.base.config.paging.PageConfig;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.FAQListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.GridSpacingDecoration;
import ca.fentator.homapp.views.adapters.FaqListAdapter;
import ca.fentator.homapp.views.adapters.FaqTagAdapter;
import ca.fentator.homapp.views.adapters.HomeFeedAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FAQListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra key read in readIntentKeyword; a missing extra leaves keyword null, and
     * loadFaqList then requests the unfiltered list.
     */
    public static final String KEY_WORD = "key_word";

    private RelativeLayout searchBar;

    private String keyword;
    private NestedToolbar toolbar;
    private SwipeRefreshLayout refresher;
    private RecyclerView questionList;
    private FaqListAdapter questionAdapter;
    private RecyclerView popularTagList;
    private FaqTagAdapter tagAdapter;

    /**
     * Index of the last page fetched; loadNextPage increments it before building the request
     * offset page * PAGE_SIZE.
     */
    private int page = 0;
    /**
     * Total number of matching questions reported by the server; loadNextPage stops requesting
     * once the adapter holds this many items.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_list);
        initViews();
        readIntentKeyword();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent in readIntentKeyword return the new extras
        // instead of those the activity was first created with.
        setIntent(intent);
        readIntentKeyword();
    }

    private void readIntentKeyword() {
        if (getIntent() != null) {
            keyword = getIntent().getStringExtra(KEY_WORD);
        }
        loadFaqList();
    }

    private void initViews() {
        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        questionList = (RecyclerView) findViewById(R.id.question_list_view);
        popularTagList = (RecyclerView) findViewById(R.id.popular_tag_list_view);

        toolbar.setTitle(getString(R.string.house_service_faq));
        toolbar.setHasBackButton(this);

        RecyclerView rvQuestions = (RecyclerView) findViewById(R.id.question_list_view);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvQuestions.setLayoutManager(listLayoutManager);
        questionAdapter = new FaqListAdapter(context, new ArrayList<>(), false);
        rvQuestions.setAdapter(questionAdapter);

        refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        refresher.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
        refresher.setOnRefreshListener(this);
        // Pull-to-refresh stays off until a first page has loaded, because loadFaqList enables it
        // only in its success branch.
        refresher.setEnabled(false);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        popularTagList.setLayoutManager(layoutManager);

        popularTagList.addItemDecoration(new GridSpacingDecoration(4, 0, false));
        popularTagList.setNestedScrollingEnabled(false);
        tagAdapter = new FaqTagAdapter(context);
        tagAdapter.setOnTagClickListener(new FaqTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // A tapped tag becomes the new search keyword, and the list is reloaded from
                // offset 0.
                keyword = tag;
                loadFaqList();
            }
        });
        popularTagList.setAdapter(tagAdapter);

        searchBar = (RelativeLayout) findViewById(R.id.search_bar);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQSearchActivity.start(context);
            }
        });
    }

    private void loadFaqList() {
        showLoading();
        Call<FAQListResponse> request;
        // An empty or null keyword selects the unfiltered overload; both overloads always ask for
        // offset 0 and one page of PAGE_SIZE items.
        if (TextUtils.isEmpty(keyword)) {
            request = ApiManager.getInstance().getHouseService().getFAQList(0, PageConfig.PAGE_SIZE);
        } else {
            request = ApiManager.getInstance().getHouseService().getFAQList(keyword, 0, PageConfig.PAGE_SIZE);
        }
        request.enqueue(new ApiCallback<FAQListResponse>() {
            @Override
            public void onFailure(Call<FAQListResponse> call, Throwable t) {
                // On failure the current items stay visible, because clearItems runs only in
                // onResponse.
                hideLoading();
            }

            @Override
            public void onResponse(Call<FAQListResponse> call, Response<FAQListResponse> response) {
                hideLoading();
                // Items are cleared on every response, so an unsuccessful body leaves the list
                // empty rather than showing results for a previous keyword.
                questionAdapter.clearItems();
                page = 0;
                FAQListResponse result = response.body();
                if (result != null) {
                    if (result.success.equals("Y")) {
                        totalCount = result.total_count;
                        questionAdapter.addItems(result.data_list);
                        questionAdapter.setBrowseMoreThreshold(totalCount);
                        questionAdapter.setBrowseMoreListener(new HomeFeedAdapter.BrowseMoreListener() {
                            @Override
                            public void onBrowseMoreClick() {
                                // A further page is requested only when refresher.isRefreshing()
                                // returns false; loadNextPage then sets the refreshing flag itself
                                // for its own request.
                                if (!refresher.isRefreshing())
                                    loadNextPage();
                            }
                        });
                        tagAdapter.setTags(result.popular_tags);
                        refresher.setEnabled(true);
                    }
                }
                // This also stops the spinner of a pull-to-refresh, which reaches this point
                // through onRefresh.
                refresher.setRefreshing(false);
            }
        });
    }

    private void loadNextPage() {
        // With totalCount 45 and 40 items shown, one more page is fetched; with all 45 shown, the
        // else branch only stops the spinner.
        if (questionAdapter.getItemCount() < totalCount) {
            refresher.setRefreshing(true);
            page++;
            final int requestedPage = page;
            Call<FAQListResponse> request;
            if (TextUtils.isEmpty(keyword)) {
                // Example: with PAGE_SIZE 20 and page going from 1 to 2, the request asks for 20
                // items starting at offset 40.
                request = ApiManager.getInstance().getHouseService().getFAQList(page * PageConfig.PAGE_SIZE, PageConfig.PAGE_SIZE);
            } else {
                request = ApiManager.getInstance().getHouseService().getFAQList(keyword, page * PageConfig.PAGE_SIZE, PageConfig.PAGE_SIZE);
            }
            request.enqueue(new ApiCallback<FAQListResponse>() {
                @Override
                public void onFailure(Call<FAQListResponse> call, Throwable t) {
                    if (page == requestedPage) {
                        page--;
                    }
                    refresher.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<FAQListResponse> call, Response<FAQListResponse> response) {
                    FAQListResponse result = response.body();
                    // A new keyword's first page resets page, and this page then belongs to the
                    // old list.
                    if (result != null && page == requestedPage) {
                        if (result.success.equals("Y")) {
                            // New items are appended after the existing ones, and totalCount is
                            // taken again from this response, so the next check in loadNextPage
                            // uses the latest server count.
                            questionAdapter.addItems(result.data_list);
                            totalCount = response.body().total_count;
                            questionAdapter.setBrowseMoreThreshold(totalCount);
                        }
                    }
                    refresher.setRefreshing(false);
                }
            });
        } else {
            refresher.setRefreshing(false);
        }
    }

    /**
     * Entry point used by FAQSearchActivity; the keyword travels as the KEY_WORD extra and may be
     * empty.
     */
    public static void startWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, FAQListActivity.class);
        intent.putExtra(KEY_WORD, keyword);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Clearing first empties the list while the first page is fetched again; loadFaqList
        // reuses the current keyword.
        questionAdapter.clearItems();
        loadFaqList();
    }
}
