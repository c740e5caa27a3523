/*
 * Shows a paged list of property developments fetched from PropertiesService, filtered by area,
 * type and sort order chosen in three spinners. onCreateView builds the toolbar, list,
 * pull-to-refresh and spinners, then calls loadDevelopments. That call resets paging and replaces
 * the list with the first page. Each successful first-page load adds a scroll listener that calls
 * loadNextPage when the last item shows and no request is running. A spinner choice or a swipe
 * refresh updates the filter fields and reloads from page 0, while the page, totalCount and
 * loading fields coordinate the overlapping requests.
 */
package ca.fentator.homapp.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.locale.LocaleHelper;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.DevelopmentsResponse;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.AnalyticsTracker;
import ca.fentator.homapp.utils.FilterKeyUtils;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.homapp.views.adapters.DevelopmentAdapter;
import ca.fentator.lib.base.views.NestedToolbar;
import common.base.config.paging.PageConfig;

import retrofit2.Call;
import retrofit2.Response;

public class DevelopmentsFragment extends Fragment implements View.OnClickListener, SpinnerTextAdapter.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = DevelopmentsFragment.class.getSimpleName();

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private DevelopmentAdapter listAdapter;
    private SwipeRefreshLayout refreshLayout;

    private PropertiesService propertiesService;
    /**
     * Index of the last page asked for; the request offset is page * PageConfig.PAGE_SIZE, so with
     * a page size of 20, page 2 starts at offset 40.
     */
    private int page = 0;
    /**
     * Total reported by the last first-page response; loadNextPage stops asking once the adapter
     * holds this many items.
     */
    private int totalCount = 0;
    /**
     * True while a request is running, so the scroll listener cannot start a second page load on
     * top of one in flight.
     */
    private boolean loading = true;

    private AppCompatSpinner areaSpinner, typeSpinner, sortSpinner;
    private TextView areaText, typeText, sortText;
    private SpinnerTextAdapter areaAdapter, typeAdapter, sortAdapter;

    /**
     * An empty string sends no value for that filter; all three are passed with every request,
     * first page or later.
     */
    private String area = "", type = "", sortOrder = "";

    /**
     * Only valid after onCreateView has inflated rootView.
     */
    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    // Adds a fixed gap below every list item
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels; the caller converts from dp.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so every item, the last one included, gets the gap
            // below it and none above.
            outRect.bottom = space;
        }
    }

    /**
     * A selected filter gets the primary colour and a collapse arrow, an unselected one the normal
     * text colour and an expand arrow.
     */
    private void setFilterHighlight(TextView filterText, boolean isSelected) {
        if (isSelected) {
            filterText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            // The arguments run left, top, right, bottom, so the arrow sits after the label text.
            filterText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.action_navigation_collapse_drawable),
                    null);
        } else {
            filterText.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            filterText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.ic_action_navigation_expand_more),
                    null);
        }
    }

    /**
     * Restarts paging at page 0 and shows the refresh spinner; the response replaces the list, not
     * appends to it.
     */
    private void loadDevelopments() {
        page = 0;
        loading = true;
        refreshLayout.setRefreshing(true);
        Call<DevelopmentsResponse> call = propertiesService.getDevelopments(LocaleHelper.getSelectedLanguage(context), 0, PageConfig.PAGE_SIZE, area, type, sortOrder);
        call.enqueue(new ApiCallback<DevelopmentsResponse>() {
            @Override
            public void onFailure(Call<DevelopmentsResponse> call, Throwable t) {
                super.onFailure(call, t);
                Log.e(TAG, String.valueOf(t.getMessage()));
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<DevelopmentsResponse> call, Response<DevelopmentsResponse> response) {
                super.onResponse(call, response);
                // A null body leaves the current list in place, but loading and the spinner are
                // still cleared below.
                if (response.body() != null) {
                    // Clearing first makes a refresh or a filter change replace the old results
                    // instead of adding to them.
                    listAdapter.clearDevelopments();
                    listAdapter.addDevelopments(response.body().developments);

                    totalCount = response.body().total_count;
                    // The listener triggers when first visible position plus visible child count
                    // reaches the item count. For example, first visible 15, 5 children and 20
                    // items gives 20 >= 20.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Only downward scrolling can trigger a page load.
                            if (dy > 0) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) DevelopmentsFragment.this.recyclerView.getLayoutManager();
                                boolean isLastItemDisplaying = (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() >= layoutManager.getItemCount());
                                if (isLastItemDisplaying && !loading) {
                                    // Load next page
                                    loading = true;
                                    loadNextPage();
                                }
                            }
                        }
                    });
                }

                loading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Asks for the next page only while the adapter holds fewer items than totalCount.
     */
    private void loadNextPage() {
        if (listAdapter.getItemCount() < totalCount) {
            refreshLayout.setRefreshing(true);
            page++;
            // Kept so the callbacks can tell whether loadDevelopments reset page while this
            // request was running.
            final int requestedPage = page;
            // Offset is page * PAGE_SIZE. After the first page, page is 1, so this asks from one
            // page size onward.
            Call<DevelopmentsResponse> call = propertiesService.getDevelopments(LocaleHelper.getSelectedLanguage(context), page * PageConfig.PAGE_SIZE, PageConfig.PAGE_SIZE, area, type, sortOrder);
            call.enqueue(new ApiCallback<DevelopmentsResponse>() {
                @Override
                public void onFailure(Call<DevelopmentsResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    // If a page fails, page is stepped back, so the next scroll asks for the same
                    // page again.
                    if (page == requestedPage) {
                        page--;
                    }
                    loading = false;
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<DevelopmentsResponse> call, Response<DevelopmentsResponse> response) {
                    super.onResponse(call, response);
                    // A refresh or filter change in the meantime resets page, and this page then
                    // belongs to the old list.
                    if (page == requestedPage && response.body() != null) {
                        listAdapter.addDevelopments(response.body().developments);
                    }
                    loading = false;
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            // The scroll listener set loading to true before calling, so it must be cleared here
            // or no later scroll could trigger a load.
            loading = false;
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each label opens its spinner when tapped. Each adapter gets its spinner's id, which comes
     * back in onItemSelected to say which filter changed.
     */
    private void setupSpinners() {
        areaSpinner = (AppCompatSpinner) findView(R.id.area_spinner);
        typeSpinner = (AppCompatSpinner) findView(R.id.type_spinner);
        sortSpinner = (AppCompatSpinner) findView(R.id.sort_spinner);
        areaText = (TextView) findView(R.id.area_text);
        typeText = (TextView) findView(R.id.type_text);
        sortText = (TextView) findView(R.id.sort_text);
        areaText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        sortText.setOnClickListener(this);

        Resources resources = getResources();
        String[] cities = resources.getStringArray(R.array.city_list2);
        String[] types = resources.getStringArray(R.array.new_property_type_list);
        String[] sortTextList = resources.getStringArray(R.array.new_property_sort_list);
        areaAdapter = new SpinnerTextAdapter(
                areaSpinner, context, cities, R.id.area_spinner);
        typeAdapter = new SpinnerTextAdapter(
                typeSpinner, context, types, R.id.type_spinner);
        sortAdapter = new SpinnerTextAdapter(
                sortSpinner,context, sortTextList, R.id.sort_spinner);
        areaSpinner.setAdapter(areaAdapter);
        areaAdapter.setOnItemSelectedListener(this);

        typeSpinner.setAdapter(typeAdapter);
        typeAdapter.setOnItemSelectedListener(this);

        sortSpinner.setAdapter(sortAdapter);
        sortAdapter.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text labels stand in for the spinners, forwarding the tap so the spinner's dropdown
        // opens.
        switch (v.getId()) {
            case R.id.area_text: {
                areaSpinner.performClick();
                break;
            }
            case R.id.type_text: {
                typeSpinner.performClick();
                break;
            }
            case R.id.sort_text: {
                sortSpinner.performClick();
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        loadDevelopments();
    }

    /**
     * The id is the spinner resource id passed to the adapter in setupSpinners. After any branch,
     * the list reloads from page 0 with the new filters.
     */
    @Override
    public void onItemSelected(int id, String value, int position) {
        switch (id) {
            case R.id.area_spinner: {
                AnalyticsTracker.sendEvent("新楼盘","城市点击");
                setFilterHighlight(areaText, true);
                areaAdapter.setSelectedPosition(position);
                // The chosen label is lowercased and turned into a filter key. If it matches the
                // filter_all string, the area filter is cleared and the label unhighlighted.
                area = value.toLowerCase();
                area = FilterKeyUtils.toFilterKey(area);
                if (area.equals(getString(R.string.filter_all))) {
                    area = "";
                    setFilterHighlight(areaText, false);
                }
                break;
            }
            case R.id.type_spinner: {
                setFilterHighlight(typeText, true);
                typeAdapter.setSelectedPosition(position);
                // Positions follow the order of the new_property_type_list array. A position past
                // 3 highlights the label but keeps the previous type.
                if (position == 0) {  // ALL
                    type = "";
                    setFilterHighlight(typeText, false);
                } else if (position == 1) {  // townhouse
                    type = "townhouse";
                } else if (position == 2) {  // apartment
                    type = "apartment";
                } else if (position == 3) {  // townhouse + apartment
                    type = "townhouse_apartment";
                }
                break;
            }
            case R.id.sort_spinner: {
                sortAdapter.setSelectedPosition(position);
                // Unlike the other filters, the default sort sends "default" rather than an empty
                // string. The label is highlighted only for a non-default order.
                if (position == 0) { // Default
                    sortOrder = "default";
                    setFilterHighlight(sortText, false);
                } else if (position == 1) { // Last updated
                    sortOrder = "last_updated";
                    setFilterHighlight(sortText, true);
                }
                break;
            }
        }
        loadDevelopments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every later request and colour lookup uses this context.
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_developments, container, false);

        NestedToolbar toolbar = (NestedToolbar) findView(R.id.toolbar);
        toolbar.setHasBackButton(context);
        toolbar.setTitle(R.string.new_property_title);

        recyclerView = (RecyclerView) findView(R.id.development_listings);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Converts 15 dp to pixels for the gap below each item.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ViewUtils.dpToPx(context, 15)));

        listAdapter = new DevelopmentAdapter(context);
        recyclerView.setAdapter(listAdapter);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.developments_refresher);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);

        setupSpinners();

        // The service must be set before the first loadDevelopments call just below.
        propertiesService = ApiManager.getInstance().getPropertiesService();

        loadDevelopments();
        return rootView;
    }
}
