/*
 * Shows a paged list of home stay listings fetched from the properties service, with area, meals,
 * price and sort filters above it. One shared request object holds the current filters and paging
 * offset: onCreate builds it through loadListings, each filter change rebuilds it from the old one
 * and calls reloadListings, and the browse-more footer advances it through loadNextPage. Each load
 * clears or extends the list adapter, stores the server's total count and updates the info text
 * and refresh spinner. onCreate must set the context and bind the views before any load starts.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.HomeStayProperty;
import ca.fentator.homapp.models.requests.HomeStayListRequest;
import ca.fentator.homapp.models.responses.HomeStayListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.views.adapters.HomeFeedAdapter;
import ca.fentator.homapp.views.adapters.HomeStayListAdapter;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.homapp.views.widgets.AnimatedFloatingActionLayout;
import ca.fentator.homapp.views.widgets.TextRangeSeekBar;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import common.base.config.paging.PageConfig;
import app.locale.LocaleHelper;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HomeStayListActivity extends BaseActivity implements View.OnClickListener,
        SpinnerTextAdapter.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener,
        HomeFeedAdapter.SelectionListener<HomeStayProperty> {
    /**
     * Set to the activity itself in onCreate; initViews and styleFilterLabel read it, so it must
     * be assigned before they run.
     */
    private Context context;
    private PropertiesService propertiesService;
    private UserManager settings;

    private TextView infoText;
    private SwipeRefreshLayout refresher;
    private RecyclerView recyclerView;

    private Spinner areaSpinner;
    private Spinner mealsSpinner;
    private TextRangeSeekBar priceSeekBar;
    private LinearLayout priceLayout;
    private Spinner sortSpinner;

    private TextView areaText;
    private TextView mealsText;
    private TextView priceText;
    private TextView sortText;

    private SpinnerTextAdapter areaAdapter;
    private SpinnerTextAdapter mealsAdapter;
    private SpinnerTextAdapter sortAdapter;

    private LinearLayoutManager layoutManager;
    private HomeStayListAdapter listAdapter;

    /**
     * Zero-based index of the last page loaded; the next page's offset is computed as (page + 1)
     * times PageConfig.PAGE_SIZE.
     */
    private int page = 0;
    /**
     * Total matches reported by the last successful response; loadNextPage stops fetching once the
     * adapter holds this many items.
     */
    private int totalCount = 0;
    /**
     * Current filters plus paging offset, shared by every loader and filter handler; it is
     * non-null from the first loadListings call in onCreate onward, which reloadListings and the
     * price label handler rely on.
     */
    private HomeStayListRequest request;

    /**
     * Closes the open price panel when another filter label is tapped; the price label itself is
     * skipped so its own case in onClick can toggle the panel.
     */
    private void hidePriceFilterExcept(int viewId) {
        if (viewId != R.id.price_text && priceLayout.getVisibility() == View.VISIBLE) {
            priceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks a filter label as active with the primary color and a collapse icon, or as inactive
     * with the default text color and an expand icon.
     */
    private void styleFilterLabel(TextView label, boolean isOn) {
        if (isOn) {
            label.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            label.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.action_navigation_collapse_drawable), null);
        } else {
            label.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            label.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_action_navigation_expand_more), null);
        }
    }

    private void initServices() {
        settings = UserManager.getInstance();
        propertiesService = ApiManager.getInstance().getPropertiesService();
    }

    private void initViews() {
        setupToolbar();
        bindFilterViews();
        infoText = (TextView) this.findViewById(R.id.info_text);
        recyclerView = this.findViewById(R.id.property_listings);
        // Vertical, not reversed, so position 0 is the top of the list, which the scroll-up button
        // and reloadListings scroll back to.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new HomeStayListAdapter(context, new ArrayList<HomeStayProperty>(), false);
        listAdapter.setSelectionListener(this);
        recyclerView.setAdapter(listAdapter);

        refresher = this.findViewById(R.id.properties_refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        refresher.setOnRefreshListener(this);
        // Swipe-to-refresh stays off until the first load ends; loadListings turns it on after a
        // successful response or any failure.
        refresher.setEnabled(false);

        AnimatedFloatingActionLayout scrollActionLayout = this.findViewById(R.id.scroll_action_layout);
        scrollActionLayout.attachToRecyclerView(recyclerView);

        View footprintButton = this.findViewById(R.id.view_history_button);
        footprintButton.setOnClickListener(this);

        View scrollUpButton = this.findViewById(R.id.scroll_up_button);
        scrollUpButton.setOnClickListener(this);
    }

    /**
     * Puts the localized "all" entry at index 0 of the list it is given, changing that list, and
     * then loads the entries into the area spinner; a null list leaves the spinner empty.
     */
    private void populateAreaFilter(List<String> areaList) {
        if (areaList != null) {
            areaList.add(0, getString(R.string.filter_all));
            areaAdapter.setItems(areaList.toArray(new String[areaList.size()]));
        }
    }

    /**
     * Starts a fresh first-page query: page goes back to 0 and a builder seeded with the current
     * request (if one exists) sets the language, offset 0 and the page size. The built request
     * replaces the field before the call is created, so later paging and filter changes start from
     * it.
     */
    private Call<HomeStayListResponse> buildListingRequest() {
        page = 0;

        HomeStayListRequest.PropertiesRequestBuilder builder;
        if (request != null) {
            builder = new HomeStayListRequest.PropertiesRequestBuilder(request);
        } else {
            builder = new HomeStayListRequest.PropertiesRequestBuilder();
        }
        builder.lang(LocaleHelper.getSelectedLanguage(context));
        builder.from(page);
        builder.size(PageConfig.PAGE_SIZE);
        request = builder.createPropertiesRequest();
        return propertiesService.getHomeStayList(request.getQueryString());
    }

    /**
     * Appends the next page when the adapter holds fewer items than totalCount; otherwise it only
     * stops the refresh spinner.
     */
    private void loadNextPage() {
        if (listAdapter.getItemCount() < totalCount) {
            refresher.setRefreshing(true);
            // The offset for the next page is fixed before the call: after the first page, page
            // becomes 1 and the offset is one PAGE_SIZE.
            request.setFrom(++page * PageConfig.PAGE_SIZE);
            propertiesService.getHomeStayList(request.getQueryString()).enqueue(new ApiCallback<HomeStayListResponse>() {
                @Override
                public void onFailure(Call<HomeStayListResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    // Undoing the increment makes the next attempt ask for the same page again
                    // instead of skipping it.
                    page--;
                    refresher.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<HomeStayListResponse> call, Response<HomeStayListResponse> response) {
                    super.onResponse(call, response);
                    // Only a body whose success flag is "Y" adds items; in any other case the list
                    // stays as it was and only the spinner stops.
                    if (response.body() != null && response.body().success.equals("Y")) {
                        listAdapter.addItems(response.body().data_list);
                        totalCount = response.body().total_count;
                        listAdapter.setBrowseMoreThreshold(totalCount);
                    }
                    refresher.setRefreshing(false);
                }
            });
        } else {
            refresher.setRefreshing(false);
        }
    }

    /**
     * Runs the first-page query built by buildListingRequest, replaces the list with its results
     * and installs the browse-more listener that drives loadNextPage.
     */
    private void loadListings() {
        showProgress();
        infoText.setVisibility(View.GONE);
        buildListingRequest().enqueue(new ApiCallback<HomeStayListResponse>() {
            // Retry budget for this one load; as the same callback object is passed to each cloned
            // call, every retry draws from it.
            private int retryCount = 3;

            @Override
            public void onFailure(Call<HomeStayListResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideProgress();
                refresher.setRefreshing(false);
                // Swipe-to-refresh is enabled even on failure, so the user can try again by hand
                // after the retries run out.
                refresher.setEnabled(true);

                // Other errors, and connection errors once the budget is spent, end the load with
                // the spinner stopped.
                if ((t instanceof SocketException || t instanceof SocketTimeoutException) && retryCount-- > 0) {
                    // retry the same call on connection errors
                    refresher.setRefreshing(true);
                    // A failed call cannot be enqueued again, so a clone of it is sent with this
                    // same callback; connection errors are retried at most three times.
                    call.clone().enqueue(this);
                }
            }

            @Override
            public void onResponse(Call<HomeStayListResponse> call, Response<HomeStayListResponse> response) {
                super.onResponse(call, response);
                // The list is emptied on every response, so a failed body leaves an empty list
                // with the error text in the info view.
                listAdapter.clearItems();
                HomeStayListResponse data = response.body();
                if (data != null && data.success.equals("Y")) {
                    totalCount = response.body().total_count;
                    listAdapter.addItems(data.data_list);
                    listAdapter.setBrowseMoreThreshold(totalCount);
                    listAdapter.setBrowseMoreListener(new HomeFeedAdapter.BrowseMoreListener() {
                        @Override
                        public void onBrowseMoreClick() {
                            // Skipping the request while the spinner is running keeps two page
                            // loads from overlapping and advancing page twice.
                            if (!refresher.isRefreshing()) {
                                loadNextPage();
                            }
                        }
                    });
                    refresher.setEnabled(true);
                    infoText.setVisibility(View.VISIBLE);
                    showResultCount(response.body().total_count, 0);
                } else {
                    infoText.setVisibility(View.VISIBLE);
                    // Falls back to the HTTP status message when there is no body to take a server
                    // error message from.
                    infoText.setText(data != null ? data.error_message : response.message());
                }
                hideProgress();
                refresher.setRefreshing(false);
            }
        });
    }

    /**
     * Reruns the current request from offset 0 after a filter change, keeping all filters in the
     * request, and scrolls back to the top once results arrive.
     */
    private void reloadListings() {
        page = 0;
        // page is 0 here, so this sets the offset to 0 regardless of how many pages were loaded
        // before.
        request.setFrom(page * PageConfig.PAGE_SIZE);

        showProgress();
        infoText.setVisibility(View.GONE);
        propertiesService.getHomeStayList(request.getQueryString()).enqueue(new ApiCallback<HomeStayListResponse>() {
            @Override
            public void onFailure(Call<HomeStayListResponse> call, Throwable t) {
                super.onFailure(call, t);
                refresher.setRefreshing(false);
                hideProgress();
            }

            @Override
            public void onResponse(Call<HomeStayListResponse> call, Response<HomeStayListResponse> response) {
                super.onResponse(call, response);
                // Clearing before checking the body means a failed filter query still empties the
                // list.
                listAdapter.clearItems();
                recyclerView.scrollToPosition(0);
                if (response.body() != null && response.body().success.equals("Y")) {
                    listAdapter.addItems(response.body().data_list);
                    totalCount = response.body().total_count;
                    listAdapter.setBrowseMoreThreshold(totalCount);
                    infoText.setVisibility(View.VISIBLE);
                    showResultCount(response.body().total_count, 0);
                } else {
                    // The info text is only shown for a body with a nonzero error code; any other
                    // failure leaves it hidden, as it was hidden before the call.
                    if (response.body() != null && response.body().error_code != 0) {
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText(response.body().error_message);
                    }
                }
                refresher.setRefreshing(false);
                hideProgress();
            }
        });
    }

    /**
     * Fills the info text from a format string with both counts; the "go to" text and the click
     * listener are only added when todayCount is above zero, so with the 0 passed by both callers
     * the listener is cleared.
     */
    private void showResultCount(int totalCount, int todayCount) {
        infoText.setText(getString(R.string.property_count_text, totalCount, todayCount));
        if (todayCount > 0) {
            String goToText = getString(R.string.go_to_text);
            infoText.append(goToText);
            infoText.setOnClickListener(this);
        } else {
            infoText.setOnClickListener(null);
        }
    }

    /**
     * Binds the filter bar: the filter labels open their spinners or the price panel through
     * onClick, and the three spinner adapters report choices through onItemSelected. The area
     * adapter starts empty and is filled by populateAreaFilter when CityManager delivers the areas
     * for the selected metro area.
     */
    private void bindFilterViews() {
        areaSpinner = (Spinner) this.findViewById(R.id.area_spinner);
        mealsSpinner = (Spinner) this.findViewById(R.id.meals_spinner);
        priceLayout = (LinearLayout) this.findViewById(R.id.price_picker_layout);
        priceSeekBar = (TextRangeSeekBar) this.findViewById(R.id.price_picker);
        sortSpinner = (Spinner) this.findViewById(R.id.sort_spinner);

        areaText = (TextView) this.findViewById(R.id.area_text);
        mealsText = (TextView) this.findViewById(R.id.meals_text);
        priceText = (TextView) this.findViewById(R.id.price_text);
        sortText = (TextView) this.findViewById(R.id.sort_text);

        areaText.setOnClickListener(this);
        mealsText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        sortText.setOnClickListener(this);

        this.findViewById(R.id.find_floor_area_text).setOnClickListener(this);
        this.findViewById(R.id.clear_floor_area_filter_text).setOnClickListener(this);
        this.findViewById(R.id.find_price_text).setOnClickListener(this);
        this.findViewById(R.id.clear_price_filter_text).setOnClickListener(this);

        Resources res = getResources();
        String[] sortingListNames = res.getStringArray(R.array.sort_list_names);
        String[] mealListNames = res.getStringArray(R.array.meals_list);
        areaAdapter = new SpinnerTextAdapter(areaSpinner, context, new String[]{}, R.id.area_spinner);
        mealsAdapter = new SpinnerTextAdapter(mealsSpinner, context, mealListNames, R.id.meals_spinner);
        sortAdapter = new SpinnerTextAdapter(sortSpinner, context, sortingListNames, R.id.sort_spinner);
        areaSpinner.setAdapter(areaAdapter);
        areaAdapter.setOnItemSelectedListener(this);
        mealsSpinner.setAdapter(mealsAdapter);
        mealsAdapter.setOnItemSelectedListener(this);
        sortSpinner.setAdapter(sortAdapter);
        sortAdapter.setOnItemSelectedListener(this);

        String selectedCity = CityManager.getInstance().getSelectedMetroAreaName();
        CityManager.getInstance().loadAreas(selectedCity, (areas) -> populateAreaFilter(areas));

        // The price picker spans 0 to 9000 in steps of 100 from 0.
        priceSeekBar.setRange(0, 9000);
        priceSeekBar.setDefaultValueText(R.string.all_text);
        priceSeekBar.setRangeStringFormatResource(R.string.filter_price_range_format_text);
        priceSeekBar.setMinStringFormatResource(R.string.filter_price_range_min_format_text);
        priceSeekBar.setMaxStringFormatResource(R.string.filter_price_range_max_format_text);
        priceSeekBar.addStep(0, 100);
    }

    private void setupToolbar() {
        NestedToolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.home_stay_title));
        toolbar.setHasBackButton(this);
    }

    /**
     * A pull to refresh drops the current items and reruns the first-page query with the filters
     * still held in request.
     */
    @Override
    public void onRefresh() {
        listAdapter.clearItems();
        loadListings();
    }

    /**
     * Each spinner choice is turned into a request value, the filter label is styled to show
     * whether a filter is active, and the request is rebuilt from the old one with offset 0 before
     * reloadListings runs. A spinner id that is not handled leaves request unchanged but still
     * reloads.
     */
    @Override
    public void onItemSelected(int spinnerId, String value, int position) {
        switch (spinnerId) {
            case R.id.area_spinner:
                styleFilterLabel(areaText, true);
                areaAdapter.setSelectedPosition(position);
                value = value.toLowerCase();

                // The value was lowercased just before, so it is matched against the lowercased
                // "all" string.
                if (value.equals(getString(R.string.filter_all).toLowerCase())) {
                    styleFilterLabel(areaText, false);
                    // Choosing "all" sends a null area, which clears the area filter; the label is
                    // set back to inactive.
                    value = null;
                }
                request = new HomeStayListRequest.PropertiesRequestBuilder(request)
                        .from(0)
                        .area(value)
                        .createPropertiesRequest();
                break;
            case R.id.meals_spinner:
                styleFilterLabel(mealsText, true);
                mealsAdapter.setSelectedPosition(position);
                // Positions 0 to 2 map to fixed meal values; any later position (for example 3)
                // clears the meals filter and shows the label as inactive.
                if (position == 0) {
                    value = "breakfast";
                } else if (position == 1) {
                    value = "lunch";
                } else if (position == 2) {
                    value = "dinner";
                } else {
                    value = null;
                    styleFilterLabel(mealsText, false);
                }
                request = new HomeStayListRequest.PropertiesRequestBuilder(request)
                        .from(0)
                        .meals(value)
                        .createPropertiesRequest();
                break;
            case R.id.sort_spinner:
                styleFilterLabel(sortText, true);
                sortAdapter.setSelectedPosition(position);
                // Position 0 and any position past 2 both send "default" and show the label as
                // inactive, so only the two price orders count as an active sort.
                if (position == 0) {
                    value = "default";
                    styleFilterLabel(sortText, false);
                } else if (position == 1) {
                    value = "price_high";
                } else if (position == 2) {
                    value = "price_low";
                } else {
                    value = "default";
                    styleFilterLabel(sortText, false);
                }
                request = new HomeStayListRequest.PropertiesRequestBuilder(request)
                        .from(0)
                        .sort(value)
                        .createPropertiesRequest();
                break;
            default:
                break;
        }
        reloadListings();
    }

    @Override
    public void onClick(View v) {
        // Filter labels close the price panel and open their spinner; the price buttons apply or
        // reset the range; the scroll-up button jumps to the top. Ids without a case do nothing.
        switch (v.getId()) {
            case R.id.area_text:
                hidePriceFilterExcept(v.getId());
                areaSpinner.performClick();
                break;
            case R.id.find_price_text:
                styleFilterLabel(priceText, true);
                HomeStayListRequest.PropertiesRequestBuilder builder = new HomeStayListRequest
                        .PropertiesRequestBuilder(request);
                // The picker reports -1 for an end that has no bound; each combination below maps
                // to the request's min and max price.
                int[] values = priceSeekBar.getValues();
                if (values[0] == -1 || values[1] == -1){
                    // For example [-1, 500] sets only a maximum of 500, [200, -1] only a minimum
                    // of 200, and [-1, -1] clears both and shows the price label as inactive.
                    if (values[0] == -1 && values[1] != -1) {
                        builder.priceMax((int) (values[1]));
                        builder.priceMin(null);
                    } else if (values[1] == -1 && values[0] != -1) {
                        builder.priceMin((int) (values[0]));
                        builder.priceMax(null);
                    } else {
                        styleFilterLabel(priceText, false);
                        builder.priceMin(null);
                        builder.priceMax(null);
                    }
                } else {
                    builder.priceMin((int) (values[0]));
                    builder.priceMax((int) (values[1]));
                }
                request = builder.createPropertiesRequest();
                priceLayout.setVisibility(View.GONE);
                reloadListings();
                break;
            case R.id.clear_price_filter_text:
                // Only the picker is reset; request keeps its price filter until "find" is pressed
                // again.
                priceSeekBar.reset();
                break;
            case R.id.meals_text:
                hidePriceFilterExcept(v.getId());
                mealsSpinner.performClick();
                break;
            case R.id.price_text:
                hidePriceFilterExcept(v.getId());
                if (priceLayout.getVisibility() == View.GONE) {
                    priceLayout.setVisibility(View.VISIBLE);
                    // On opening, the picker shows the range stored in request, or its reset state
                    // when neither bound is set.
                    if (request.getPriceMin() == null && request.getPriceMax() == null) {
                        priceSeekBar.reset();
                    } else {
                        priceSeekBar.setSelectedValues(
                                request.getPriceMin(),
                                request.getPriceMax());
                    }
                } else {
                    priceLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.scroll_up_button:
                recyclerView.scrollToPosition(0);
                break;
            case R.id.sort_text:
                hidePriceFilterExcept(v.getId());
                sortSpinner.performClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home_stay_list);
        // The context must be set before initViews, and initServices must run before loadListings,
        // which uses the properties service.
        context = this;
        initViews();
        initServices();
        loadListings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, a screen view hit with a fixed screen
        // name is sent through the application's analytics tracker.
        Tracker t = ((MainApplication) getApplicationContext()).getTracker();
        t.setScreenName("寄宿家庭列表界面");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onItemSelected(HomeStayProperty selectedItem, int itemId) {

    }
}
