/*
 * Shows a paged list of property listings and lets the user narrow it with area, type, sort and
 * price filters. Every filter change builds a new PropertiesRequest from the current one and calls
 * loadListings, which resets paging and replaces the list with the first page. The browse-more
 * callback calls loadNextPage, which appends later pages. The two methods share request and
 * pageIndex, and a page response counts only while request is still the object it was sent with.
 * onCreateView must inflate the root view and get the service before the setup methods and the
 * first load run.
 */
package ca.fentator.homapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.locale.LocaleHelper;

import common.base.config.paging.PageConfig;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.activities.PropertyPriceChangeListActivity;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.responses.PropertiesResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.utils.AnalyticsTracker;
import ca.fentator.homapp.utils.FilterKeyUtils;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.homapp.views.widgets.AnimatedFloatingActionLayout;
import ca.fentator.homapp.views.widgets.TextRangeSeekBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Displays a list of property listings matching search criteria
 */
public class PropertyListFragment2 extends Fragment implements View.OnClickListener,
        SpinnerTextAdapter.OnItemSelectedListener, PropertyListAdapter.ItemSelectionListener {
    /**
     * Set in onCreateView and used by every helper that builds colours, drawables, dialogs or
     * intents, so none of them may run before onCreateView.
     */
    protected Context context;
    /**
     * Taken from ApiManager in onCreateView; both loadListings and loadNextPage send their calls
     * through it.
     */
    private PropertiesService propertiesService;

    private View rootView;
    /**
     * Created lazily by showLoading; hideLoading reads it without a null check, so showLoading
     * must run first, as loadListings does.
     */
    private ProgressDialog loadingDialog;
    private RecyclerView listView;
    protected PropertyListAdapter listingsAdapter;
    /**
     * Never changed in place: each filter, paging or reset step swaps in a new builder-made
     * object. loadNextPage compares references with it to spot responses that belong to an older
     * list.
     */
    protected PropertiesRequest request;

    private SwipeRefreshLayout refresher;

    private Spinner areaSpinner;
    private Spinner typeSpinner;
    private Spinner sortSpinner;
    private LinearLayout priceLayout;
    private TextRangeSeekBar priceSeekBar;
    private TextView areaLabel;
    private TextView typeLabel;
    private TextView priceLabel;
    private TextView sortLabel;
    private TextView infoText;
    private SpinnerTextAdapter areaAdapter;
    private SpinnerTextAdapter typeAdapter;
    private SpinnerTextAdapter sortAdapter;
    /**
     * The city taken once in setupFilters and used as the key for loading that city's areas.
     */
    private String sessionKey;
    /**
     * Zero-based index of the last page requested. resetRequest sets it to 0, loadNextPage raises
     * it before a call, and a failed call on the current request lowers it again.
     */
    private int pageIndex = 0;

    /**
     * Determines which string should be displayed in the UI based on the listing type.
     */
    private int getCountTextRes() {
        // Listing type 150 uses the price change count text.
        if (listingsAdapter != null && listingsAdapter.getListingsType() == 150) {
            return R.string.price_change_property_count_text;
        }

        return R.string.property_count_text;
    }

    /**
     * Highlights or removes highlight from a property filter with a non-default value.
     *
     * @param filterText - Filter label
     * @param highlight  - If 'true', filter value is not the default value
     */
    private void setFilterHighlight(TextView filterText, boolean highlight) {
        if (highlight) {
            filterText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            // The drawable goes in the right-hand slot (left, top and bottom are null), so the
            // arrow icon sits after the label text.
            filterText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.action_navigation_collapse_drawable), null);
        } else {
            filterText.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            filterText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_action_navigation_expand_more), null);
        }
    }

    /**
     * Populates area spinner with the specified options.
     *
     * @param areaList - Area options to be shown in the spinner.
     */
    private void populateAreaOptions(List areaList) {

        // A null list leaves the adapter with the empty array it was built with, so the spinner
        // shows no options.
        if (areaList != null) {
            // Puts the "all" choice at position 0 so the first item clears the area filter. This
            // changes the caller's list in place.
            areaList.add(0, getString(R.string.filter_all));
            // The raw List needs a cast; a correctly sized array makes toArray fill it and return
            // that same array.
            String[] areaListArray = (String[]) areaList.toArray(new String[areaList.size()]);

            areaAdapter.setItems(areaListArray);
        }
    }

    /**
     * Loads the next batch of property listings from the server. The next batch of properties
     * are appended to the bottom of the list.
     */
    private void loadNextPage() {
        // Return if we have already loaded all available property listings.
        if (listingsAdapter.hasMore()) {
            // The refreshing state also works as a busy flag: onBrowseMoreClick skips loadNextPage
            // while it is set, so only one page call is in flight at a time.
            refresher.setRefreshing(true);
        } else {
            refresher.setRefreshing(false);

            return;
        }

        // The offset is the page number times the page size. With a page size of 20, pageIndex
        // going from 1 to 2 sets from to 40.
        pageIndex++;

        // Add page index to the request
        request = new PropertiesRequest.PropertiesRequestBuilder(request)
                .from(pageIndex * PageConfig.PAGE_SIZE.intValue())
                .createPropertiesRequest();
        // A filter change or reload replaces the request; this page then belongs to the old list.
        final PropertiesRequest pageRequest = request;

        // The city is read when the call is made, so a city change between pages is sent with the
        // next page.
        propertiesService.getPropertyList(
                request, CityManager.getInstance().getCurrentCity())
                .enqueue(new ApiCallback<PropertiesResponse>() {
            @Override
            public void onFailure(Call<PropertiesResponse> call, Throwable t) {
                super.onFailure(call, t);
                // If a reload swapped in a new request meanwhile, resetRequest has already set
                // pageIndex to 0, and lowering it would leave it at -1.
                if (pageRequest == request) {
                    pageIndex--;
                }

                // Cleared on both paths so the next browse-more click can start another page.
                refresher.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<PropertiesResponse> call,
                                   Response<PropertiesResponse> response) {
                super.onResponse(call, response);

                PropertiesResponse propertiesResponse = response.body();

                // A stale page, a null body or an unsuccessful body is dropped, so the old list
                // and its hasMore flag stay as they were.
                if (pageRequest == request && propertiesResponse != null && propertiesResponse.isSuccess()) {
                    listingsAdapter.addProperties(propertiesResponse.properties);
                    listingsAdapter.setHasMore(propertiesResponse.hasMore());
                }

                refresher.setRefreshing(false);
            }
        });
    }

    /**
     * Updates the result count shown in the property list and determines if a link should be shown.
     *
     * @param resultsFound      - Total number of results.
     * @param todayResultsFound - Total number of results listed today.
     */
    private void updateResultCount(int resultsFound, int todayResultsFound) {
        // The chosen format string gets both counts as arguments, in the order total then today.
        infoText.setText(getString(
                getCountTextRes(), resultsFound, todayResultsFound));

        // Only a positive today count adds the link text and makes the label clickable; onClick
        // handles it under R.id.info_text.
        if (todayResultsFound > 0) {
            String todayResultsText = getString(R.string.go_to_text);
            infoText.append(todayResultsText);
            infoText.setOnClickListener(this);
        } else {
            // Remove any existing click listeners
            infoText.setOnClickListener(null);
        }
    }

    private void setupClickListeners() {
        // Both buttons route to onClick by view id.
        findChildView(R.id.view_history_button).setOnClickListener(this);
        findChildView(R.id.scroll_up_button).setOnClickListener(this);

        // Attach the floating button layout to the property list
        AnimatedFloatingActionLayout floatingButtonLayout =
                (AnimatedFloatingActionLayout) findChildView(R.id.scroll_action_layout);

        // Lets the floating button layout follow the list's scrolling.
        floatingButtonLayout.attachToRecyclerView(listView);
    }

    private void setupFilters() {
        // Set filter references and add click listeners
        areaSpinner = (Spinner) findChildView(R.id.area_spinner);
        typeSpinner = (Spinner) findChildView(R.id.type_spinner);
        sortSpinner = (Spinner) findChildView(R.id.sort_spinner);
        priceLayout = (LinearLayout) findChildView(R.id.price_picker_layout);
        priceSeekBar = (TextRangeSeekBar) findChildView(R.id.price_picker);

        infoText = (TextView) findChildView(R.id.info_text);
        areaLabel = (TextView) findChildView(R.id.area_text);
        typeLabel = (TextView) findChildView(R.id.type_text);
        priceLabel = (TextView) findChildView(R.id.price_text);
        sortLabel = (TextView) findChildView(R.id.sort_text);

        // The labels only forward taps: onClick calls performClick on the matching spinner, or
        // toggles the price layout.
        areaLabel.setOnClickListener(this);
        typeLabel.setOnClickListener(this);
        priceLabel.setOnClickListener(this);
        sortLabel.setOnClickListener(this);

        findChildView(R.id.find_price_text).setOnClickListener(this);
        findChildView(R.id.clear_price_filter_text).setOnClickListener(this);

        // Setup spinner option list
        Resources resources = getResources();
        // Type and sort options come from fixed resource arrays, while area options arrive later
        // from CityManager.
        String[] houseStyleList = resources.getStringArray(R.array.house_style);
        String[] sortList = resources.getStringArray(R.array.sort_list_names);

        // Create adapter from the selected spinner
        areaAdapter = new SpinnerTextAdapter(areaSpinner, context, new String[0],
                R.id.area_spinner);
        // The last argument is the id that SpinnerTextAdapter reports back as selectorId in
        // onItemSelected.
        typeAdapter = new SpinnerTextAdapter(typeSpinner, context, houseStyleList,
                R.id.type_spinner);
        sortAdapter = new SpinnerTextAdapter(sortSpinner, context, sortList, R.id.sort_spinner);

        areaSpinner.setAdapter(areaAdapter);
        areaAdapter.setOnItemSelectedListener(this);

        sessionKey = CityManager.getInstance().getCurrentCity();
        // Areas load per city, and the callback fills the spinner through populateAreaOptions,
        // which inserts the "all" entry.
        CityManager.getInstance().loadAreas(sessionKey, list -> populateAreaOptions(list));

        typeSpinner.setAdapter(typeAdapter);
        typeAdapter.setOnItemSelectedListener(this);

        sortSpinner.setAdapter(sortAdapter);
        sortAdapter.setOnItemSelectedListener(this);

        // Price bounds for the seek bar: 100,000 to 50,000,000.
        priceSeekBar.setRange(100000, 50000000);
        priceSeekBar.setDefaultValueText(R.string.all_text);

        if (LocaleHelper.isChineseLocale(context)) {
            // Display prices in units of ten thousand.
            priceSeekBar.setDenominator(10000);
            priceSeekBar.setRangeStringFormatResource(R.string.filter_price_range_format_text2);
            priceSeekBar.setMinStringFormatResource(R.string.filter_price_range_min_format_text2);
            priceSeekBar.setMaxStringFormatResource(R.string.filter_price_range_max_format_text2);
        } else {
            priceSeekBar.setRangeStringFormatResource(R.string.filter_price_range_format_text);
            priceSeekBar.setMinStringFormatResource(R.string.filter_price_range_min_format_text);
            priceSeekBar.setMaxStringFormatResource(R.string.filter_price_range_max_format_text);
        }

        // The step sizes change at 5,000,000: 100,000 below it and 1,000,000 from there on.
        priceSeekBar.addStep(0, 100000);
        priceSeekBar.addStep(5000000, 1000000);

        // Each PriceRange pairs a price span with a fraction span, so 100,000 to 5,000,000 takes 0
        // to 0.5 of the track and 5,000,000 to 50,000,000 takes 0.5 to 1.
        priceSeekBar.addSubRange(new TextRangeSeekBar.PriceRange(100000, 5000000, 0f, 0.5f));
        priceSeekBar.addSubRange(new TextRangeSeekBar.PriceRange(5000000, 50000000, 0.5f, 1f));
    }

    private void setupRefresher() {
        // The refresher starts disabled here and is enabled only by a loadListings callback, so
        // pull-to-refresh cannot fire before the first load ends.
        refresher = (SwipeRefreshLayout) findChildView(R.id.properties_refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears right away so the old rows vanish during the reload; loadListings clears
                // again when its response arrives.
                listingsAdapter.clearProperties();
                loadListings();
            }
        });

        // Temporarily disable till listings have been loaded
        refresher.setEnabled(false);
    }

    /**
     * Setup list view with its layout manager and adapter.
     */
    private void setupListView() {
        // Setup property list.
        listView = (RecyclerView) findChildView(R.id.property_listings);

        // Vertical, not reversed: the first page sits at the top and later pages are appended
        // below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        // Built through the overridable createAdapter, so a subclass can supply its own adapter;
        // getCountTextRes reads the listing type from it.
        listingsAdapter = createAdapter();
        listingsAdapter.setOnItemSelectionListener(this);
        listView.setAdapter(listingsAdapter);
    }

    protected void hideLoading() {
        // isShowing keeps dismiss from being called on a dialog that is already hidden.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected View findChildView(int id) {
        // Works only after onCreateView has set rootView; every setup method depends on this.
        return rootView.findViewById(id);
    }

    /**
     * Creates a property list adapter for displaying properties.
     *
     * @return - Property list adapter.
     */
    protected PropertyListAdapter createAdapter() {
        // Starts with an empty list that the first loadListings response fills.
        return new PropertyListAdapter(context, new ArrayList<Property>(), false);
    }

    /**
     * Resets the paging of the property request and sets the current language.
     */
    @androidx.annotation.CallSuper
    protected void resetRequest() {
        // With @CallSuper, overrides must call this so paging restarts at page 0 and offset 0.
        pageIndex = 0;

        PropertiesRequest.PropertiesRequestBuilder builder;

        // Copying the current request keeps the chosen area, type, sort and price filters; only
        // the language and offset are reset.
        if (request != null) {
            builder = new PropertiesRequest.PropertiesRequestBuilder(request);
        } else {
            builder = new PropertiesRequest.PropertiesRequestBuilder();
        }

        // The language is read on every reset, so a locale change takes effect on the next load.
        builder.lang(LocaleHelper.getLanguage(context));
        builder.from(0);

        // A new object every time, which makes any next-page response still in flight stale in
        // loadNextPage.
        request = builder.createPropertiesRequest();
    }

    /**
     * Loads the current list of property listings from the server using the property request.
     */
    protected void loadListings() {
        // The dialog blocks the screen for the whole call because it cannot be cancelled.
        showLoading();

        infoText.setVisibility(View.GONE);
        // Must run before the call so the request sent has offset 0 and the current language.
        resetRequest();

        propertiesService.getPropertyList(
                request, CityManager.getInstance().getCurrentCity())
                .enqueue(new ApiCallback<PropertiesResponse>() {
            @Override
            public void onFailure(Call<PropertiesResponse> call, Throwable t) {
                super.onFailure(call, t);

                // Failure paths dismiss the dialog and enable pull-to-refresh, so the user can
                // retry by pulling.
                hideLoading();

                refresher.setRefreshing(false);
                refresher.setEnabled(true);
            }

            @Override
            public void onResponse(Call<PropertiesResponse> call,
                                   Response<PropertiesResponse> response) {
                super.onResponse(call, response);

                // Done before the isAdded check so the dialog is closed even when the fragment has
                // been detached.
                hideLoading();

                refresher.setRefreshing(false);
                // The response can arrive after the user has left the screen.
                if (!isAdded()) {
                    // Leaves the list and labels untouched once the fragment is detached.
                    return;
                }

                // Clear existing properties and add new properties
                listingsAdapter.clearProperties();

                // A null body, for example after a failed HTTP status, falls to the else branch.
                PropertiesResponse propertiesResponse = response.body();

                if (propertiesResponse != null && propertiesResponse.isSuccess()) {
                    listingsAdapter.addProperties(propertiesResponse.properties);
                    listingsAdapter.setHasMore(propertiesResponse.hasMore());
                    // Set again after each successful load; the refresher check keeps a second
                    // page call from starting while one is running.
                    listingsAdapter.setOnBrowseMoreListener(new PropertyListAdapter.BrowseMoreListener() {
                        @Override
                        public void onBrowseMoreClick() {
                            if (!refresher.isRefreshing()) {
                                loadNextPage();
                            }
                        }
                    });

                    // Enables pull-to-refresh; it stays disabled before the first load and is
                    // enabled again on failure.
                    refresher.setEnabled(true);
                    infoText.setVisibility(View.VISIBLE);

                    // Update result count and textview
                    updateResultCount(propertiesResponse.results_found,
                            propertiesResponse.today_results_found);
                } else {
                    infoText.setVisibility(View.VISIBLE);
                    // With a null body the label becomes visible but keeps its previous text.
                    if (propertiesResponse != null) {
                        infoText.setText(propertiesResponse.error_message);
                    }
                }
            }
        });
    }

    /**
     * Displays a loading spinner while properties are loading.
     */
    protected void showLoading() {
        // Built once and reused on later loads; it is indeterminate because the call gives no
        // progress.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context, R.style.CustomDialog);
            loadingDialog.setTitle(R.string.loading_text);
            loadingDialog.setMessage(getResources().getString(R.string.loading_message_text));
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }

        // Calling show on a dialog that is already open is skipped.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onItemSelected(int selectorId, String selectedValue, int position) {
        // Sort selected option
        String requestOption = null;

        switch (selectorId) {
            case R.id.area_spinner:
                // Analytics event recorded only for area selections.
                AnalyticsTracker.trackEvent("\u697c\u82b1\u8f6c\u8ba9", "\u57ce\u5e02\u70b9\u51fb");

                // Highlights first, then removes the highlight below if the "all" choice was
                // picked.
                setFilterHighlight(areaLabel, true);
                areaAdapter.setSelectedPosition(position);

                // Update request with selected values and reload data.
                requestOption = selectedValue.toLowerCase();

                if (requestOption.equals(getString(R.string.filter_all))) {
                    requestOption = null;
                    setFilterHighlight(areaLabel, false);
                }

                // A null area removes the area filter from the request.
                request = new PropertiesRequest.PropertiesRequestBuilder(request)
                        .area(requestOption)
                        .createPropertiesRequest();
                break;

            case R.id.type_spinner:
                setFilterHighlight(typeLabel, true);
                typeAdapter.setSelectedPosition(position);

                // Get correct property type without spaces and in lower case.
                requestOption = selectedValue.toLowerCase().replace(" ", "");
                // Lower-casing and removing spaces turn a display name such as "Semi Detached"
                // into "semidetached" before FilterKeyUtils maps it to the request key.
                requestOption = FilterKeyUtils.getTypeKey(requestOption);

                // Set all properties if default value is selected
                if (requestOption.equals(getString(R.string.filter_all))) {
                    requestOption = null;
                    setFilterHighlight(typeLabel, false);
                }

                request = new PropertiesRequest.PropertiesRequestBuilder(request)
                        .type(requestOption)
                        .createPropertiesRequest();
                break;

            case R.id.sort_spinner:
                setFilterHighlight(sortLabel, true);
                sortAdapter.setSelectedPosition(position);

                // Update request with selected values and reload data.
                String sortOption = "default";

                // Positions map to fixed sort keys; only position 0 removes the highlight among
                // the first five.
                if (position == 0) {
                    sortOption = "default";
                    setFilterHighlight(sortLabel, false);
                } else if (position == 1) {
                    sortOption = "price_high";
                } else if (position == 2) {
                    sortOption = "price_low";
                } else if (position == 3) {
                    // The price-drop subclass uses different keys at positions 3 and 4 from other
                    // fragments.
                    if (this instanceof PropertyPriceChangeListActivity.PriceDropListFragment) {
                        sortOption = "price_percent_high";
                    } else {
                        sortOption = "price_percent_incr_high";
                    }
                } else if (position == 4) {
                    if (this instanceof PropertyPriceChangeListActivity.PriceDropListFragment) {
                        sortOption = "price_percent_low";
                    } else {
                        sortOption = "price_percent_incr_low";
                    }
                } else {
                    // A position above 4 keeps the "default" key and removes the highlight.
                    setFilterHighlight(sortLabel, false);
                }

                request = new PropertiesRequest.PropertiesRequestBuilder(request)
                        .sort(sortOption)
                        .createPropertiesRequest();
                break;
        }

        // Every selection, of any spinner, reloads from the first page.
        loadListings();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the buttons, the labels, the price actions and the info text.
        switch (view.getId()) {
            case R.id.view_history_button:
                Intent historyIntent = new Intent(context,
                        PropertyListingsActivity.class);
                // Opens the listings screen with listing type 146 under the extra key
                // listings_type_extra.
                historyIntent.putExtra("listings_type_extra", 146);

                startActivity(historyIntent);
                break;

            case R.id.area_text:
                areaSpinner.performClick();
                break;

            case R.id.type_text:
                typeSpinner.performClick();
                break;

            case R.id.price_text:
                // Show price selection layout
                if (priceLayout.getVisibility() == View.GONE) {
                    // Opening the price layout syncs the seek bar with the current request;
                    // tapping again hides it without changing the request.
                    priceLayout.setVisibility(View.VISIBLE);

                    // Keep old price values when returning.
                    if ((request.getPriceMin() == 0) && (request.getPriceMax() == 0)) {
                        // Zero for both bounds means no price filter, so the bar goes back to its
                        // default.
                        priceSeekBar.reset();
                    } else {
                        priceSeekBar.setSelectedValues(request.getPriceMin(), request.getPriceMax());
                    }
                } else {
                    priceLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.clear_price_filter_text:
                // Resets only the bar; the request keeps its prices until the find action runs.
                priceSeekBar.reset();
                break;

            case R.id.find_price_text:
                setFilterHighlight(priceLabel, true);

                // Update request with selected values and reload data
                PropertiesRequest.PropertiesRequestBuilder builder =
                        new PropertiesRequest.PropertiesRequestBuilder(request).from(pageIndex);
                // getValues gives two entries, minimum then maximum, where -1 marks a side with no
                // bound.
                int[] priceRange = priceSeekBar.getValues();

                // Four cases: both bounds set; only a maximum; only a minimum; neither, which also
                // removes the highlight. For example, {-1, 2000000} sets the maximum to 2,000,000
                // and the minimum to null.
                if ((priceRange[0] != -1) && (priceRange[1] != -1)) {
                    builder.priceMin(priceRange[0]);
                    builder.priceMax(priceRange[1]);
                } else if ((priceRange[0] == -1) && (priceRange[1] != -1)) {
                    builder.priceMax(priceRange[1]);
                    builder.priceMin(null);
                } else if ((priceRange[1] == -1) && (priceRange[0] != -1)) {
                    builder.priceMin(priceRange[0]);
                    builder.priceMax(null);
                } else {
                    setFilterHighlight(priceLabel, false);

                    builder.priceMin(null);
                    builder.priceMax(null);
                }

                request = builder.createPropertiesRequest();

                // Hide the price layout after selecting price range
                priceLayout.setVisibility(View.GONE);

                // loadListings calls resetRequest, so the new prices are sent with offset 0.
                loadListings();
                break;

            case R.id.sort_text:
                sortSpinner.performClick();
                break;

            case R.id.scroll_up_button:
                // Jumps back to the first row without animating the scroll.
                listView.scrollToPosition(0);
                break;

            // Reachable only while the today count is positive, since updateResultCount attaches
            // this listener only then. The builder copy is posted as a sticky event, which
            // EventBus keeps for subscribers that register later.
            case R.id.info_text:
                // open today's listings with this page's filters
                EventBus.getDefault().postSticky(new PropertiesRequest.PropertiesRequestBuilder(request));
                Intent newListingsIntent = new Intent(context, PropertyListingsActivity.class);
                newListingsIntent.putExtra(PropertyListingsActivity.EXTRA_DEFER_INITIAL_REQUEST, true);
                newListingsIntent.putExtra(PropertyListingsActivity.EXTRA_LISTINGS_TYPE, PropertyListingsActivity.TYPE_NEW_LISTINGS);
                startActivity(newListingsIntent);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: context and rootView are set first because the setup methods use them.
        // setupListView runs before setupClickListeners, which attaches to listView. loadListings
        // runs last because it needs the service, refresher, adapter and info text.
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_property_list, container, false);
        propertiesService = ApiManager.getInstance().getPropertiesService();

        // Setup screen components and handle user interactions
        setupFilters();
        setupRefresher();
        setupListView();
        setupClickListeners();

        loadListings();

        return rootView;
    }

    @Override
    public void onItemSelected(boolean isEditing, Property property, int position) {

    }
}
