/*
 * Lists house services for one category, above a collapsible five-column grid menu of categories.
 * onCreate reads the category (defaulting to empty) and the title, builds the views and calls
 * loadServices. loadServices resets paging and fetches the first page, whose reply fills the list,
 * records the server total, hooks the adapter's browse-more action to loadNextPage and fills the
 * category menu the first time. Choosing a category retitles the toolbar, toggles the menu and
 * reloads, and pull-to-refresh reloads the current category. The next-page callbacks compare page
 * and category with the values captured at request time and ignore replies made stale by a later
 * reload.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.locale.LocaleHelper;
import common.base.config.paging.PageConfig;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.HouseServiceListResponse;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.HouseServiceListAdapter;
import ca.fentator.homapp.views.adapters.HouseServiceMenuAdapter;
import ca.fentator.homapp.views.adapters.HomeFeedAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class HouseServiceListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    public static final String CATEGORY_EXTRA = "service_category";
    public static final String TITLE_EXTRA = "service_title";

    /**
     * Zero-based page index; each request asks for offset page * PAGE_SIZE with PAGE_SIZE items.
     */
    private int page = 0;
    /**
     * Total item count reported by the server; loadNextPage stops once the adapter holds this many
     * items.
     */
    private int totalCount = 0;

    private RecyclerView menuList;
    private HouseServiceMenuAdapter categoryAdapter;

    private RecyclerView serviceList;
    private HouseServiceListAdapter serviceAdapter;
    private SwipeRefreshLayout refresher;

    private String category;
    private String title;

    private NestedToolbar toolbar;
    private View.OnClickListener menuToggleListener;
    /**
     * Starts true to match the down-arrow icon set in setupToolbar; each toggle flips it.
     */
    private boolean menuCollapsed = true;

    /**
     * Only the title is passed, so the category extra is absent and onCreate falls back to an
     * empty category.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, HouseServiceListActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        context.startActivity(intent);
    }

    private void initViews() {
        menuList = (RecyclerView) findViewById(R.id.rv_menu_list);
        serviceList = (RecyclerView) findViewById(R.id.service_list_view);
        setupToolbar();
        setupCategoryMenu();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false);
        serviceList.setLayoutManager(linearLayoutManager);
        serviceAdapter = new HouseServiceListAdapter(activityContext, new ArrayList<HouseServiceListResponse.DataListBean>(), false);
        serviceList.setAdapter(serviceAdapter);

        refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(activityContext, R.color.colorPrimary));
        refresher.setOnRefreshListener(this);
        // Pull-to-refresh stays off until the first request finishes, whether it succeeds or
        // fails.
        refresher.setEnabled(false);
    }


    private void loadServices(String s_category) {
        category = s_category;
        page = 0;
        totalCount = 0;
        // Items are cleared before the request so the old list does not stay visible while
        // loading; the response clears again before adding.
        serviceAdapter.clearItems();

        showLoading();
        String locale = LocaleHelper.getSelectedLanguage(activityContext);
        ApiManager.getInstance().getHouseService().getServiceList(locale, page * PageConfig.PAGE_SIZE, PageConfig.PAGE_SIZE, category)
                .enqueue(new ApiCallback<HouseServiceListResponse>() {

                    @Override
                    public void onFailure(Call<HouseServiceListResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                        refresher.setRefreshing(false);
                        refresher.setEnabled(true);
                    }

                    @Override
                    public void onResponse(Call<HouseServiceListResponse> call, Response<HouseServiceListResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        serviceAdapter.clearItems();
                        HouseServiceListResponse body = response.body();
                        if (body != null && body.success.equals("Y")) {
                            totalCount = body.total_count;
                            serviceAdapter.addItems(body.data_list);
                            serviceAdapter.setBrowseMoreThreshold(totalCount);
                            serviceAdapter.setBrowseMoreListener(new HomeFeedAdapter.BrowseMoreListener() {
                                @Override
                                public void onBrowseMoreClick() {
                                    // A spinning refresher marks a next-page load in progress, so
                                    // a second tap does not start an overlapping request.
                                    if (!refresher.isRefreshing()) {
                                        loadNextPage();
                                    }
                                }
                            });
                            refresher.setEnabled(true);

                            // The category menu is filled only once, from the first successful
                            // reply, and the paging snap helper is attached to the menu at that
                            // point.
                            if (categoryAdapter.getItemCount() == 0) {
                                categoryAdapter.setItems(body.categories);

                                new com.gcssloop.widget.PagerGridSnapHelper().attachToRecyclerView(menuList);
                            }
                        }
                        // Runs for every reply, including an unsuccessful one, so refreshing
                        // always ends.
                        refresher.setEnabled(true);
                        refresher.setRefreshing(false);
                    }
                });
    }

    /**
     * Stops once the adapter holds totalCount items. For example, with a page size of 20, page 2
     * requests offset 40. A failure steps page back, so the next attempt requests the same page.
     */
    private void loadNextPage() {
        // This also covers an empty result. With a total of 0 and no items, nothing more is
        // requested.
        if (serviceAdapter.getItemCount() >= totalCount) {
            refresher.setRefreshing(false);
            return;
        }
        refresher.setRefreshing(true);
        page++;
        // Captured so the callbacks can tell whether loadServices has since reset the page or
        // changed the category while this request was running.
        final int requestPage = page;
        final String requestCategory = category;
        String locale = LocaleHelper.getSelectedLanguage(activityContext);
        ApiManager.getInstance().getHouseService().getServiceList(locale, page * PageConfig.PAGE_SIZE, PageConfig.PAGE_SIZE, category)
                .enqueue(new ApiCallback<HouseServiceListResponse>() {

                    @Override
                    public void onFailure(Call<HouseServiceListResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        if (requestPage == page && TextUtils.equals(requestCategory, category)) {
                            // Rolls back only when this request is still the latest, so a reload's
                            // page 0 is left alone.
                            page--;
                        }
                        refresher.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(Call<HouseServiceListResponse> call, Response<HouseServiceListResponse> response) {
                        super.onResponse(call, response);
                        HouseServiceListResponse body = response.body();
                        boolean current = requestPage == page && TextUtils.equals(requestCategory, category);
                        if (current && body != null && body.success.equals("Y")) {
                            serviceAdapter.addItems(body.data_list);
                            // The total is refreshed from each page, so the browse-more threshold
                            // follows any change on the server.
                            totalCount = response.body().total_count;
                            serviceAdapter.setBrowseMoreThreshold(totalCount);
                        } else if (current) {
                            page--;
                        }
                        refresher.setRefreshing(false);
                    }
                });
    }

    private void setupCategoryMenu() {
        // Five categories per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(activityContext, 5);
        menuList.setLayoutManager(layoutManager);
        categoryAdapter = new HouseServiceMenuAdapter(activityContext);
        categoryAdapter.setOnCategoryClickListener(new HouseServiceMenuAdapter.OnCategoryClickListener() {
            @Override
            public void onCategorySelected(HouseServiceListResponse.CategoriesBean menu, int position) {
                String s_category = menu.slug;
                toolbar.setTitle(menu.name);
                // The toggle listener ignores its view, so null is accepted; it flips
                // menuCollapsed, which closes the menu when it was open.
                menuToggleListener.onClick(null);
                loadServices(s_category);
            }
        });
        menuList.setAdapter(categoryAdapter);
    }

    private void setupToolbar() {
        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setHasBackButton(this);
        // The listener is also kept in a field so that a category selection can reuse it. It
        // passes itself along when swapping icons so the new icon keeps toggling.
        View.OnClickListener toggleListener = menuToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuCollapsed = !menuCollapsed;
                toolbar.setActionIcon(menuCollapsed ? R.drawable.icon_arrow_down_white : R.drawable.icon_arrow_up_white, this);
                menuList.setVisibility(menuCollapsed ? View.GONE : View.VISIBLE);
            }
        };
        toolbar.setActionIcon(R.drawable.icon_arrow_down_white, toggleListener);
    }


    @Override
    public void onRefresh() {
        serviceAdapter.clearItems();
        loadServices(category);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_service_list);
        activityContext = this;

        // A missing category becomes empty, so the request never carries null.
        if (getIntent() != null) {
            category = getIntent().getStringExtra(CATEGORY_EXTRA);
            title = getIntent().getStringExtra(TITLE_EXTRA);
            if (category == null) {
                category = "";
            }
        }
        initViews();
        loadServices(category);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen-view hit on every resume, not only on the first creation.
        Tracker t = ((MainApplication) getApplicationContext()).getDefaultTracker();
        t.setScreenName("家政服务列表");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
