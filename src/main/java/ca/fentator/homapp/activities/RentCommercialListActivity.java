/*
 * Shows a paged, filterable list of commercial rental properties, fed from a remote service
 * through Retrofit calls. onCreate builds the views, gets the service and then loads page zero.
 * After that, filter and sort choices rebuild the shared request and reload from offset zero,
 * while scrolling near the end of the list asks for more pages. The fields pageIndex, totalCount
 * and listingRequest are shared by every load path, so a late response from an older request can
 * be recognised and dropped. Swipe-to-refresh stays off until the first load has either finished
 * or failed.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.RentCommercialProperty;
import ca.fentator.homapp.models.requests.RentCommercialRequest;
import ca.fentator.homapp.models.responses.RentCommercialListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.views.adapters.RentCommercialAdapter;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.homapp.views.widgets.AnimatedFloatingActionLayout;
import ca.fentator.homapp.views.widgets.TextRangeSeekBar;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.android.gms.analytics.Tracker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own listener for filter clicks, spinner selections, swipe refresh and
 * property clicks, so each of those events ends up in a method of this class.
 */
public class RentCommercialListActivity extends BaseActivity
        implements View.OnClickListener,
        SpinnerTextAdapter.OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,
        RentCommercialAdapter.OnPropertyClickListener {

    private TextView areaText;
    private TextView floorAreaText;
    private TextView priceText;
    private TextView sortText;

    /**
     * Set to this in onCreate before initViews runs, because building the views already resolves
     * colors and drawables through it.
     */
    private Context context;

    /**
     * These two inline panels hold the range pickers; the area and sort filters use spinner popups
     * instead of panels.
     */
    private LinearLayout floorAreaPickerLayout;
    private TextRangeSeekBar floorAreaPicker;
    private LinearLayout pricePickerLayout;
    private TextRangeSeekBar pricePicker;
    private Spinner areaSpinner;
    private Spinner sortSpinner;
    private SwipeRefreshLayout propertiesRefresher;

    private TextView infoText;

    private RecyclerView propertyList;
    private LinearLayoutManager layoutManager;
    private RentCommercialAdapter propertyAdapter;

    private SpinnerTextAdapter areaAdapter;
    private SpinnerTextAdapter sortAdapter;

    private UserManager sessionManager;
    private PropertiesService propertiesService;

    /**
     * Holds the filters, sort, language and paging offset for every listing call. A filter change
     * builds a copy through the builder with the field changed and stores it here. Every path
     * other than the first load expects this to be non-null already.
     */
    private RentCommercialRequest listingRequest;

    /**
     * Zero-based number of the page most recently requested. Reloads reset it to 0, which is how
     * callbacks for older pages notice that they are stale.
     */
    private int pageIndex = 0;
    /**
     * Total number of matches reported by the server. Paging stops once the adapter holds at least
     * this many items.
     */
    private int totalCount = 0;

    /**
     * Closes each range panel that is open, except the one whose toggle id is passed in. Passing
     * the area or sort id therefore closes both panels.
     */
    private void hideFilterPanels(final int excludeId) {
        if (excludeId != R.id.floor_area_text &&
                floorAreaPickerLayout.getVisibility() == View.VISIBLE) {
            floorAreaPickerLayout.setVisibility(View.GONE);
        }
        if (excludeId != R.id.price_text &&
                pricePickerLayout.getVisibility() == View.VISIBLE) {
            pricePickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An active filter gets the primary color and a collapse icon; an inactive one gets the normal
     * text color and an expand icon. The drawable is set as the right compound drawable, and the
     * other three slots are cleared.
     */
    private void setFilterHighlight(TextView filterView, boolean isHighlight) {
        if (isHighlight) {
            filterView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.action_navigation_collapse_drawable);
            filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            filterView.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_action_navigation_expand_more);
            filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Must run before loadFirstPage, because every listing call goes through propertiesService.
     */
    private void initManagers() {
        sessionManager = UserManager.getInstance();
        propertiesService = ApiManager.getInstance().getPropertiesService();
    }

    /**
     * Needs the content view and context to be set already. It leaves swipe-to-refresh disabled,
     * and one of the load callbacks turns it on later.
     */
    private void initViews() {
        setupToolbar();
        bindFilterViews();

        infoText = (TextView) findViewById(R.id.info_text);

        //RecyclerView configurations.
        propertyList = (RecyclerView) findViewById(R.id.property_listings);
        // Vertical and not reversed, so position 0 is the top item, the one that the scroll-up
        // button and reloadListings scroll to.
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        propertyList.setLayoutManager(layoutManager);
        //Adapter configurations
        propertyAdapter = new RentCommercialAdapter(context, new ArrayList<RentCommercialProperty>(), false);
        propertyAdapter.setPropertyClickListener(this);
        propertyList.setAdapter(propertyAdapter);

        //Swipe Refresh configurations
        propertiesRefresher = (SwipeRefreshLayout) findViewById(R.id.properties_refresher);
        propertiesRefresher.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        propertiesRefresher.setOnRefreshListener(this);
        propertiesRefresher.setEnabled(false);

        AnimatedFloatingActionLayout fabLayout =
                (AnimatedFloatingActionLayout) findViewById(R.id.scroll_action_layout);
        // Ties the floating action layout to the list's scrolling, so the scroll-up and history
        // buttons follow the list's movement.
        fabLayout.attachToRecyclerView(propertyList);

        findViewById(R.id.view_history_button).setOnClickListener(this);
        findViewById(R.id.scroll_up_button).setOnClickListener(this);
    }

    /**
     * Puts the localized "all" entry at index 0 of the list it receives, changing that list in
     * place, and then gives the adapter an array copy. If the list is null, the spinner keeps the
     * empty array it was built with.
     */
    private void setAreaOptions(List<String> areaNames) {
        if (areaNames != null) {
            areaNames.add(0, getString(R.string.filter_all));
            areaAdapter.setItems(areaNames.toArray(new String[areaNames.size()]));
        }
    }

    /**
     * Resets paging to page zero and builds the first-page request. It copies the current request
     * when there is one, so filters survive a refresh, and otherwise starts from empty builder
     * defaults. The result is stored in listingRequest before the call is returned.
     */
    private Call<RentCommercialListResponse> createListingsCall() {
        pageIndex = 0;
        RentCommercialRequest.PropertiesRequestBuilder requestBuilder;
        if (listingRequest != null) {
            requestBuilder = new RentCommercialRequest.PropertiesRequestBuilder(listingRequest);
        } else {
            requestBuilder = new RentCommercialRequest.PropertiesRequestBuilder();
        }
        // The language is read again on every first-page load, so a locale change takes effect on
        // the next refresh.
        requestBuilder.lang(LocaleHelper.getSelectedLanguage(context));
        requestBuilder.from(pageIndex);
        requestBuilder.size(PageConfig.PAGE_SIZE);
        listingRequest = requestBuilder.createPropertiesRequest();
        return propertiesService.getRentCommercialList(listingRequest);
    }

    /**
     * Fetches the page after pageIndex and appends it to the adapter. The spinner on the refresher
     * doubles as the busy flag that the browse-more listener checks before calling this method.
     */
    private void loadNextPage() {
        // Nothing remains to load once the adapter holds totalCount items. The refresher is still
        // cleared here, so the list is never left showing a spinner.
        if (propertyAdapter.getItemCount() >= totalCount) {
            propertiesRefresher.setRefreshing(false);
            return;
        }
        propertiesRefresher.setRefreshing(true);
        pageIndex++;
        // The page number is captured so both callbacks can tell whether a reload has reset
        // pageIndex while this call was in flight.
        final int requestedPage = pageIndex;
        // The offset is the page number times the page size. For example, with a page size of 20,
        // moving from page 1 to page 2 sets from to 40.
        listingRequest.setFrom(pageIndex * RentCommercialRequest.PAGE_SIZE);
        propertiesService.getRentCommercialList(listingRequest).enqueue(new ApiCallback<RentCommercialListResponse>() {
            @Override
            public void onFailure(Call<RentCommercialListResponse> call, Throwable t) {
                super.onFailure(call, t);
                // The increment is rolled back only while this request is still the latest one, so
                // a failed page can be asked for again. After a reset, pageIndex already belongs
                // to the new list, and decrementing it would corrupt it.
                if (pageIndex == requestedPage) {
                    pageIndex--;
                }
                propertiesRefresher.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<RentCommercialListResponse> call, Response<RentCommercialListResponse> response) {
                super.onResponse(call, response);
                // A filter change in the meantime resets pageIndex, and this page then belongs to
                // the old list.
                if (pageIndex == requestedPage && response.body() != null && response.body().success.equals("Y")) {
                    propertyAdapter.addListings(response.body().commercial_rentals);
                    totalCount = response.body().total_count;
                    propertyAdapter.setBrowseMoreThreshold(totalCount);
                }
                propertiesRefresher.setRefreshing(false);
            }
        });
    }

    /**
     * Shows progress, hides the info line and then sends the request built by createListingsCall.
     * On success it replaces the adapter contents and registers the browse-more listener that
     * drives paging.
     */
    private void loadFirstPage() {
        showProgress();
        infoText.setVisibility(View.GONE);
        Call<RentCommercialListResponse> propertiesCall = createListingsCall();
        propertiesCall.enqueue(new ApiCallback<RentCommercialListResponse>() {
            // This field belongs to the one callback object. The same object is passed to each
            // cloned call, so all retries share one budget.
            private int retryCount = 3;

            @Override
            public void onFailure(Call<RentCommercialListResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideProgress();
                propertiesRefresher.setRefreshing(false);
                // Enabled even after a failure, so the user can pull to try again once the
                // automatic retries have run out.
                propertiesRefresher.setEnabled(true);
                // The post-decrement tests 3, 2 and 1, which all pass, then 0, which fails. So up
                // to three clones are sent for a run of socket errors, and any other failure stops
                // at once.
                if ((t instanceof SocketException ||
                        t instanceof SocketTimeoutException) && retryCount-- > 0) {
                    propertiesRefresher.setRefreshing(true);
                    // Retry only on socket errors and socket timeouts, by cloning the call,
                    // because a Retrofit call that has already run cannot be enqueued again.
                    // Passing this callback keeps the retry on the same handling, so it repeats
                    // at most three times while those errors keep coming.
                    call.clone().enqueue(this);
                }
            }

            @Override
            public void onResponse(Call<RentCommercialListResponse> call, Response<RentCommercialListResponse> response) {
                super.onResponse(call, response);
                // The list is cleared even when the body is missing or unsuccessful, so stale rows
                // never stay under an error message.
                propertyAdapter.clearListings();
                RentCommercialListResponse listingsResponse = response.body();
                if (listingsResponse != null && listingsResponse.success.equals("Y")) {
                    totalCount = response.body().total_count;
                    propertyAdapter.addListings(listingsResponse.commercial_rentals);
                    propertyAdapter.setBrowseMoreThreshold(totalCount);
                    // The adapter calls this listener when the user browses past what is loaded.
                    // Registering it only after a successful first page keeps paging from starting
                    // before totalCount is known.
                    propertyAdapter.setBrowseMoreListener(new RentCommercialAdapter.OnBrowseMoreListener() {
                        @Override
                        public void onBrowseMore() {
                            // A refresh or page load is already running, so this request is
                            // dropped rather than queued. That keeps at most one page load in
                            // flight from here.
                            if (propertiesRefresher.isRefreshing()) {
                                return;
                            }
                            loadNextPage();
                        }
                    });
                    propertiesRefresher.setEnabled(true);
                    infoText.setVisibility(View.VISIBLE);
                    showResultCount(response.body().total_count, 0);
                } else {
                    //Show error
                    infoText.setVisibility(View.VISIBLE);
                    if (listingsResponse != null) {
                        infoText.setText(listingsResponse.error_message);
                    }
                }
                hideProgress();
                propertiesRefresher.setRefreshing(false);
            }
        });
    }

    /**
     * Sends listingRequest again from offset zero after a filter or sort change. It relies on
     * listingRequest already being set, which the first load in onCreate ensures, and it does not
     * retry on failure.
     */
    private void reloadListings() {
        pageIndex = 0;
        listingRequest.setFrom(0);
        showProgress();
        infoText.setVisibility(View.GONE);
        Call<RentCommercialListResponse> listingsCall = propertiesService.getRentCommercialList(listingRequest);
        listingsCall.enqueue(new ApiCallback<RentCommercialListResponse>() {
            @Override
            public void onFailure(Call<RentCommercialListResponse> call, Throwable t) {
                super.onFailure(call, t);
                propertiesRefresher.setRefreshing(false);
                hideProgress();
            }

            @Override
            public void onResponse(Call<RentCommercialListResponse> call, Response<RentCommercialListResponse> response) {
                super.onResponse(call, response);
                propertyAdapter.clearListings();
                // Jumps back to the top, because the new results replace everything that was there
                // before.
                propertyList.scrollToPosition(0);
                // If the body is missing, or unsuccessful with error_code 0, the list is left
                // empty and the info line stays hidden.
                if (response.body() != null && response.body().success.equals("Y")) {
                    propertyAdapter.addListings(response.body().commercial_rentals);
                    totalCount = response.body().total_count;
                    propertyAdapter.setBrowseMoreThreshold(totalCount);

                    infoText.setVisibility(View.VISIBLE);
                    showResultCount(response.body().total_count, 0);
                } else if (response.body() != null && response.body().error_code != 0) {
                    //Show message
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(response.body().error_message);
                }
                propertiesRefresher.setRefreshing(false);
                hideProgress();
            }
        });
    }

    /**
     * Fills the info line from a format string with the total and new counts. Both callers pass 0
     * new, so no tap suffix is added and the text's click listener is cleared.
     */
    private void showResultCount(int propertiesCount, int newPropertiesCount) {
        infoText.setText(getString(
                R.string.property_count_text,
                propertiesCount,
                newPropertiesCount));
        if (newPropertiesCount > 0) {
            final String tapText = getString(R.string.go_to_text);
            infoText.append(tapText);
            //The text is clickable only when there are new properties.
            infoText.setOnClickListener(this);
        } else {
            infoText.setOnClickListener(null);
        }
    }

    /**
     * Looks up the filter views, makes this activity their click and selection listener, and sets
     * up both range pickers. The area spinner starts with no items, and the metro-area city lookup
     * fills it later.
     */
    private void bindFilterViews() {
        areaSpinner = (Spinner) findViewById(R.id.area_spinner);
        floorAreaPickerLayout = (LinearLayout) findViewById(R.id.floor_area_picker_layout);
        floorAreaPicker = (TextRangeSeekBar) findViewById(R.id.floor_area_picker);
        pricePickerLayout = (LinearLayout) findViewById(R.id.price_picker_layout);
        pricePicker = (TextRangeSeekBar) findViewById(R.id.price_picker);
        sortSpinner = (Spinner) findViewById(R.id.sort_spinner);
        areaText = (TextView) findViewById(R.id.area_text);
        floorAreaText = (TextView) findViewById(R.id.floor_area_text);
        priceText = (TextView) findViewById(R.id.price_text);
        sortText = (TextView) findViewById(R.id.sort_text);

        areaText.setOnClickListener(this);
        floorAreaText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        sortText.setOnClickListener(this);
        findViewById(R.id.find_floor_area_text).setOnClickListener(this);
        findViewById(R.id.clear_floor_area_filter_text).setOnClickListener(this);
        findViewById(R.id.find_price_text).setOnClickListener(this);
        findViewById(R.id.clear_price_filter_text).setOnClickListener(this);

        String[] sortOptions = getResources().getStringArray(R.array.sort_list_names);
        // The empty array is a placeholder; setAreaOptions supplies the real items once the city
        // lookup returns.
        areaAdapter = new SpinnerTextAdapter(areaSpinner, context, new String[0], R.id.area_spinner);
        sortAdapter = new SpinnerTextAdapter(sortSpinner, context, sortOptions, R.id.sort_spinner);
        areaSpinner.setAdapter(areaAdapter);
        areaAdapter.setOnItemSelectedListener(this);
        sortSpinner.setAdapter(sortAdapter);
        sortAdapter.setOnItemSelectedListener(this);

        String localeCity = CityManager.getInstance().getCurrentCity();
        // The city names arrive through a callback, so the area options can appear after the
        // activity is already showing.
        CityManager.getInstance().getCitiesInMetroArea(localeCity, areaNames -> setAreaOptions(areaNames));

        // The floor-area picker covers 0 to 20000. Its labels come from the range, min-only and
        // max-only format strings, and "all" is shown when no bound is chosen.
        floorAreaPicker.setRange(0, 20000);
        floorAreaPicker.setDefaultValueText(R.string.all_text);
        floorAreaPicker.setRangeStringFormatResource(R.string.filter_size_range_format_text);
        floorAreaPicker.setMinStringFormatResource(R.string.filter_size_range_min_format_text);
        floorAreaPicker.setMaxStringFormatResource(R.string.filter_size_range_max_format_text);

        // The price picker covers 0 to 9000 and uses the same label setup as the floor-area
        // picker.
        pricePicker.setRange(0, 9000);
        pricePicker.setDefaultValueText(R.string.all_text);
        pricePicker.setRangeStringFormatResource(R.string.filter_price_range_format_text);
        pricePicker.setMinStringFormatResource(R.string.filter_price_range_min_format_text);
        pricePicker.setMaxStringFormatResource(R.string.filter_price_range_max_format_text);
        pricePicker.addStep(0, 100);
    }

    private void setupToolbar() {
        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.commercial_rental_title));
        toolbar.setHasBackButton(this);
    }

    /**
     * The adapter is cleared at once for visual feedback, and loadFirstPage then rebuilds the
     * request from the current one, so filters and sort are kept while paging goes back to page
     * zero.
     */
    @Override
    public void onRefresh() {
        propertyAdapter.clearListings();
        loadFirstPage();
    }

    /**
     * The spinner id tells which filter changed. Either branch writes a new request with from set
     * to 0, and the shared reloadListings call then fetches it.
     */
    @Override
    public void onItemSelected(int sourceId, String itemName, int position) {
        switch (sourceId) {
            case R.id.area_spinner:
                setFilterHighlight(areaText, true);
                areaAdapter.setSelectedPosition(position);
                String district = itemName.toLowerCase();
                // Matching is case-insensitive against the localized "all" label. A match sends a
                // null area, which clears the area filter, and turns the highlight back off.
                if (district.equals(getString(R.string.filter_all).toLowerCase())) {
                    district = null;
                    setFilterHighlight(areaText, false);
                }
                listingRequest = new RentCommercialRequest.PropertiesRequestBuilder(listingRequest)
                        .from(0)
                        .area(district)
                        .createPropertiesRequest();
                break;
            case R.id.sort_spinner:
                setFilterHighlight(sortText, true);
                sortAdapter.setSelectedPosition(position);
                String sortType = "default";
                // Position 1 maps to "price_high" and position 2 to "price_low". Position 0 and
                // any other position keep "default" and remove the highlight set just above.
                switch (position) {
                    case 0:
                        setFilterHighlight(sortText, false);
                        break;
                    case 1:
                        sortType = "price_high";
                        break;
                    case 2:
                        sortType = "price_low";
                        break;
                    default:
                        setFilterHighlight(sortText, false);
                }
                listingRequest = new RentCommercialRequest.PropertiesRequestBuilder(listingRequest)
                        .from(0)
                        .sort(sortType)
                        .createPropertiesRequest();
                break;
        }
        reloadListings();
    }

    @Override
    public void onClick(View v) {
        // Handles every registered filter and button click by view id. Ids with no case here, such
        // as the history button, fall through and do nothing.
        switch (v.getId()) {
            case R.id.area_text:
                hideFilterPanels(R.id.area_text);
                // Opening the spinner's popup programmatically lets the text label act as the
                // visible trigger for a spinner.
                areaSpinner.performClick();
                break;
            case R.id.floor_area_text:
                hideFilterPanels(R.id.floor_area_text);
                if (floorAreaPickerLayout.getVisibility() == View.GONE) {
                    floorAreaPickerLayout.setVisibility(View.VISIBLE);
                    // Min and max both equal to 0 are treated as no saved range, so the picker is
                    // reset rather than set to 0–0. Otherwise the panel opens on the range
                    // currently applied.
                    if (listingRequest.getFloorAreaMin() == 0 && listingRequest.getFloorAreaMax() == 0) {
                        floorAreaPicker.reset();
                    } else {
                        floorAreaPicker.setSelectedValues(listingRequest.getFloorAreaMin(), listingRequest.getFloorAreaMax());
                    }
                } else {
                    floorAreaPickerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.find_floor_area_text:
                setFilterHighlight(floorAreaText, true);
                RentCommercialRequest.PropertiesRequestBuilder floorAreaRangeBuilder =
                        new RentCommercialRequest.PropertiesRequestBuilder(listingRequest);
                // A -1 at either end means that side is unbounded, and the matching builder field
                // is set to null. For example, [500, -1] sends floorAreaMin 500 with no maximum,
                // and [-1, -1] clears both and removes the highlight.
                int[] floorAreaRange = floorAreaPicker.getValues();
                if (floorAreaRange[0] != -1 &&
                        floorAreaRange[1] != -1) {
                    //Both min and max are valid.
                    floorAreaRangeBuilder.floorAreaMin(floorAreaRange[0]);
                    floorAreaRangeBuilder.floorAreaMax(floorAreaRange[1]);
                } else if (floorAreaRange[0] == -1 &&
                        floorAreaRange[1] != -1) {
                    //The minimum area is unlimited.
                    floorAreaRangeBuilder.floorAreaMax(floorAreaRange[1]);
                    floorAreaRangeBuilder.floorAreaMin(null);
                } else if (floorAreaRange[1] == -1 &&
                        floorAreaRange[0] != -1){
                    //The maximum area is unlimited.
                    floorAreaRangeBuilder.floorAreaMin(floorAreaRange[0]);
                    floorAreaRangeBuilder.floorAreaMax(null);
                } else {
                    //Both are unlimited.
                    setFilterHighlight(floorAreaText, false);
                    floorAreaRangeBuilder.floorAreaMin(null);
                    floorAreaRangeBuilder.floorAreaMax(null);
                }
                // The panel closes and the list reloads at once with the new range; the other
                // filters are carried over by the builder copy.
                listingRequest = floorAreaRangeBuilder.createPropertiesRequest();
                floorAreaPickerLayout.setVisibility(View.GONE);
                reloadListings();
                break;
            case R.id.clear_floor_area_filter_text:
                // Only the picker goes back to its default. The applied filter and the list stay
                // as they are until the find action is tapped.
                floorAreaPicker.reset();
                break;
            case R.id.price_text:
                hideFilterPanels(R.id.price_text);
                if (pricePickerLayout.getVisibility() == View.GONE) {
                    pricePickerLayout.setVisibility(View.VISIBLE);
                    // Same rule as the floor-area panel: 0 for both bounds counts as no saved
                    // price range.
                    if (listingRequest.getPriceMin() == 0 && listingRequest.getPriceMax() == 0) {
                        pricePicker.reset();
                    } else {
                        pricePicker.setSelectedValues(listingRequest.getPriceMin(), listingRequest.getPriceMax());
                    }
                } else {
                    pricePickerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.find_price_text:
                setFilterHighlight(priceText, true);
                RentCommercialRequest.PropertiesRequestBuilder priceRangeBuilder =
                        new RentCommercialRequest.PropertiesRequestBuilder(listingRequest);
                // Same -1 rule as floor area. For example, [-1, 3000] sends only priceMax 3000,
                // and priceMin is null.
                int[] priceRange = pricePicker.getValues();
                if (priceRange[0] != -1 &&
                        priceRange[1] != -1) {
                    //Both min and max are valid.
                    priceRangeBuilder.priceMin(priceRange[0]);
                    priceRangeBuilder.priceMax(priceRange[1]);
                } else if (priceRange[0] == -1 &&
                        priceRange[1] != -1) {
                    //The minimum price is unlimited.
                    priceRangeBuilder.priceMax(priceRange[1]);
                    priceRangeBuilder.priceMin(null);
                } else if (priceRange[1] == -1 &&
                        priceRange[0] != -1){
                    //The maximum price is unlimited.
                    priceRangeBuilder.priceMin(priceRange[0]);
                    priceRangeBuilder.priceMax(null);
                } else {
                    //Both are unlimited.
                    setFilterHighlight(priceText, false);
                    priceRangeBuilder.priceMin(null);
                    priceRangeBuilder.priceMax(null);
                }
                // The new request replaces the stored one before reloading, so later paging and
                // filter changes build on this price range.
                listingRequest = priceRangeBuilder.createPropertiesRequest();
                pricePickerLayout.setVisibility(View.GONE);
                reloadListings();
                break;
            case R.id.clear_price_filter_text:
                pricePicker.reset();
                break;
            case R.id.sort_text:
                hideFilterPanels(R.id.sort_text);
                sortSpinner.performClick();
                break;
            case R.id.scroll_up_button:
                propertyList.scrollToPosition(0);
                break;
        }
    }

    /**
     * The order matters: the layout is set first, then the context, then the views, which need
     * both; the manager setup must come before the first load, which uses the properties service.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_commercial_list);
        context = this;
        initViews();
        initManagers();
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports a screen view to the application's analytics tracker each time the activity
        // comes to the front.
        Tracker tracker = ((MainApplication) getApplicationContext()).getTracker();
        // A fixed screen name is used, so every visit to this list is reported under the same
        // label.
        tracker.setScreenName("商业地产列表界面");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPropertyClick(RentCommercialProperty property, int position) {

    }
}
