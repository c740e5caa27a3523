/*
 * Shows a paged list of property assignments from the properties service, with area, type, sort
 * and price filters above it. onCreateView binds the views and calls fetchListings, which builds
 * the shared propertiesRequest and loads the first page. Each filter change rebuilds that request
 * through its builder and calls refreshListings, and the browse-more button calls loadMore to
 * append further pages. The three loaders share pageIndex and totalCount: the first two reset
 * pageIndex to zero, loadMore advances it, and totalCount tells loadMore when the list holds every
 * result. Filters saved in the local cache are put back on the spinners and price picker once the
 * area list for the current city has arrived.
 */
package ca.fentator.homapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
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

import common.base.config.paging.PageConfig;

import app.locale.LocaleHelper;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.responses.AssignmentListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.services.MessagingService;
import ca.fentator.homapp.utils.AnalyticsTracker;
import ca.fentator.homapp.utils.FilterKeyUtils;
import ca.fentator.homapp.views.adapters.PropertyListAdapter4;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.homapp.views.widgets.AnimatedFloatingActionLayout;
import ca.fentator.homapp.views.widgets.TextRangeSeekBar;

import com.google.android.gms.analytics.Tracker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is itself the listener for view clicks, spinner picks, swipe refresh and property
 * clicks, so each handler tells its sources apart by switching on view or spinner ids.
 */
public class PropertyListFragment extends Fragment implements View.OnClickListener,
        SpinnerTextAdapter.OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,
        PropertyListAdapter4.PropertyClickListener {

    /**
     * Sent under the EXTRA_LISTINGS_TYPE key when the view-history button opens
     * PropertyListingsActivity.
     */
    public static final int VIEW_HISTORY_TYPE = 146;
    public static final String EXTRA_LISTINGS_TYPE
            = "listings_type_extra";

    private View rootView;
    private Spinner areaSpinner;
    private Spinner typeSpinner;
    private Spinner sortSpinner;
    private LinearLayout priceLayout;
    private TextRangeSeekBar pricePicker;
    private TextView areaText;
    private TextView typeText;
    private TextView priceText;
    private TextView sortText;
    private SpinnerTextAdapter areaAdapter;
    private SpinnerTextAdapter typeAdapter;
    private SpinnerTextAdapter sortAdapter;
    private SwipeRefreshLayout refresher;
    private RecyclerView listingsRecycler;
    private PropertyListAdapter4 listingsAdapter;
    private TextView infoText;
    private LinearLayoutManager layoutManager;
    private ProgressDialog loadingDialog;
    private UserManager sessionManager;
    private LocalCacheManager localCacheManager;
    private PropertiesService propertiesService;
    /**
     * The current filter set; it stays null until the first createAssignmentCall, and every later
     * filter handler copies it through a builder and changes one field, so the other filters are
     * kept.
     */
    private PropertiesRequest propertiesRequest;
    private Context context;
    private String languageCode;
    /**
     * Zero-based index of the last page loaded; page n is asked for at offset PAGE_SIZE times n.
     */
    private int pageIndex = 0;
    /**
     * Total reported by the server for the current filters; loadMore stops once the adapter holds
     * this many items.
     */
    private int totalCount = 0;


    /**
     * Guarded by isShowing so it can be called from every callback path, including retries that
     * already hid the dialog.
     */
    private void hideLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Marks a filter label as active with the primary colour and a collapse icon on its right, or
     * as inactive with the normal text colour and an expand icon; the three other drawable slots
     * are cleared.
     */
    private void setFilterHighlight(TextView filterText, boolean enabled) {
        if (enabled) {
            // 选项选中
            filterText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            filterText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context,
                            R.drawable.action_navigation_collapse_drawable),
                    null);
        } else {
            // 选项没选中
            filterText.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            filterText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context,
                            R.drawable.ic_action_navigation_expand_more),
                    null);
        }
    }

    private boolean isLoading() {
        return loadingDialog.isShowing();
    }

    /**
     * Runs when CityManager delivers the regions; the list is changed in place so the "all" label
     * sits at position 0, which keeps later indices one past the region indices.
     */
    private void onAreaListLoaded(String[] houseTypes, String[] sortTypes, List regionList) {
        if (regionList != null) {
            // Set the all entry as default value
            regionList.add(0, getString(R.string.filter_all));
            // Set all of the regions in the spinner
            String[] areasArray = new String[regionList.size()];
            areasArray = (String[]) regionList.toArray(areasArray);
            areaAdapter.setItems(areasArray);
            // Saved filters can only be matched after the area names are known, so they are
            // applied here rather than when the views are bound.
            if (localCacheManager.getFilter() != null) {
                applySavedFilters(areasArray, houseTypes, sortTypes);
            }
        }
    }

    /**
     * Resets paging and rebuilds the request from the previous one, if any, so earlier filters
     * survive while the language and start offset are refreshed.
     */
    private Call<AssignmentListResponse> createAssignmentCall() {
        pageIndex = 0;
        // 第一页面请求
        PropertiesRequest.PropertiesRequestBuilder propertiesRequestBuilder;
        if (propertiesRequest != null) {
            propertiesRequestBuilder = new PropertiesRequest.PropertiesRequestBuilder(propertiesRequest);
        } else {// 第一次初始化请求对象
            propertiesRequestBuilder = new PropertiesRequest.PropertiesRequestBuilder();
        }
        propertiesRequestBuilder.lang(LocaleHelper.getSelectedLanguage(context));
        propertiesRequestBuilder.from(pageIndex);
        propertiesRequest = propertiesRequestBuilder.createPropertiesRequest();
        // Prices are turned into strings by concatenation, and the offset is fixed at 0 because
        // this call always fetches the first page.
        return propertiesService.getAssignmentList(propertiesRequest.getType(),
                propertiesRequest.getArea(),
                propertiesRequest.getSort(),
                "" + propertiesRequest.getPriceMin(),
                "" + propertiesRequest.getPriceMax(),
                LocaleHelper.getSelectedLanguage(context), 0);
    }

    /**
     * Puts the cached filter back on the UI only; propertiesRequest itself is not changed here.
     */
    private void applySavedFilters(String[] areaNames, String[] houseTypes, String[] sortTypes) {
        PropertiesRequest.PropertiesRequestBuilder builder = localCacheManager.getFilter(); // 获取缓存中的筛选条件
        PropertiesRequest filterOption = builder.createPropertiesRequest();
        String cachedArea = filterOption.getArea();
        String cachedType = filterOption.getType();
        String cachedSort = filterOption.getSort();

        // The cached area is compared as-is with the display names, so a match needs the exact
        // same text, case included.
        if (!TextUtils.isEmpty(cachedArea)) {
            for (int i = 0; i < areaNames.length; i++) {
                if (cachedArea.equals(areaNames[i])) {
                    areaAdapter.selectPosition(i);
                    setFilterHighlight(areaText, true);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(cachedType)) {
            for (int i = 0; i < houseTypes.length; i++) {
                // The same lowercase, remove-spaces and normalizeKey steps as the type branch of
                // onItemSelected, so a key saved from a spinner pick compares equal to its label
                // here; for example "Town House" becomes "townhouse" before normalizing.
                String tmpFilter = houseTypes[i].toLowerCase().replace(" ", "");
                tmpFilter = FilterKeyUtils.normalizeKey(tmpFilter);
                if (cachedType.equals(tmpFilter)) {
                    typeAdapter.selectPosition(i);
                    setFilterHighlight(typeText, true);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(cachedSort)) {
            // Mirrors the sort spinner mapping in onItemSelected: position 0 is "default", 1
            // "price_high", 2 "price_low"; an unknown key leaves the selection as it is and only
            // clears the highlight.
            if (cachedSort.equals("default")) {
                setFilterHighlight(sortText, false);
                sortAdapter.selectPosition(0);
            } else if (cachedSort.equals("price_high")) {
                setFilterHighlight(sortText, true);
                sortAdapter.selectPosition(1);
            } else if (cachedSort.equals("price_low")) {
                setFilterHighlight(sortText, true);
                sortAdapter.selectPosition(2);
            } else {
                setFilterHighlight(sortText, false);
            }
        }

        // A price of 0 at both ends means no price filter, so the picker is only set when either
        // end is non-zero.
        if (filterOption.getPriceMin() != 0 || filterOption.getPriceMax() != 0) {
            pricePicker.setSelectedValues(filterOption.getPriceMin(), filterOption.getPriceMax());
            setFilterHighlight(priceText, true);
        }
    }

    /**
     * Appends the next page to the current list using the filters in propertiesRequest; when the
     * adapter already holds totalCount items it only stops the refresh spinner.
     */
    private void loadMore() {
        if (listingsAdapter.getItemCount() < totalCount) {
            refresher.setRefreshing(true);
            // The page index advances before the request is sent and is rolled back when the
            // request fails, so a failed page is requested again on the next load.
            pageIndex++;
            // The captured page number lets the callbacks tell whether pageIndex moved on
            // meanwhile; with pageIndex now 2 the offset sent is twice the page size.
            final int requestedPage = pageIndex;
            // 第二次以后的请求
            propertiesService.getAssignmentList(
                    propertiesRequest.getType(),
                    propertiesRequest.getArea(),
                    propertiesRequest.getSort(),
                    "" + propertiesRequest.getPriceMin(),
                    "" + propertiesRequest.getPriceMax(),
                    LocaleHelper.getSelectedLanguage(context),
                    ((PageConfig.PAGE_SIZE) * pageIndex))
                    .enqueue(new ApiCallback<AssignmentListResponse>() {
                        @Override
                        public void onFailure(Call<AssignmentListResponse> call, Throwable t) {
                            super.onFailure(call, t);
                            // Rolls back only if no reset or newer load has changed pageIndex
                            // since this request.
                            if (pageIndex == requestedPage) {
                                pageIndex--;
                            }
                            refresher.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(Call<AssignmentListResponse> call,
                                               Response<AssignmentListResponse> response) {
                            super.onResponse(call, response);
                            // A filter change in the meantime resets pageIndex, and this page then
                            // belongs to the old list.
                            if (pageIndex == requestedPage && response.body() != null && response.body().success.equals("Y")) {
                                listingsAdapter.addProperties(response.body().assignments);
                                totalCount = response.body().total_count;
                                listingsAdapter.setBrowseMoreThreshold(totalCount);
                            } else if (pageIndex == requestedPage) {
                                pageIndex--;
                            }
                            refresher.setRefreshing(false);
                        }
                    });
        } else {
            refresher.setRefreshing(false);
        }
    }

    /**
     * Initial load: shows the loading dialog, hides the info text, and sends the first-page call
     * built by createAssignmentCall.
     */
    private void fetchListings() {
        showLoading();
        infoText.setVisibility(View.GONE);
        Call<AssignmentListResponse> call = createAssignmentCall();
        call.enqueue(new ApiCallback<AssignmentListResponse>() {
            // The same callback object is re-enqueued on retry, so this counter is shared by all
            // attempts: the checks at 3, 2 and 1 pass and the one at 0 fails, giving three
            // retries.
            private int retryCount = 3;

            @Override
            public void onFailure(Call<AssignmentListResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideLoadingDialog();
                refresher.setRefreshing(false);
                refresher.setEnabled(true);
                // retry, at most three times, if the connection has failed
                if ((t instanceof SocketException || t instanceof SocketTimeoutException) && retryCount-- > 0) {
                    refresher.setRefreshing(true);
                    // A Retrofit Call can be executed only once, so the retry sends a clone of it.
                    call.clone().enqueue(this);
                }
            }

            @Override
            public void onResponse(Call<AssignmentListResponse> call,
                                   Response<AssignmentListResponse> response) {
                super.onResponse(call, response);
                // The list is cleared even when the body is null, so a failed parse leaves an
                // empty list.
                listingsAdapter.clearProperties();
                AssignmentListResponse responseBody = response.body();
                if (responseBody != null) {
                    if (responseBody.success.equals("Y")) {
                        totalCount = response.body().total_count;
                        listingsAdapter.addProperties(responseBody.assignments);
                        listingsAdapter.setBrowseMoreThreshold(totalCount);
                        // Only this initial load installs the browse-more listener; skipping it
                        // while refreshing prevents a second loadMore from starting while one is
                        // in flight.
                        listingsAdapter.setBrowseMoreListener(new PropertyListAdapter4.BrowseMoreListener() {
                            @Override
                            public void onBrowseMoreClick() {
                                if (!refresher.isRefreshing()) {
                                    loadMore();
                                }
                            }
                        });
                        // Swipe refresh starts disabled in onCreateView and becomes usable only
                        // after a first successful load or a failure.
                        refresher.setEnabled(true);
                        infoText.setVisibility(View.VISIBLE);
                        updateResultCount(response.body().total_count, 0);
                    } else {
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText(response.body().error_message);
                    }
                }
                hideLoadingDialog();
                refresher.setRefreshing(false);
            }
        });
    }

    /**
     * Reloads page 0 with the current propertiesRequest unchanged, used after any filter change;
     * unlike fetchListings it does not retry on failure.
     */
    private void refreshListings() {
        pageIndex = 0;
        showLoading();
        infoText.setVisibility(View.GONE);
        propertiesService.getAssignmentList(propertiesRequest.getType(),
                propertiesRequest.getArea(),
                propertiesRequest.getSort(),
                "" + propertiesRequest.getPriceMin(),
                "" + propertiesRequest.getPriceMax(),
                LocaleHelper.getSelectedLanguage(context), 0)
                .enqueue(new ApiCallback<AssignmentListResponse>() {
                    @Override
                    public void onFailure(Call<AssignmentListResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        refresher.setRefreshing(false);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onResponse(Call<AssignmentListResponse> call,
                                           Response<AssignmentListResponse> response) {
                        super.onResponse(call, response);
                        listingsAdapter.clearProperties();
                        // Jumps back to the top because the previous results were just replaced.
                        listingsRecycler.scrollToPosition(0);
                        if (response.body() != null && response.body().success.equals("Y")) {
                            listingsAdapter.addProperties(response.body().assignments);
                            totalCount = response.body().total_count;
                            listingsAdapter.setBrowseMoreThreshold(totalCount);
                            infoText.setVisibility(View.VISIBLE);
                            updateResultCount(response.body().total_count, 0);
                        } else if (response.body() != null) {
                            // A failure body with error code 0 leaves the info text hidden.
                            if (response.body().error_code != 0) {
                                infoText.setVisibility(View.VISIBLE);
                                infoText.setText(response.body().error_message);
                            }
                        }
                        refresher.setRefreshing(false);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Writes the result count into the info text; when todayCount is positive it appends a link
     * text and makes the info text clickable, but both callers here pass 0, so the click listener
     * is removed.
     */
    private void updateResultCount(int count, int todayCount) {
        infoText.setText(getString(R.string.property_count_text, count, todayCount));
        if (todayCount > 0) {
            String moreText = getString(R.string.go_to_text);
            infoText.append(moreText);
            infoText.setOnClickListener(this);
        } else {
            infoText.setOnClickListener(null);
        }
    }

    /**
     * Finds the filter views, routes the four labels to their hidden spinners through onClick, and
     * configures the spinners and the price picker.
     */
    private void bindViews() {
        areaSpinner = (Spinner) findView(R.id.area_spinner);
        typeSpinner = (Spinner) findView(R.id.type_spinner);
        sortSpinner = (Spinner) findView(R.id.sort_spinner);
        priceLayout = (LinearLayout) findView(R.id.price_picker_layout);
        pricePicker = (TextRangeSeekBar) findView(R.id.price_picker);
        areaText = (TextView) findView(R.id.area_text);
        typeText = (TextView) findView(R.id.type_text);
        priceText = (TextView) findView(R.id.price_text);
        sortText = (TextView) findView(R.id.sort_text);
        areaText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        sortText.setOnClickListener(this);
        findView(R.id.find_price_text).setOnClickListener(this);
        findView(R.id.clear_price_filter_text).setOnClickListener(this);
        // 房屋属性 地址选项卡等
        Resources resources = getResources();
        final String[] houseTypes = resources.getStringArray(R.array.house_style);
        final String[] sortTypes = resources.getStringArray(R.array.sort_list_names);
        // The area spinner starts with no items and is filled asynchronously in onAreaListLoaded.
        areaAdapter = new SpinnerTextAdapter(
                areaSpinner,
                context,
                new String[0],
                R.id.area_spinner);
        typeAdapter = new SpinnerTextAdapter(
                typeSpinner,
                context,
                houseTypes,
                R.id.type_spinner);
        sortAdapter = new SpinnerTextAdapter(
                sortSpinner,
                context,
                sortTypes,
                R.id.sort_spinner);
        areaSpinner.setAdapter(areaAdapter);
        areaAdapter.setOnItemSelectedListener(this);
        typeSpinner.setAdapter(typeAdapter);
        typeAdapter.setOnItemSelectedListener(this);
        sortSpinner.setAdapter(sortAdapter);
        sortAdapter.setOnItemSelectedListener(this);
        // 获取城市区域
        String cityName = CityManager.getInstance().getCurrentCity();
        // The region list arrives through a callback, so the area items and saved filters may
        // appear after the first listing load has already started.
        CityManager.getInstance().getCitiesInMetroArea(cityName, regionList -> onAreaListLoaded(houseTypes, sortTypes, regionList));
        // 房屋选择框范围
        pricePicker.setRange(100000, 50000000);// 滑块进度显示条范围
        // Shown when no price bound is chosen.
        pricePicker.setDefaultValueText(R.string.all_text);// 默认显示值
        // Chinese uses a denominator of 10000 and its own range, minimum and maximum format
        // strings; other languages use the default formats.
        if (LocaleHelper.isChineseSelected(context)) {
            pricePicker.setDenominator(10000);// 分母
            pricePicker.setRangeStringFormatResource(R.string.filter_price_range_format_text2);
            pricePicker.setMinStringFormatResource(R.string.filter_price_range_min_format_text2);
            pricePicker.setMaxStringFormatResource(R.string.filter_price_range_max_format_text2);
        } else {
            pricePicker.setRangeStringFormatResource(R.string.filter_price_range_format_text);
            pricePicker.setMinStringFormatResource(R.string.filter_price_range_min_format_text);
            pricePicker.setMaxStringFormatResource(R.string.filter_price_range_max_format_text);
        }
        // Both the step settings and the sub-ranges break at 5,000,000, so the lower and upper
        // price bands get different treatment.
        pricePicker.addStep(0, 100000);
        pricePicker.addStep(5000000, 1000000);
        // 总共的真实价格范围
        pricePicker.addSubRange(new TextRangeSeekBar.PriceRange(
                100000,//开始值
                5000000,//结束值
                0f,//开始进度比例
                0.5f//结束进度比例
        ));
        // The second half of the track, from 0.5 to 1, covers 5,000,000 to 50,000,000, so the
        // slider midpoint stands for 5,000,000.
        pricePicker.addSubRange(new TextRangeSeekBar.PriceRange(
                5000000,
                50000000,
                0.5f,
                1f
        ));
    }

    /**
     * The dialog is not cancelable, so it stays up until a callback hides it.
     */
    private void createLoadingDialog() {
        loadingDialog = new ProgressDialog(context, R.style.CustomDialog);
        loadingDialog.setTitle(R.string.loading_text);
        loadingDialog.setMessage(getResources().getString(R.string.loading_message_text));
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
    }

    /**
     * Guarded so repeated loads do not show the dialog twice.
     */
    private void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Swipe-to-refresh clears the list first, then reloads the first page through fetchListings,
     * which also refreshes the request language.
     */
    @Override
    public void onRefresh() {
        listingsAdapter.clearProperties();
        fetchListings();
    }

    /**
     * Copies propertiesRequest with the picked area, type or sort, updates the label highlight,
     * and always reloads from page 0 afterwards.
     */
    @Override
    public void onItemSelected(int id, String name, int position) {
        switch (id) {
            case R.id.area_spinner:
                AnalyticsTracker.trackEvent("楼花转让", "城市点击");
                setFilterHighlight(areaText, true);
                areaAdapter.selectPosition(position);
                String tmpArea = name.toLowerCase();
                // Picking the "all" entry clears the area from the request, which removes that
                // filter rather than matching a region named "all".
                if (tmpArea.equals(getString(R.string.filter_all))) {
                    tmpArea = null;
                    setFilterHighlight(areaText, false);
                }
                propertiesRequest = new PropertiesRequest.PropertiesRequestBuilder
                        (propertiesRequest)
                        .area(tmpArea)
                        .createPropertiesRequest();
                break;
            case R.id.type_spinner:
                setFilterHighlight(typeText, true);
                typeAdapter.selectPosition(position);
                String tmpType = name.toLowerCase().replace(" ", "");
                tmpType = FilterKeyUtils.normalizeKey(tmpType);
                if (tmpType.equals(getString(R.string.filter_all))) {
                    tmpType = null;
                    setFilterHighlight(typeText, false);
                }
                propertiesRequest = new PropertiesRequest.PropertiesRequestBuilder
                        (propertiesRequest)
                        .type(tmpType)
                        .createPropertiesRequest();
                break;
            case R.id.sort_spinner:
                setFilterHighlight(sortText, true);
                sortAdapter.selectPosition(position);
                // Position 0 and any position past 2 send "default"; only positions 1 and 2 pick a
                // price order, and only those keep the highlight on.
                String sortType = "default";
                if (position == 0) {
                    setFilterHighlight(sortText, false);
                    sortType = "default";
                } else if (position == 1) {
                    sortType = "price_high";
                } else if (position == 2) {
                    sortType = "price_low";
                } else {
                    setFilterHighlight(sortText, false);
                }
                propertiesRequest = new PropertiesRequest.PropertiesRequestBuilder(propertiesRequest)
                        .sort(sortType)
                        .createPropertiesRequest();
                break;
        }
        // Runs for every spinner id, including ids not handled above.
        refreshListings();
    }

    /**
     * If the clicked property has a cached notification keyed by its MLS number, drops it, writes
     * the map back to the cache and lets the adapter clear the property's mark; otherwise nothing
     * happens.
     */
    @Override
    public void onPropertyClick(AssignmentListResponse.AssignmentsBean
                                        selectedProperty, int position) {
        HashMap<String, MessagingService.CachedMessage> messages = LocalCacheManager.getInstance().getNotificationsCache();
        if (messages.containsKey(selectedProperty.mls_number)) {
            messages.remove(selectedProperty.mls_number);
            LocalCacheManager.getInstance().setNotificationsCache(messages);
            listingsAdapter.removeClickedProperty();
        }
    }

    /**
     * Filter labels open their spinners, the price label toggles the price panel, the find button
     * applies the picked range, and the last two buttons open history or scroll to the top.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_text:
                areaSpinner.performClick();
                break;
            case R.id.type_text:
                typeSpinner.performClick();
                break;
            case R.id.sort_text:
                sortSpinner.performClick();
                break;
            case R.id.find_price_text:
                setFilterHighlight(priceText, true);
                PropertiesRequest.PropertiesRequestBuilder requestBuilder
                        = new PropertiesRequest.PropertiesRequestBuilder(propertiesRequest).from(pageIndex);
                int[] prices = pricePicker.getValues();
                // The picker reports -1 for an unset end; each bound is sent only when set, and
                // with both unset the price filter is removed and its highlight turned off.
                if (prices[0] != -1 && prices[1] != -1) {
                    requestBuilder.priceMin(prices[0]);
                    requestBuilder.priceMax(prices[1]);
                } else if (prices[0] == -1 && prices[1] != -1) {
                    requestBuilder.priceMax(prices[1]);
                    requestBuilder.priceMin(null);
                } else if (prices[1] == -1 && prices[0] != -1) {
                    requestBuilder.priceMin(prices[0]);
                    requestBuilder.priceMax(null);
                } else {
                    setFilterHighlight(priceText, false);
                    requestBuilder.priceMin(null);
                    requestBuilder.priceMax(null);
                }
                // The panel is closed and the list reloaded from page 0 with the new price bounds.
                propertiesRequest = requestBuilder.createPropertiesRequest();
                priceLayout.setVisibility(View.GONE);
                refreshListings();
                break;
            case R.id.clear_price_filter_text:
                pricePicker.reset();
                break;
            case R.id.price_text:
                if (priceLayout.getVisibility() == View.GONE) {
                    priceLayout.setVisibility(View.VISIBLE);
                    // When opening the panel, an unfiltered request resets the picker; otherwise
                    // the picker shows the range currently in use.
                    if (propertiesRequest.getPriceMin() == 0 && propertiesRequest.getPriceMax() == 0) {
                        pricePicker.reset();
                    } else {
                        pricePicker.setSelectedValues(propertiesRequest.getPriceMin(),
                                propertiesRequest.getPriceMax());
                    }
                } else {
                    priceLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.view_history_button:
                Intent listIntent = new Intent(context, PropertyListingsActivity.class);
                listIntent.putExtra(EXTRA_LISTINGS_TYPE,
                        PropertyListFragment.VIEW_HISTORY_TYPE);
                startActivity(listIntent);
                break;
            case R.id.scroll_up_button:
                listingsRecycler.scrollToPosition(0);
                break;
        }
    }

    /**
     * Order matters: bindViews, the loading dialog, the info text, the adapter and the refresher
     * must all exist before fetchListings runs, since its callbacks use every one of them.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_property_list, container, false);
        languageCode = LocaleHelper.getSelectedLanguage(context);
        sessionManager = UserManager.getInstance();
        localCacheManager = LocalCacheManager.getInstance();
        propertiesService = ApiManager.getInstance().getPropertiesService();
        bindViews();
        createLoadingDialog();
        infoText = (TextView) findView(R.id.info_text);
        // 楼盘listview
        listingsRecycler = (RecyclerView) findView(R.id.property_listings);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        listingsRecycler.setLayoutManager(layoutManager);
        listingsAdapter = new PropertyListAdapter4(context, new ArrayList<AssignmentListResponse.AssignmentsBean>(), false);
        listingsAdapter.setPropertyClickListener(this);
        listingsRecycler.setAdapter(listingsAdapter);
        refresher = (SwipeRefreshLayout) findView(R.id.properties_refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        refresher.setOnRefreshListener(this);
        // Disabled until the first load finishes, so a swipe cannot start a second first-page load
        // alongside it.
        refresher.setEnabled(false);
        // 返回顶部按钮
        AnimatedFloatingActionLayout scrollActionLayout = (AnimatedFloatingActionLayout)
                findView(R.id.scroll_action_layout);
        // Hooks the floating scroll-up layout to the list so it reacts to list scrolling.
        scrollActionLayout.attachToRecyclerView(listingsRecycler);
        findView(R.id.view_history_button).setOnClickListener(this);
        findView(R.id.scroll_up_button).setOnClickListener(this);
        // 创建请求
        fetchListings();
        return rootView;
    }

    /**
     * Reports a screen view to the application's default Google Analytics tracker each time the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainApplication application = (MainApplication) getActivity().getApplicationContext();
        Tracker tracker = application.getDefaultTracker();
        tracker.setScreenName("楼花转让列表界面");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
