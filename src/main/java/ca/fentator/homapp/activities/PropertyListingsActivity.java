/*
 * Shows a paged, filterable list of property listings whose kind (MLS, bookmarks, open house, new
 * listings, recently viewed, school, realtor or top listings) comes from an intent extra. onCreate
 * reads the kind, builds the toolbar, filter views and adapter, then loads page zero unless told
 * to wait for a sticky EventBus filter. Filter changes rebuild the shared propertiesRequest and
 * call reloadListings. Pull-to-refresh and filter events go through refreshListings and
 * createListingsCall, and loadNextPage appends later pages. Each full load resets pageOffset to
 * zero so stale page replies can be dropped. Recently viewed listings come from the local cache
 * instead of the network.
 */
package ca.fentator.homapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.locale.LocaleHelper;
import common.base.config.paging.PageConfig;
import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.requests.BookmarkRequest;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.requests.PropertiesRequest.PropertiesRequestBuilder;
import ca.fentator.homapp.models.responses.PropertiesResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.services.MessagingService;
import ca.fentator.homapp.utils.DateUtils;
import ca.fentator.homapp.utils.FilterKeyUtils;
import ca.fentator.homapp.utils.AnalyticsTracker;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;
import ca.fentator.homapp.views.adapters.PropertyListAdapter2;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.homapp.views.widgets.AnimatedFloatingActionLayout;
import ca.fentator.homapp.views.widgets.ListingsToolbar;
import ca.fentator.homapp.views.widgets.TextRangeSeekBar;
import ca.fentator.lib.base.views.NestedToolbar;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.analytics.Tracker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own listener for view clicks, spinner choices, pull-to-refresh and list row checks,
 * so onClick, both onItemSelected overloads and onRefresh all work on the same shared request and
 * adapter state.
 */
public class PropertyListingsActivity extends BaseActivity implements View.OnClickListener, SpinnerTextAdapter.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, PropertyListAdapter.ItemSelectionListener {
    /**
     * Int extra holding a school catchment id; readers use -1 as the default and treat it as
     * absent, so a page opened without it sends no catchment filter.
     */
    public static final String EXTRA_CATCHMENT_ID = "catchment_id_extra";
    /**
     * String extra passed unchanged to the request builder's realtorIds on realtor and
     * new-listings pages; a null value adds no realtor filter.
     */
    public static final String EXTRA_REALTOR_IDS = "realtor_ids_extra";
    /**
     * Boolean extra: for MLS pages createListingsCall adds priceChangeOnly("Y"), and it also picks
     * the listings toolbar title and the adapter's price-change display.
     */
    public static final String EXTRA_IS_PRICE_CHANGE = "is_price_change";
    /**
     * When true, onCreate skips the first load and the list stays empty until onFilterEvent
     * receives a builder and calls refreshListings.
     */
    public static final String EXTRA_DEFER_INITIAL_REQUEST = "should_defer_initial_request";
    /**
     * Checked with hasExtra by createListingsCall for any listing kind, and its string value is
     * passed to targetPrice as given.
     */
    public static final String EXTRA_TARGET_PRICE = "target_price_extra";

    private static final String TAG = PropertyListingsActivity.class.getSimpleName();

    /**
     * Listing kinds, carried in EXTRA_LISTINGS_TYPE. A missing extra reads as 0, which matches
     * none of them, so such a page gets no title, no kind-specific restrictions and the general
     * property list endpoint.
     */
    public static final int TYPE_MLS = 142;
    public static final int TYPE_BOOKMARKS = 143;
    public static final int TYPE_OPEN_HOUSE = 144;
    public static final int TYPE_NEW_LISTINGS = 145;
    public static final int TYPE_RECENTLY_VIEWED = 146;
    public static final int TYPE_SCHOOL = 147;
    public static final int TYPE_REALTOR = 148;
    public static final int TYPE_TOP_LISTINGS = 149;
    public static final int TYPE_OTHER = 150;

    /**
     * When an activity started with this code returns RESULT_OK, a bookmarks page drops the
     * adapter's selected property from its list.
     */
    public static final int REQUEST_CODE_EDIT = 9016;

    public static final String EXTRA_LISTINGS_TYPE = "listings_type_extra";
    public static final String EXTRA_IS_OPEN_HOUSE = "is_open_house_extra";
    /**
     * Request code for SearchActivity; its RESULT_OK reply carries a "keyword" extra that becomes
     * the request's keyword.
     */
    private final int searchRequestCode = 9017;
    /**
     * Language in effect when the page was created; onResume compares it with the current one and
     * recreates the page when they differ.
     */
    private String savedLanguage;
    /**
     * Set in onResume only for MLS and open house pages; area spinner choices are sent to
     * AnalyticsTracker only while it is non-empty.
     */
    private String analyticsLabel;

    private NestedToolbar toolbar;
    private ListingsToolbar listingsToolbar;
    private CompactCalendarView openHouseCalendar;
    // The open house date last clicked in the calendar; it starts on today, as the calendar does.
    private Date selectedDate = new Date();
    /**
     * Month title from the last calendar month scroll; null until the first scroll, and put back
     * in the toolbar when the calendar is reopened.
     */
    private String calendarTitle;
    private TextView areaText;
    private TextView typeText;
    private TextView priceText;
    private TextView sortText;
    private Spinner areaSpinner;
    private Spinner typeSpinner;
    private Spinner sortSpinner;

    private LinearLayout pricePickerLayout;
    private TextRangeSeekBar pricePicker;
    private SpinnerTextAdapter areaAdapter;
    private SpinnerTextAdapter typeAdapter;
    private SpinnerTextAdapter sortAdapter;

    private SwipeRefreshLayout refresher;
    /**
     * Last remove confirmation shown; showRemoveDialogIsOpen reads it so the calendar toggle is
     * ignored while that dialog is up.
     */
    private AlertDialog removeDialog;

    private RecyclerView listingsRecycler;
    private LinearLayoutManager layoutManager;
    private PropertyListAdapter listingsAdapter;
    private TextView infoText;

    private PropertiesService propertiesService;
    /**
     * Current query. Changes copy it into a builder, alter one field and replace it, so every
     * other filter is kept; it is null until createListingsCall or onFilterEvent first sets it.
     */
    private PropertiesRequest propertiesRequest;
    /**
     * Builder from the last non-empty filter event, or null when that event's filter was empty; it
     * is what gets passed on to FilterActivity and to a new-listings page opened from the info
     * text.
     */
    private PropertiesRequestBuilder filterBuilder;
    private UserManager userManager;
    private LocalCacheManager cacheManager;

    private int listingsType;
    /**
     * Metro area name read in initFilterViews and sent as the city for top and general listings;
     * it stays null on recently viewed pages, which return from initFilterViews before it is read.
     */
    private String selectedCity;
    private boolean isPriceChange = false;

    /**
     * Index of the last page loaded; page n starts at item n * PageConfig.PAGE_SIZE. Full loads
     * set it to 0 and loadNextPage raises it by one before each request.
     */
    private int pageOffset = 0;

    /**
     * Appends the next page when the adapter reports more. It moves the request's start to the new
     * offset, picks the same endpoint per listing kind as createListingsCall, and on success adds
     * the page's properties and the new hasMore flag to the adapter. After the first page, for
     * example, pageOffset goes from 0 to 1 and the request starts at PAGE_SIZE.
     */
    private void loadNextPage() {
        if (listingsAdapter.hasMore()) {
            refresher.setRefreshing(true);

            pageOffset += 1;
            // Captured so the callback can tell whether a full load reset pageOffset while this
            // page was in flight.
            final int requestedPage = pageOffset;
            // The copy constructor keeps every filter of the current query; only the start index
            // changes.
            propertiesRequest = new PropertiesRequest.PropertiesRequestBuilder(propertiesRequest)
                    .from(pageOffset * PageConfig.PAGE_SIZE)
                    .createPropertiesRequest();

            Call<PropertiesResponse> request;
            if (listingsType == PropertyListingsActivity.TYPE_TOP_LISTINGS) {
                // Logged-in users add their token and user id to the top listings call; guests
                // send only language, request and city.
                if (userManager.isLoggedIn()) {
                    request = propertiesService.getTopListings(
                            userManager.getToken(),
                            LocaleHelper.getSelectedLanguage(this),
                            userManager.getUser().getUserId(),
                            propertiesRequest,
                            selectedCity);
                } else {
                    request = propertiesService.getTopListings(
                            LocaleHelper.getSelectedLanguage(this),
                            propertiesRequest,
                            selectedCity);
                }

            } else if (listingsType == PropertyListingsActivity.TYPE_BOOKMARKS) {
                // The bookmarks endpoint takes an explicit offset and page size plus area, type,
                // price bounds and sort rather than the request object, so other request fields
                // such as the keyword do not reach it.
                request = propertiesService.getBookmarks(
                        userManager.getToken(),
                        userManager.getUser().getUserId(),
                        LocaleHelper.getSelectedLanguage(PropertyListingsActivity.this),
                        pageOffset * PageConfig.PAGE_SIZE,
                        PageConfig.PAGE_SIZE,
                        propertiesRequest.getArea(),
                        propertiesRequest.getType(),
                        propertiesRequest.getPriceMin(),
                        propertiesRequest.getPriceMax(),
                        propertiesRequest.getSort());
            } else {
                String city = selectedCity;
                // School pages send an empty city instead of the metro area; their catchment id is
                // put into propertiesRequest by createListingsCall.
                if (listingsType == TYPE_SCHOOL) {
                    city = "";
                }

                if (userManager.isLoggedIn()) {
                    request = propertiesService.getPropertyList(
                            userManager.getToken(),
                            propertiesRequest,
                            userManager.getUser().getUserId(),
                            city);
                } else {
                    request = propertiesService.getPropertyList(
                            propertiesRequest,
                            city);
                }
            }

            request.enqueue(new ApiCallback<PropertiesResponse>() {
                @Override
                public void onFailure(Call<PropertiesResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    refresher.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<PropertiesResponse> call, Response<PropertiesResponse> response) {
                    super.onResponse(call, response);

                    // The adapter is only appended to when success is "Y" and no filter change has
                    // reset pageOffset since. The spinner is stopped whatever the outcome.
                    if (pageOffset == requestedPage && response.body() != null && response.body().success.equals("Y")) {
                        listingsAdapter.addProperties(response.body().properties);
                        listingsAdapter.setHasMore(response.body().hasMore());
                    }

                    refresher.setRefreshing(false);
                }
            });
        } else {
            // No more pages, so the spinner started by a pull or a browse-more tap is just
            // stopped.
            refresher.setRefreshing(false);
        }
    }

    /**
     * Starts a full reload of page zero. createListingsCall rebuilds the request from the current
     * one plus the language and the intent's restrictions, and a successful reply replaces the
     * list, installs the browse-more handler that drives loadNextPage and enables pull-to-refresh.
     * It runs on first load, on pull-to-refresh, on open house date clicks and on filter events.
     */
    private void refreshListings() {
        pageOffset = 0;
        showProgress();
        infoText.setVisibility(View.GONE);

        createListingsCall().enqueue(new ApiCallback<PropertiesResponse>() {
            // One counter serves the whole retry chain, because the same callback object is passed
            // to each clone: the checks see 3, 2 and 1 and pass, then 0 fails, giving at most four
            // attempts.
            private int retryCount = 3;

            @Override
            public void onFailure(Call<PropertiesResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideKeyboard();
                refresher.setRefreshing(false);
                // Pull-to-refresh is enabled even after a failure, so a first load that fails can
                // still be retried by pulling.
                refresher.setEnabled(true);

                // Only socket errors and timeouts are retried, at most three times, and a failure
                // of any other kind just ends the refresh.
                if ((t instanceof SocketException || t instanceof SocketTimeoutException) && retryCount-- > 0) {
                    refresher.setRefreshing(true);
                    // A Retrofit Call can be executed only once, so the retry enqueues a clone of
                    // it.
                    call.clone().enqueue(this);
                }
            }

            @Override
            public void onResponse(Call<PropertiesResponse> call, Response<PropertiesResponse> response) {
                super.onResponse(call, response);
                // The list is cleared before success is checked, so an error reply leaves it empty
                // with only the info text showing.
                listingsAdapter.clearProperties();
                PropertiesResponse responseBody = response.body();

                if (responseBody != null && responseBody.success.equals("Y")) {
                    listingsAdapter.addProperties(response.body().properties);
                    listingsAdapter.setHasMore(response.body().hasMore());
                    // The handler ignores taps while a load is shown as running, so this button
                    // does not start a second page request on top of one in flight.
                    listingsAdapter.setOnBrowseMoreListener(new PropertyListAdapter.BrowseMoreListener() {
                        @Override
                        public void onBrowseMoreClick() {
                            if (!refresher.isRefreshing()) {
                                loadNextPage();
                            }
                        }
                    });
                    // onCreate disables pull-to-refresh; it is turned on here and in onFailure,
                    // while an error reply leaves it as it was.
                    refresher.setEnabled(true);

                    infoText.setVisibility(View.VISIBLE);
                    // The counts text is set for every kind, then hidden again for bookmarks and
                    // top listings.
                    updateResultsText(response.body().results_found, response.body().today_results_found);
                    if (listingsType == PropertyListingsActivity.TYPE_BOOKMARKS) {
                        listingsAdapter.enableCachedIndicator();
                        infoText.setVisibility(View.GONE);
                        // Bookmark pages put the total in the title through the watching_total
                        // format instead of the info text.
                        toolbar.setTitle(getString(R.string.watching_total, responseBody.results_found));
                    } else if (listingsType == PropertyListingsActivity.TYPE_TOP_LISTINGS) {
                        infoText.setVisibility(View.GONE);
                    }

                } else {
                    infoText.setVisibility(View.VISIBLE);
                    // A null body leaves whatever text the info view already had, now made
                    // visible.
                    if (responseBody != null) {
                        infoText.setText(responseBody.error_message);
                    }
                }

                hideKeyboard();
                refresher.setRefreshing(false);
            }
        });
    }

    /**
     * Reloads page zero with propertiesRequest exactly as callers left it, after a spinner choice,
     * price search or keyword search; callers set from(0) themselves. Unlike refreshListings it
     * does not reapply the language or intent restrictions, does not retry, scrolls to the top and
     * caches the filter.
     */
    private void reloadListings() {
        pageOffset = 0;
        showProgress();
        infoText.setVisibility(View.GONE);

        Call<PropertiesResponse> request;
        if (listingsType == PropertyListingsActivity.TYPE_TOP_LISTINGS) {
            if (userManager.isLoggedIn()) {
                request = propertiesService.getTopListings(
                        userManager.getToken(),
                        LocaleHelper.getSelectedLanguage(this),
                        userManager.getUser().getUserId(),
                        propertiesRequest,
                        selectedCity);
            } else {
                request = propertiesService.getTopListings(
                        LocaleHelper.getSelectedLanguage(this),
                        propertiesRequest,
                        selectedCity);
            }

        } else if (listingsType == PropertyListingsActivity.TYPE_BOOKMARKS) {
            request = propertiesService.getBookmarks(
                    userManager.getToken(),
                    userManager.getUser().getUserId(),
                    LocaleHelper.getSelectedLanguage(PropertyListingsActivity.this),
                    propertiesRequest.getArea(),
                    propertiesRequest.getType(),
                    propertiesRequest.getPriceMin(),
                    propertiesRequest.getPriceMax(),
                    propertiesRequest.getSort());
        } else {
            String city = selectedCity;
            if (listingsType == TYPE_SCHOOL) {
                city = "";
            }

            if (userManager.isLoggedIn()) {
                request = propertiesService.getPropertyList(
                        userManager.getToken(),
                        propertiesRequest,
                        userManager.getUser().getUserId(),
                        city);
            } else {
                request = propertiesService.getPropertyList(
                        propertiesRequest,
                        city);
            }
        }

        // Every kind except new listings saves a copy of the query in the cache. restoreFilters
        // reads it back the next time a listings page builds its filter views, and onBackPressed
        // clears it.
        if (listingsType != TYPE_NEW_LISTINGS) {
            cacheManager.setFilter(new PropertiesRequest.PropertiesRequestBuilder(propertiesRequest));
        }

        request.enqueue(new ApiCallback<PropertiesResponse>() {
            @Override
            public void onFailure(Call<PropertiesResponse> call, Throwable t) {
                super.onFailure(call, t);
                refresher.setRefreshing(false);
                hideKeyboard();
            }

            @Override
            public void onResponse(Call<PropertiesResponse> call, Response<PropertiesResponse> response) {
                super.onResponse(call, response);
                listingsAdapter.clearProperties();
                // Each reload shows the new result from its first row.
                listingsRecycler.scrollToPosition(0);

                if (response.body() != null && response.body().success.equals("Y")) {
                    listingsAdapter.addProperties(response.body().properties);
                    listingsAdapter.setHasMore(response.body().hasMore());
                    infoText.setVisibility(View.VISIBLE);
                    updateResultsText(response.body().results_found, response.body().today_results_found);
                    if (listingsType == PropertyListingsActivity.TYPE_TOP_LISTINGS) {
                        infoText.setVisibility(View.GONE);
                    }

                } else if (response.body() != null && response.body().error_code != 0) {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(response.body().error_message);
                }

                refresher.setRefreshing(false);
                hideKeyboard();
            }
        });
    }

    /**
     * Fills the recently viewed page from the cached map without a network call. Inserting each
     * entry at index 0 reverses the map's iteration order: entries A, B, C are shown as C, B, A,
     * so the entry iterated last comes first.
     */
    private void loadCachedListings() {
        LinkedHashMap<Long, Property> properties = LocalCacheManager.getInstance().getViewedProperties();
        List<Property> listingsToDisplay = new ArrayList<>();
        for (Map.Entry<Long, Property> property : properties.entrySet()) {
            listingsToDisplay.add(0, property.getValue());
        }
        listingsAdapter.enableCachedIndicator();
        listingsAdapter.addProperties(listingsToDisplay);
    }

    /**
     * Writes the counts into infoText. New-listings pages show only resultsFound and are not
     * clickable. Other kinds use the open house or general format with both counts. When
     * todayResultsFound is above 0, the go-to text is appended and a tap opens a new-listings page
     * through onClick; with 0, any earlier click handler is removed.
     */
    private void updateResultsText(int resultsFound, int todayResultsFound) {
        if (listingsType == TYPE_NEW_LISTINGS) {
            infoText.setOnClickListener(null);
            infoText.setText(getString(R.string.property_new_count, resultsFound));
        } else {
            infoText.setText(getString(getResultsTextRes(), resultsFound, todayResultsFound));

            if (todayResultsFound > 0) {
                String goTo = getString(R.string.go_to_text);
                infoText.append(goTo);
                infoText.setOnClickListener(this);
            } else {
                infoText.setOnClickListener(null);
            }
        }
    }

    /**
     * Sets up the area, type, sort and price filter views. Recently viewed pages hide the filter
     * rows and return at once, so the spinners, adapters, price picker and selectedCity stay null
     * for that kind; onFilterEvent returns before touching them.
     */
    private void initFilterViews() {
        if (listingsType == TYPE_RECENTLY_VIEWED) {
            findViewById(R.id.text_container).setVisibility(View.GONE);
            findViewById(R.id.spinner_container).setVisibility(View.GONE);

            return;
        }

        areaSpinner = findViewById(R.id.area_spinner);
        typeSpinner = findViewById(R.id.type_spinner);
        sortSpinner = findViewById(R.id.sort_spinner);

        pricePickerLayout = findViewById(R.id.price_picker_layout);
        pricePicker = findViewById(R.id.price_picker);

        areaText = findViewById(R.id.area_text);
        typeText = findViewById(R.id.type_text);
        priceText = findViewById(R.id.price_text);
        sortText = findViewById(R.id.sort_text);

        areaText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        sortText.setOnClickListener(this);
        findViewById(R.id.find_price_text).setOnClickListener(this);
        findViewById(R.id.clear_price_filter_text).setOnClickListener(this);

        // School pages have no area filter, so that spinner and its label are hidden.
        if (listingsType == TYPE_SCHOOL) {
            areaSpinner.setVisibility(View.GONE);
            areaText.setVisibility(View.GONE);
        }

        Resources res = getResources();
        String[] cityArray = res.getStringArray(R.array.city_list);
        String[] houseStyleArray = res.getStringArray(R.array.house_style);
        String[] sortList = res.getStringArray(R.array.sort_list_names);

        // The area list starts empty and is filled when CityManager delivers the metro area's
        // cities to onCityListLoaded.
        areaAdapter = new SpinnerTextAdapter(areaSpinner, this, new String[0], R.id.area_spinner);
        typeAdapter = new SpinnerTextAdapter(typeSpinner, this, houseStyleArray, R.id.type_spinner);
        sortAdapter = new SpinnerTextAdapter(sortSpinner, this, sortList, R.id.sort_spinner);

        // Read here, before onCreate starts the first load, because top and general listings calls
        // send it as the city.
        selectedCity = CityManager.getInstance().getSelectedMetroAreaName();
        CityManager.getInstance().getCitiesInMetroArea(selectedCity, cityList -> onCityListLoaded(cityArray, cityList));

        areaSpinner.setAdapter(areaAdapter);
        areaAdapter.setOnItemSelectedListener(this);
        typeSpinner.setAdapter(typeAdapter);
        typeAdapter.setOnItemSelectedListener(this);
        sortSpinner.setAdapter(sortAdapter);
        sortAdapter.setOnItemSelectedListener(this);

        // The price filter spans 100000 to 50000000, with the all text as the picker's default
        // label.
        pricePicker.setRange(100000, 50000000);
        pricePicker.setDefaultValueText(R.string.all_text);
        // With Chinese selected, the picker divides values by 10000 for display and uses the
        // second set of format strings; other languages use the first set.
        if (LocaleHelper.isChineseSelected(context)) {
            pricePicker.setDenominator(10000);
            pricePicker.setRangeStringFormatResource(R.string.filter_price_range_format_text2);
            pricePicker.setMinStringFormatResource(R.string.filter_price_range_min_format_text2);
            pricePicker.setMaxStringFormatResource(R.string.filter_price_range_max_format_text2);
        } else {
            pricePicker.setRangeStringFormatResource(R.string.filter_price_range_format_text);
            pricePicker.setMinStringFormatResource(R.string.filter_price_range_min_format_text);
            pricePicker.setMaxStringFormatResource(R.string.filter_price_range_max_format_text);
        }

        pricePicker.addStep(0, 100000);
        pricePicker.addStep(5000000, 1000000);

        // 100000 to 5000000 fills the first half of the bar,
        // 5000000 to 50000000 the second half
        pricePicker.addSubRange(new TextRangeSeekBar.PriceRange(
                100000,
                5000000,
                0f,
                0.5f));
        pricePicker.addSubRange(new TextRangeSeekBar.PriceRange(
                5000000,
                50000000,
                0.5f,
                1.0f));

        // Runs after the adapters and picker exist, since restoring sets their positions and
        // values.
        if (cacheManager.getFilter() != null) {
            restoreFilters(cityArray, houseStyleArray, sortList);
        }
    }

    /**
     * MLS-only toolbar: hides the standard toolbar and shows the listings toolbar with filter,
     * language and search buttons.
     */
    private void setupListingsToolbar() {
        toolbar.setVisibility(View.GONE);
        listingsToolbar.setVisibility(View.VISIBLE);
        listingsToolbar.setTitle(isPriceChange ? R.string.price_change_title : R.string.mls_listings_text);
        listingsToolbar.setHasBackButton(this);

        Drawable filterDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_filter);
        filterDrawable.setBounds(0, 0, filterDrawable.getIntrinsicWidth(), filterDrawable.getIntrinsicHeight());
        listingsToolbar.setRight1Button(filterDrawable, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current filter is posted as a sticky event, so it is still delivered to a
                // subscriber that registers after FilterActivity starts; nothing is posted when
                // there is no filter or when it is a saved one.
                if (filterBuilder != null && !filterBuilder.isSavedFilter) {
                    EventBus.getDefault().postSticky(new FilterActivity.PropertiesFilterHolder(filterBuilder.createPropertiesRequest()));
                }
                Intent intent = new Intent(context, FilterActivity.class);
                intent.putExtra("filter_listings_key", true);
                startActivity(intent);
            }
        });

        Drawable languageDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.language);
        languageDrawable.setBounds(0, 0, languageDrawable.getIntrinsicWidth(), languageDrawable.getIntrinsicHeight());
        listingsToolbar.setRight2Button(languageDrawable, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();
            }
        });

        // The third right button is set with no icon and no handler.
        listingsToolbar.setRight3Button(null, null);
        listingsToolbar.setSearchEditOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("keyword", listingsToolbar.getSearchEditInput());
                // Started for a result so that onActivityResult receives the chosen keyword and
                // reloads with it.
                startActivityForResult(intent, searchRequestCode);
            }
        });
    }

    /**
     * Finds both toolbars and sets the title and action for the listing kind. If the standard
     * toolbar is missing from the layout, it returns before setting anything, including the back
     * and language buttons.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        listingsToolbar = findViewById(R.id.listings_toolbar);

        if (toolbar == null) {
            return;
        }

        switch (listingsType) {
            case TYPE_MLS:
                setupListingsToolbar();
                break;
            case TYPE_BOOKMARKS:
                toolbar.setTitle(R.string.watching_title);
                toolbar.setActionButton(R.string.edit_text, this);

                // The badge shows the number of cached notifications; onItemSelected lowers it as
                // they are cleared.
                int messageCount = LocalCacheManager.getInstance().getNotificationsCache().size();
                if (messageCount > 0) {
                    toolbar.setNotification(String.valueOf(messageCount));
                } else {
                    toolbar.hideNotification();
                }
                break;
            case TYPE_OPEN_HOUSE:
                toolbar.setActionButton(R.string.map_view_text, this);
                toolbar.setTitleIcon(R.drawable.ic_action_white_arrow_down, this);
                openHouseCalendar = findViewById(R.id.open_house_calendar);
                openHouseCalendar.setUseThreeLetterAbbreviation(false);
                openHouseCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                toolbar.setTitle(DateUtils.formatDate(selectedDate) + " ");
                // Scrolling months only retitles the toolbar and keeps calendarTitle for
                // reopening; the date used for loading changes only on a day click.
                openHouseCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
                    @Override
                    public void onMonthScroll(Date firstDayOfNewMonth) {
                        calendarTitle = DateUtils.formatMonth(firstDayOfNewMonth) + " ";
                        toolbar.setTitle(calendarTitle);
                    }

                    @Override
                    public void onDayClick(Date dateClicked) {
                        selectedDate = dateClicked;
                        toolbar.setTitle(DateUtils.formatDate(dateClicked) + " ");
                        refresher.setEnabled(true);
                        // Choosing a date scrolls the list to the top and refreshes for that date.
                        // createListingsCall reads the selected date.
                        refresher.setRefreshing(true);
                        listingsRecycler.scrollToPosition(0);
                        refreshListings();
                    }
                });
                break;
            case TYPE_NEW_LISTINGS:
                toolbar.setTitle(R.string.new_listings_title);
                toolbar.setActionIcon(R.drawable.ic_action_filter, this);
                break;
            case TYPE_RECENTLY_VIEWED:
                toolbar.setTitle(R.string.recently_viewed_title);
                break;
            case TYPE_SCHOOL:
                toolbar.setTitle(R.string.school);
                break;
            case TYPE_REALTOR:
                toolbar.setTitle(R.string.realtor_listings);
                break;
            case TYPE_TOP_LISTINGS:
                toolbar.setTitle(R.string.top_listings);
                break;
            default:
                break;
        }

        toolbar.setHasBackButton(this);
        toolbar.setHasLanguageToggleButton(this);
    }

    /**
     * Asks before switching to the launch language. On yes it stores that language and recreates
     * the page by finishing and starting the same intent, so the listing kind and extras carry
     * over.
     */
    private void showLanguageDialog() {
        final String launchLanguage = LocaleHelper.getLaunchLanguage(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(PropertyListingsActivity.this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.change_language_title);
        builder.setMessage(R.string.language_prompt);
        builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocaleHelper.persistSelectedLanguage(PropertyListingsActivity.this, launchLanguage);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Confirms removal of the selected bookmarks. On yes the adapter drops them and returns their
     * ids, edit mode ends, the title shows the remaining count, and the ids are sent to the
     * unbookmark endpoint. The list changes before the request is sent, and the callbacks only
     * call super.
     */
    private void showRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PropertyListingsActivity.this, R.style.AlertDialogStyle);
        builder.setTitle("");
        builder.setMessage(R.string.remove_prompt);

        builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // removeSelectedItems both removes the rows and returns the ids string that
                // BookmarkRequest sends.
                String removeIds = listingsAdapter.removeSelectedItems();
                listingsAdapter.setEditMode(false);
                toolbar.setActionButton(R.string.edit_text, PropertyListingsActivity.this);
                toolbar.setActionTextColor(R.color.colorWhite);
                toolbar.setTitle(getString(R.string.watching_total, listingsAdapter.getItemCount()));
                infoText.setVisibility(View.GONE);

                // unbookmark it
                propertiesService.unbookmarkProperty(
                        userManager.getToken(),
                        new BookmarkRequest(
                                userManager.getUser().getUserId(),
                                removeIds))
                        .enqueue(new ApiCallback<PropertiesResponse>() {
                            @Override
                            public void onFailure(Call<PropertiesResponse> call, Throwable t) {
                                super.onFailure(call, t);
                            }

                            @Override
                            public void onResponse(Call<PropertiesResponse> call, Response<PropertiesResponse> response) {
                                super.onResponse(call, response);
                            }
                        });
            }
        });

        builder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        removeDialog = builder.show();
    }

    /**
     * Picks the count format; updateResultsText passes resultsFound and then todayResultsFound to
     * either one.
     */
    private int getResultsTextRes() {
        if (listingsType == TYPE_OPEN_HOUSE) {
            return R.string.open_house_property_count_text;
        } else {
            return R.string.property_count_text;
        }
    }

    /**
     * Marks a filter label as active with the primary color and collapse arrow, or as inactive
     * with the default text color and expand arrow. Callers pass false when the choice is the all
     * option or the default sort.
     */
    private void setFilterHighlight(TextView filterText, boolean shouldHighlight) {
        if (shouldHighlight) {
            filterText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            filterText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.action_navigation_collapse_drawable),
                    null);
        } else {
            filterText.setTextColor(ContextCompat.getColor(this, R.color.colorTextPrimary));
            filterText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_action_navigation_expand_more),
                    null);
        }
    }

    private boolean isCalendarOpen() {
        return showRemoveDialogIsOpen();
    }

    /**
     * True only while the remove dialog exists and is showing.
     */
    private boolean showRemoveDialogIsOpen() {
        return removeDialog != null && removeDialog.isShowing();
    }

    /**
     * Puts the first entry of the resource city array in front of the loaded cities and hands the
     * result to the area adapter. For loaded cities [X, Y] the spinner shows [cityArray[0], X, Y].
     * A null list leaves the area spinner empty, and the passed list itself is modified.
     */
    private void onCityListLoaded(String[] cityArray, List cityList) {
        if (cityList != null) {
            cityList.add(0, cityArray[0]);
            areaAdapter.setItems((String[]) cityList.toArray(new String[cityList.size()]));
        }
    }

    /**
     * Builds the call for a full load. It starts from the current request so spinner and event
     * filters survive; otherwise it starts from an empty builder, or, on a new-listings page, from
     * the cached filter. It then sets the language and start 0, adds the listing kind's
     * restrictions from the intent, stores the result in propertiesRequest and chooses the
     * endpoint as loadNextPage does.
     */
    private Call<PropertiesResponse> createListingsCall() {
        pageOffset = 0;
        PropertiesRequestBuilder builder;

        if (propertiesRequest != null) {
            builder = new PropertiesRequestBuilder(propertiesRequest);
        } else {
            builder = new PropertiesRequestBuilder();
            // When no filter event has set the request, a new-listings page starts from the filter
            // that an earlier listings page cached in reloadListings.
            if (cacheManager.getFilter() != null && listingsType == TYPE_NEW_LISTINGS) {
                builder = cacheManager.getFilter();
            }
        }

        builder.lang(LocaleHelper.getSelectedLanguage(this));
        builder.from(pageOffset);

        if (listingsType == TYPE_MLS && isPriceChange) {
            builder.priceChangeOnly("Y");
        } else if (listingsType == TYPE_OPEN_HOUSE) {
            builder.openHouse("y");

            // add date filter
            builder.openDate(DateUtils.formatDate(selectedDate));
        } else if (listingsType == TYPE_NEW_LISTINGS) {
            builder.newListing();
            // Only one restriction is added, checked in the order open house, catchment, realtor,
            // matching the single extra the info text tap puts on the intent.
            if (getIntent().getBooleanExtra(EXTRA_IS_OPEN_HOUSE, false)) {
                builder.openHouse("y");
            } else if (getIntent().getIntExtra(EXTRA_CATCHMENT_ID, -1) != -1) {
                builder.catchmentId(getIntent().getIntExtra(EXTRA_CATCHMENT_ID, -1));
            } else if (getIntent().getStringExtra(EXTRA_REALTOR_IDS) != null) {
                builder.realtorIds(getIntent().getStringExtra(EXTRA_REALTOR_IDS));
            }
        } else if (listingsType == TYPE_SCHOOL) {
            // -1 is the read default, so a school page without the extra sends no catchment id.
            int catchmentId = getIntent().getIntExtra(EXTRA_CATCHMENT_ID, -1);
            if (catchmentId != -1) {
                builder.catchmentId(catchmentId);
            }
        } else if (listingsType == TYPE_REALTOR) {
            String realtorIds = getIntent().getStringExtra(EXTRA_REALTOR_IDS);
            if (realtorIds != null) {
                builder.realtorIds(realtorIds);
            }
        }

        if (getIntent().hasExtra(EXTRA_TARGET_PRICE)) {
            builder.targetPrice(getIntent().getStringExtra(EXTRA_TARGET_PRICE));
        }

        propertiesRequest = builder.createPropertiesRequest();

        Call<PropertiesResponse> request;
        if (listingsType == PropertyListingsActivity.TYPE_TOP_LISTINGS) {
            if (userManager.isLoggedIn()) {
                request = propertiesService.getTopListings(
                        userManager.getToken(),
                        LocaleHelper.getSelectedLanguage(this),
                        userManager.getUser().getUserId(),
                        propertiesRequest,
                        selectedCity);
            } else {
                request = propertiesService.getTopListings(
                        LocaleHelper.getSelectedLanguage(this),
                        propertiesRequest,
                        selectedCity);
            }

        } else if (listingsType == PropertyListingsActivity.TYPE_BOOKMARKS) {
            request = propertiesService.getBookmarks(
                    userManager.getToken(),
                    userManager.getUser().getUserId(),
                    LocaleHelper.getSelectedLanguage(PropertyListingsActivity.this),
                    propertiesRequest.getArea(),
                    propertiesRequest.getType(),
                    propertiesRequest.getPriceMin(),
                    propertiesRequest.getPriceMax(),
                    propertiesRequest.getSort());
        } else {
            String city = selectedCity;
            if (listingsType == TYPE_SCHOOL) {
                city = "";
            }

            if (userManager.isLoggedIn()) {
                request = propertiesService.getPropertyList(
                        userManager.getToken(),
                        propertiesRequest,
                        userManager.getUser().getUserId(),
                        city);
            } else {
                request = propertiesService.getPropertyList(
                        propertiesRequest,
                        city);
            }
        }

        return request;
    }

    /**
     * Sets the spinners and price picker to match the cached filter. Each resource entry is
     * normalized the way onItemSelected builds keys, lowercase for cities and lowercase without
     * spaces for house styles, then compared. The first match sets the position and highlight, and
     * no match leaves the spinner alone. An entry such as "Town House" becomes "townhouse" before
     * toFilterKey.
     */
    private void restoreFilters(String[] cityArray, String[] houseStyleArray, String[] sortList) {
        PropertiesRequest request = cacheManager.getFilter().createPropertiesRequest();

        String city = request.getArea();
        String houseStyle = request.getType();
        String sort = request.getSort();

        if (!TextUtils.isEmpty(city)) {
            for (int i = 0; i < cityArray.length; i++) {
                if (city.equals(FilterKeyUtils.toFilterKey(cityArray[i].toLowerCase()))) {
                    areaAdapter.setSelectedPosition(i);
                    setFilterHighlight(areaText, true);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(houseStyle)) {
            for (int i = 0; i < houseStyleArray.length; i++) {
                if (houseStyle.equals(FilterKeyUtils.toFilterKey(houseStyleArray[i].toLowerCase().replace(" ", "")))) {
                    typeAdapter.setSelectedPosition(i);
                    setFilterHighlight(typeText, true);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(sort)) {
            // Sort keys map to positions 0, 1 and 2 as in onItemSelected; an unknown key only
            // clears the highlight.
            if (sort.equals("default")) {
                setFilterHighlight(sortText, false);
                sortAdapter.setSelectedPosition(0);
            } else if (sort.equals("price_high")) {
                setFilterHighlight(sortText, true);
                sortAdapter.setSelectedPosition(1);
            } else if (sort.equals("price_low")) {
                setFilterHighlight(sortText, true);
                sortAdapter.setSelectedPosition(2);
            } else {
                setFilterHighlight(sortText, false);
            }
        }

        // Both bounds at 0 mean no price filter, so the picker keeps its default.
        if (request.getPriceMin() != 0 || request.getPriceMax() != 0) {
            pricePicker.setSelectedValues(request.getPriceMin(), request.getPriceMax());
            setFilterHighlight(priceText, true);
        }
    }

    /**
     * Pull-to-refresh clears the list at once, then reloads page zero with the current filters,
     * since createListingsCall starts from propertiesRequest.
     */
    @Override
    public void onRefresh() {
        listingsAdapter.clearProperties();
        refreshListings();
    }

    /**
     * Applies a spinner choice; id is the spinner id each SpinnerTextAdapter was given in
     * initFilterViews. Each case copies the request with start 0 and the new value, and
     * reloadListings runs afterwards for any id, including unknown ones.
     */
    @Override
    public void onItemSelected(int id, String item, int position) {
        switch (id) {
            case R.id.area_spinner:
                setFilterHighlight(areaText, true);
                areaAdapter.setSelectedPosition(position);
                // Keys are made by lowercasing the label and passing it to toFilterKey; a key
                // equal to the filter_all string becomes null, which removes the area filter.
                String area = FilterKeyUtils.toFilterKey(item.toLowerCase());

                if (area.equals(getString(R.string.filter_all))) {
                    setFilterHighlight(areaText, false);
                    area = null;
                }

                propertiesRequest = new PropertiesRequestBuilder(propertiesRequest)
                        .from(0)
                        .area(area)
                        .createPropertiesRequest();

                if (!TextUtils.isEmpty(analyticsLabel)) {
                    AnalyticsTracker.trackEvent(analyticsLabel, "城市点击");
                }

                break;
            case R.id.sort_spinner:
                setFilterHighlight(sortText, true);
                sortAdapter.setSelectedPosition(position);
                String sort = "default";

                // Positions 1 and 2 are price high and price low; position 0 and anything else
                // send "default", and only 1 and 2 stay highlighted.
                if (position == 0) {
                    setFilterHighlight(sortText, false);
                    sort = "default";
                } else if (position == 1) {
                    sort = "price_high";
                } else if (position == 2) {
                    sort = "price_low";
                } else {
                    setFilterHighlight(sortText, false);
                }

                propertiesRequest = new PropertiesRequest.PropertiesRequestBuilder(propertiesRequest)
                        .from(0)
                        .sort(sort)
                        .createPropertiesRequest();
                break;
            case R.id.type_spinner:
                setFilterHighlight(typeText, true);
                typeAdapter.setSelectedPosition(position);
                // Spaces are also removed for house styles, the same normalization restoreFilters
                // uses to find the position again.
                String houseStyle = FilterKeyUtils.toFilterKey(item.toLowerCase().replace(" ", ""));

                if (houseStyle.equals(getString(R.string.filter_all))) {
                    setFilterHighlight(typeText, false);
                    houseStyle = null;
                }

                propertiesRequest = new PropertiesRequestBuilder(propertiesRequest)
                        .from(0)
                        .type(houseStyle)
                        .createPropertiesRequest();
                break;
            default:
                break;
        }

        reloadListings();
    }

    /**
     * Adapter row callback. With isChecked true, the action text shows the remove count, or the
     * edit label when nothing is selected. With isChecked false, a cached notification keyed by
     * the property's mls_number is removed, the badge is updated or hidden, the cache is stored
     * back and the row is redrawn.
     */
    @Override
    public void onItemSelected(boolean isChecked, Property property, int position) {
        if (isChecked) {
            if (listingsAdapter.getSelectedItems().size() > 0) {
                toolbar.setActionText(getString(R.string.remove_text, listingsAdapter.getSelectedItems().size()));
            } else {
                toolbar.setActionText(R.string.edit_text);
            }
        } else {
            HashMap<String, MessagingService.CachedMessage> cachedMessages = LocalCacheManager.getInstance().getNotificationsCache();
            if (cachedMessages.containsKey(property.mls_number)) {
                cachedMessages.remove(property.mls_number);

                if (cachedMessages.isEmpty()) {
                    toolbar.hideNotification();
                } else {
                    toolbar.setNotification(String.valueOf(cachedMessages.size()));
                }
                LocalCacheManager.getInstance().setNotificationsCache(cachedMessages);

                listingsAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Handles the edit and search results; other request codes and non-OK results change nothing
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            if (listingsType == TYPE_BOOKMARKS) {
                listingsAdapter.removeSelectedProperty();
            }
        } else if (requestCode == searchRequestCode && resultCode == RESULT_OK) {
            String keyword = data.getStringExtra("keyword");
            // A null or empty keyword clears both the search box and the request's keyword before
            // the reload.
            if (keyword != null && keyword.length() > 0) {
                listingsToolbar.setSearchEditInput(keyword);
            } else {
                keyword = null;
                listingsToolbar.setSearchEditInput("");
            }

            propertiesRequest = new PropertiesRequestBuilder(propertiesRequest)
                    .from(0)
                    .keyword(keyword)
                    .createPropertiesRequest();

            reloadListings();
        }
    }

    /**
     * Leaving clears the cached filter, so the next page that restores filters finds none;
     * new-listings pages leave it in place.
     */
    @Override
    public void onBackPressed() {
        if (cacheManager.getFilter() != null && listingsType != TYPE_NEW_LISTINGS) {
            cacheManager.setFilter(null);
        }

        super.onBackPressed();
    }

    /**
     * Routes taps by view id. Filter labels open their spinners and the price label toggles the
     * picker. The info text opens new listings, the toolbar action depends on the listing kind,
     * and the title toggles the open house calendar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_text:
                sortSpinner.performClick();
                break;
            case R.id.price_text:
                // Before the first request exists there are no bounds to show, so the tap is
                // ignored.
                if (propertiesRequest == null) {
                    return;
                }

                if (pricePickerLayout.getVisibility() == View.GONE) {
                    pricePickerLayout.setVisibility(View.VISIBLE);

                    // Opening the picker shows the current bounds, or resets it when both are 0.
                    if (propertiesRequest.getPriceMin() != 0 || propertiesRequest.getPriceMax() != 0) {
                        pricePicker.setSelectedValues(
                                propertiesRequest.getPriceMin(),
                                propertiesRequest.getPriceMax());
                    } else {
                        pricePicker.reset();
                    }
                } else {
                    pricePickerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.type_text:
                typeSpinner.performClick();
                break;
            case R.id.find_price_text:
                setFilterHighlight(priceText, true);
                PropertiesRequestBuilder builder = new PropertiesRequestBuilder(propertiesRequest).from(0);
                int[] values = pricePicker.getValues();
                // -1 marks an open side. For values {-1, 2000000} only priceMax is sent and
                // priceMin is cleared; with both at -1 the price filter is cleared and the label
                // unhighlighted.
                if (values[0] != -1 && values[1] != -1) {
                    builder.priceMin(values[0]);
                    builder.priceMax(values[1]);
                } else if (values[0] == -1 && values[1] != -1) {
                    builder.priceMax(values[1]);
                    builder.priceMin(null);
                } else if (values[1] == -1 && values[0] != -1) {
                    builder.priceMin(values[0]);
                    builder.priceMax(null);
                } else {
                    setFilterHighlight(priceText, false);
                    builder.priceMin(null);
                    builder.priceMax(null);
                }
                propertiesRequest = builder.createPropertiesRequest();

                pricePickerLayout.setVisibility(View.GONE);
                reloadListings();
                break;

            case R.id.clear_price_filter_text:
                // Only resets the picker; the query changes when find is tapped.
                pricePicker.reset();
                break;

            case R.id.area_text:
                areaSpinner.performClick();
                break;
            // Opens a separate recently viewed page; onCreate hides this button on recently viewed
            // and top listings pages.
            case R.id.view_history_button:
                Intent intent = new Intent(this, PropertyListingsActivity.class);
                intent.putExtra(PropertyListingsActivity.EXTRA_LISTINGS_TYPE, PropertyListingsActivity.TYPE_RECENTLY_VIEWED);
                startActivity(intent);
                break;
            case R.id.scroll_up_button:
                listingsRecycler.scrollToPosition(0);
                break;
            case R.id.info_text:
                // open the new listings page for the same kind of listing
                intent = new Intent(this, PropertyListingsActivity.class);
                if (filterBuilder != null) {
                    EventBus.getDefault().postSticky(filterBuilder);
                    // the new page waits for the posted filter instead of loading with the default one
                    intent.putExtra(PropertyListingsActivity.EXTRA_DEFER_INITIAL_REQUEST, true);
                }

                intent.putExtra(PropertyListingsActivity.EXTRA_LISTINGS_TYPE, PropertyListingsActivity.TYPE_NEW_LISTINGS);

                // carry over the open house, catchment or realtor restriction of this listing
                if (listingsType == PropertyListingsActivity.TYPE_OPEN_HOUSE) {
                    intent.putExtra(PropertyListingsActivity.EXTRA_IS_OPEN_HOUSE, true);
                } else if (listingsType == PropertyListingsActivity.TYPE_SCHOOL) {
                    // A school page opened without a catchment id passes -1, which the new page
                    // reads as absent.
                    intent.putExtra(PropertyListingsActivity.EXTRA_CATCHMENT_ID, getIntent().getIntExtra(PropertyListingsActivity.EXTRA_CATCHMENT_ID, -1));
                } else if (listingsType == PropertyListingsActivity.TYPE_REALTOR) {
                    intent.putExtra(PropertyListingsActivity.EXTRA_REALTOR_IDS, getIntent().getStringExtra(PropertyListingsActivity.EXTRA_REALTOR_IDS));
                }

                startActivity(intent);
                break;
            // Bookmarks cycle through edit states: not editing enters edit mode with a prompt,
            // editing with nothing selected leaves it, and editing with a selection asks to
            // remove. Open house opens the map screen, and new listings opens the filter screen.
            case R.id.toolbar_action:
                if (listingsType == PropertyListingsActivity.TYPE_BOOKMARKS) {
                    if (!listingsAdapter.isEditMode()) {
                        toolbar.setActionTextColor(R.color.colorYellow);
                        listingsAdapter.setEditMode(true);

                        infoText.setText(R.string.edit_prompt);
                        infoText.setVisibility(View.VISIBLE);

                    } else if (listingsAdapter.isEditMode() && listingsAdapter.getSelectedItems().size() == 0) {
                        toolbar.setActionTextColor(R.color.colorWhite);
                        listingsAdapter.setEditMode(false);
                        infoText.setVisibility(View.GONE);
                    } else if (listingsAdapter.isEditMode() && listingsAdapter.getSelectedItems().size() > 0) {
                        showRemoveDialog();
                    }
                } else if (listingsType == PropertyListingsActivity.TYPE_OPEN_HOUSE) {
                    Intent mapIntent = new Intent(this, FragmentContainerActivity.class);
                    mapIntent.putExtra("toolbar_title", getString(R.string.map_title));
                    mapIntent.putExtra("fragment_extra", 101);
                    mapIntent.putExtra("map_content_type", "buy_map_content");
                    mapIntent.putExtra(PropertyListingsActivity.EXTRA_LISTINGS_TYPE, PropertyListingsActivity.TYPE_OPEN_HOUSE);

                    startActivity(mapIntent);
                } else if (listingsType == PropertyListingsActivity.TYPE_NEW_LISTINGS) {
                    if (filterBuilder != null) {
                        EventBus.getDefault().postSticky(new FilterActivity.PropertiesFilterHolder(filterBuilder.createPropertiesRequest()));
                    }
                    Intent filterIntent = new Intent(this, FilterActivity.class);
                    filterIntent.putExtra("filter_listings_key", true);
                    startActivity(filterIntent);
                }
                break;
            case R.id.language_toggle:
                showLanguageDialog();
                break;
            // Only open house pages use the title as a calendar toggle, and the tap is ignored
            // while the remove dialog is showing.
            case R.id.toolbar_title:
                if (listingsType != TYPE_OPEN_HOUSE) {
                    break;
                }

                if (isCalendarOpen()) {
                    return;
                }

                // Opening the calendar hides the filter rows, info text, divider and price picker
                // and shows the month title; closing brings them back and shows the selected date
                // again.
                if (openHouseCalendar.getVisibility() == View.GONE) {
                    openHouseCalendar.setVisibility(View.VISIBLE);
                    if (calendarTitle != null) {
                        toolbar.setTitle(calendarTitle);
                    }
                    findViewById(R.id.text_container).setVisibility(View.GONE);
                    findViewById(R.id.info_text).setVisibility(View.GONE);
                    findViewById(R.id.divider).setVisibility(View.GONE);
                    findViewById(R.id.spinner_container).setVisibility(View.GONE);
                    pricePickerLayout.setVisibility(View.GONE);
                } else {
                    toolbar.setTitleIcon(R.drawable.ic_action_white_arrow_down, this);
                    openHouseCalendar.setVisibility(View.GONE);
                    findViewById(R.id.text_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.info_text).setVisibility(View.VISIBLE);
                    findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    findViewById(R.id.spinner_container).setVisibility(View.VISIBLE);
                    pricePickerLayout.setVisibility(View.GONE);
                    toolbar.setTitle(DateUtils.formatDate(selectedDate) + " ");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Setup order matters. listingsType and isPriceChange are read first because setupToolbar,
     * initFilterViews and the adapter depend on them, and initFilterViews sets selectedCity before
     * the first load. infoText, the adapter and refresher must exist before refreshListings runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_listings);

        savedLanguage = LocaleHelper.getSelectedLanguage(this);
        userManager = UserManager.getInstance();
        cacheManager = LocalCacheManager.getInstance();
        propertiesService = ApiManager.getInstance().getPropertiesService();

        listingsType = getIntent().getIntExtra(PropertyListingsActivity.EXTRA_LISTINGS_TYPE, 0);
        isPriceChange = getIntent().getBooleanExtra(EXTRA_IS_PRICE_CHANGE, false);

        setupToolbar();
        initFilterViews();

        infoText = findViewById(R.id.info_text);
        listingsRecycler = findViewById(R.id.property_listings);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listingsRecycler.setLayoutManager(layoutManager);

        // Bookmarks use the base adapter and all other types use PropertyListAdapter2.
        if (listingsType != TYPE_BOOKMARKS) {
            listingsAdapter = new PropertyListAdapter2(this, new ArrayList<Property>(), false);
        } else {
            listingsAdapter = new PropertyListAdapter(this, new ArrayList<Property>(), false);
        }

        listingsAdapter.setOnItemSelectionListener(this);
        listingsAdapter.setListingsType(listingsType);
        listingsAdapter.setShowPriceChange(isPriceChange);
        listingsRecycler.setAdapter(listingsAdapter);

        refresher = findViewById(R.id.properties_refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        refresher.setOnRefreshListener(this);
        // Pull-to-refresh stays off until a full load succeeds or fails, or an open house date is
        // clicked.
        refresher.setEnabled(false);

        AnimatedFloatingActionLayout animatedLayout = findViewById(R.id.scroll_action_layout);
        animatedLayout.attachToRecyclerView(listingsRecycler);

        findViewById(R.id.view_history_button).setOnClickListener(this);
        findViewById(R.id.scroll_up_button).setOnClickListener(this);

        // Deferred pages wait for onFilterEvent. Recently viewed pages load from the cache, and
        // both they and top listings hide the history button.
        if (!getIntent().getBooleanExtra(EXTRA_DEFER_INITIAL_REQUEST, false)) {
            if (listingsType == PropertyListingsActivity.TYPE_RECENTLY_VIEWED) {
                findViewById(R.id.view_history_button).setVisibility(View.GONE);
                loadCachedListings();
            } else if (listingsType == PropertyListingsActivity.TYPE_TOP_LISTINGS) {
                findViewById(R.id.view_history_button).setVisibility(View.GONE);
                refreshListings();
            } else {
                refreshListings();
            }
        }
        // Registered last, so a sticky filter arriving now finds the list set up.
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives filter builders posted as sticky events, on the main thread. A builder this page
     * posted itself is ignored after its location is cleared. Otherwise its request replaces
     * propertiesRequest, a non-empty filter becomes filterBuilder, local spinner and price
     * selections are cleared and the page refreshes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFilterEvent(PropertiesRequestBuilder builder) {
        // Remove the sticky event first so this builder is not delivered again when the activity
        // registers later, for example after a restart for a language change. A builder this page
        // posted itself is left for the page it opens.
        if (filterBuilder != builder) {
            EventBus.getDefault().removeStickyEvent(builder);
        }
        // Latitude and longitude are cleared on every received builder, including one this page
        // posted itself.
        builder.clearLatitudeLongitude();

        if (filterBuilder == builder) {
            return;
        }

        // The whole query comes from the builder, replacing any spinner, price or keyword choice
        // made on this page.
        propertiesRequest = builder.createPropertiesRequest();

        // Recently viewed pages keep the request but never load from it or touch their null filter
        // views.
        if (listingsType == TYPE_RECENTLY_VIEWED) {
            return;
        }

        // An empty filter resets filterBuilder to null so nothing is passed on; the MLS action
        // icon switches between the plain and filled filter.
        if (new FilterActivity.PropertiesFilterHolder(propertiesRequest).isEmpty()) {
            if (listingsType == PropertyListingsActivity.TYPE_MLS) {
                toolbar.setActionDrawable(R.drawable.ic_action_filter);
            }
            filterBuilder = null;
        } else {
            if (listingsType == PropertyListingsActivity.TYPE_MLS) {
                toolbar.setActionDrawable(R.drawable.ic_action_filled_filter);
            }
            filterBuilder = builder;
        }

        // Local selections are cleared because the received filter replaces them; refreshListings
        // then adds the page's own restrictions to it.
        areaAdapter.clearSelection();
        typeAdapter.clearSelection();
        pricePicker.reset();
        sortAdapter.clearSelection();
        refreshListings();
    }

    /**
     * Recreates the page if the language changed while it was away, then reports a screen view
     * named by listing kind; kinds without a case send a null name.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String currentLanguage = LocaleHelper.getSelectedLanguage(this);
        // savedLanguage is set in onCreate, so this fires only when the language changed after the
        // page was created.
        if (savedLanguage != null && !savedLanguage.equals(currentLanguage)) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        }

        String name = null;

        switch (listingsType) {
            case TYPE_MLS:
                analyticsLabel = "MLS";
                name = "MLS®房源界面";
                break;
            case TYPE_OPEN_HOUSE:
                analyticsLabel = "开放看房";
                // falls through
            case TYPE_BOOKMARKS:
                name = "开放看房界面";
                break;

            case TYPE_NEW_LISTINGS:
                name = "新增买盘界面";
                break;

            case TYPE_SCHOOL:
                name = "学区找房界面";
                break;

            case TYPE_REALTOR:
                name = "房产经纪人列表界面";
                break;

            case TYPE_TOP_LISTINGS:
                name = "本周热门界面";
                break;

            default:
                break;
        }

        MainApplication application = (MainApplication) getApplication();
        Tracker tracker = application.getTracker();
        // A screen view hit is sent on each resume, not only the first.
        tracker.setScreenName(name);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
