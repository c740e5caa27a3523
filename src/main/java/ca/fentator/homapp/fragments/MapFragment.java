/*
 * Shows a map of sale listings, rental listings or both, chosen by a fragment argument, and
 * switches between the two by changing which container is visible. The map controllers call back
 * into requestBuyListings or requestRentListings with the visible bounds. Those methods merge the
 * house type, price, keyword and place-search viewport held in fields into a persistent request
 * builder, call the listings service, and hand the results back to the map as markers. Place
 * search runs from search through fetchPoiList to an item tap and fetchPoiDetail, which stores a
 * viewport so that later requests use that box instead of the map bounds. Buy filters arrive
 * through a sticky EventBus event; rent filters arrive through a static listener on
 * RentFilterActivity.
 */
package ca.fentator.homapp.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.android.library.ui.fragment.BaseFragment;
import app.locale.LocaleHelper;

import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.MenuActionListener;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.BaseActivity;
import ca.fentator.homapp.activities.FilterActivity;
import ca.fentator.homapp.activities.RentDetailActivity;
import ca.fentator.homapp.activities.RentFilterActivity;
import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Development;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.requests.RentListingsRequest;
import ca.fentator.homapp.models.responses.PoiDetailResponse;
import ca.fentator.homapp.models.responses.PoiListResponse;
import ca.fentator.homapp.models.responses.PropertiesResponse;
import ca.fentator.homapp.models.responses.PropertyInfoResponse;
import ca.fentator.homapp.models.responses.RentListingsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.network.RentalService;
import ca.fentator.homapp.utils.DateUtils;
import ca.fentator.homapp.utils.FilterKeyUtils;
import ca.fentator.homapp.utils.FormUtils;
import ca.fentator.homapp.utils.MapsController;
import ca.fentator.homapp.utils.RentMapsController;
import ca.fentator.homapp.views.adapters.PlacesSearchAdapter;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;
import ca.fentator.homapp.views.adapters.PropertyListAdapter2;
import ca.fentator.homapp.views.adapters.RentListAdapter;
import ca.fentator.homapp.views.adapters.SimpleListAdapter;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.homapp.views.widgets.TextRangeSeekBar;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Most view and service fields are set in onCreateView, so every method that touches them expects
 * the view to have been created first.
 */
public class MapFragment extends BaseFragment implements MainActivity.MapFragmentCallback {

    /**
     * Argument key whose value is one of the three content strings below. When the key is absent,
     * both buy and rent are enabled.
     */
    public static final String CONTENT_TYPE_KEY = "map_content_type";
    public static final String BUY_MAP_CONTENT = "buy_map_content";
    public static final String RENT_MAP_CONTENT = "rent_map_content";
    public static final String BUY_AND_RENT_MAP_CONTENT = "buy_and_rent_map_content";
    /**
     * Handoff slots that other code fills before this fragment builds its view. onCreateView
     * copies them into buyRequest and rentRequest and then nulls them, so each one is consumed
     * once.
     */
    public static PropertiesRequest pendingBuyRequest;
    public static RentListingsRequest pendingRentRequest;
    public static final int BUY_LISTINGS_TYPE = 163;
    public static final int RENT_LISTINGS_TYPE = 164;
    private final static String TAG = MapFragment.class.getSimpleName();

    /**
     * Created only when buy is enabled, so code that can run in a rent-only setup checks it for
     * null.
     */
    private MapsController buyMap;
    /**
     * Created only when rent is enabled; the same null checks apply as for buyMap.
     */
    private RentMapsController rentMap;

    private ViewGroup buyContainer;
    private ViewGroup rentContainer;
    private TextView attributionText;
    private LinearLayout filterContainer;
    private TextView buyErrorText;
    private TextView rentErrorText;
    private TextView buyModeText;
    private TextView rentModeText;
    private RelativeLayout poiContainer;

    private RecyclerView rvPoiList;

    /**
     * Bounding box of the last place picked in search. While it is non-null, both request methods
     * send its corners instead of the bounds they were called with. It is cleared when a detail
     * call fails or parses badly, and when the search bar is hidden with its data cleared.
     */
    private PoiDetailResponse.DataBean.ResultBean.GeometryBean.ViewportBean viewport;

    private boolean isBuyEnabled() {
        // Reads the arguments on every call and expects them to be set. A missing key falls back
        // to showing both modes.
        String contentType = getArguments().getString(CONTENT_TYPE_KEY, BUY_AND_RENT_MAP_CONTENT);
        return contentType.equals(BUY_MAP_CONTENT) || contentType.equals(BUY_AND_RENT_MAP_CONTENT);
    }

    private boolean isRentEnabled() {
        String contentType = getArguments().getString(CONTENT_TYPE_KEY, BUY_AND_RENT_MAP_CONTENT);
        return contentType.equals(RENT_MAP_CONTENT) || contentType.equals(BUY_AND_RENT_MAP_CONTENT);
    }

    private SlidingDrawer buyDrawer;
    private SlidingDrawer rentDrawer;
    private UserManager sessionManager;
    /**
     * Holds the last buy request that was built or received from the filter screen.
     * setupPriceFilter reads its price bounds to preselect the seek bar.
     */
    private PropertiesRequest buyRequest;
    private RentListingsRequest rentRequest;
    /**
     * Holds the last rent response body, or null if that call returned no body.
     */
    private RentListingsResponse rentResponse;
    private RecyclerView buyListingsView;
    private PropertyListAdapter buyAdapter;
    private RentListAdapter rentAdapter;
    private RecyclerView rentList;
    private PropertiesService propertiesService;
    private RentalService rentalService;
    /**
     * Both builders live across requests. A value set on them, such as openHouse, type or keyword,
     * stays in later requests until a filter result replaces the whole builder.
     */
    private PropertiesRequest.PropertiesRequestBuilder buyRequestBuilder;
    private RentListingsRequest.RentListingsRequestBuilder rentRequestBuilder;
    private RelativeLayout rentPriceContainer;
    private RelativeLayout buyPriceContainer;
    private PropertiesResponse buyResponse;
    private AppCompatSpinner houseTypeSpinner;
    private EditText minPriceInput;
    private EditText maxPriceInput;
    private TextView filterByPriceText;
    /**
     * Taken from each successful rent response and handed to RentFilterActivity when the rent
     * filter is opened.
     */
    private ArrayList<RentPropertyTerms> amenitiesFilter;
    private MenuActionListener activityCallback;

    private TextView houseTypeText;
    private TextView priceText;
    private TextView filterText;
    private AppCompatSpinner secondSpinner;
    private SpinnerTextAdapter houseTypeAdapter;
    private LinearLayout spinnerContainer;
    /**
     * Display-form house type set by applyHouseType. Null means the "all" choice, in which case no
     * type is added to requests.
     */
    private String houseTypeFilter;
    /**
     * Null whenever the applied buy filter is empty. This drives the filled or plain filter icon
     * in buy mode.
     */
    private FilterActivity.PropertiesFilterHolder activeFilter;
    private TextRangeSeekBar priceSeekBar;
    private View rootView;

    /**
     * Set by applyKeyword. It is added to a builder only when non-empty, so an empty keyword
     * leaves whatever keyword the builder already holds.
     */
    private String keyword;

    private PlacesSearchAdapter poiAdapter;

    // True when neither fine nor coarse location permission is granted.
    private boolean hasLocationPermission() {
        // Both checks must report not granted for this to return true, so either permission alone
        // is enough to make it false.
        return  ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decides whether the rent filter icon shows as filled. Sort, area and available date count on
     * their own. Either price bound being non-zero also counts. The rental type, property type,
     * bedroom, bathroom and term fields are checked only when both prices are zero; any non-null
     * one then counts.
     */
    private static boolean hasActiveFilters(RentListingsRequest request) {
        if (request.getSort() != null) {
            return true;
        }
        if (request.getArea() != null && request.getArea().length() > 0) {
            return true;
        }
        if (request.getDateAvailable() != null) {
            return true;
        }
        // Example: priceMin 500 and priceMax 0 fail this test and go straight to true. With both
        // prices at 0 and only bedrooms set, the result is true through the inner checks.
        if (request.getPriceMax() == 0 && request.getPriceMin() == 0) {
            if (request.getRentalType() != null) {
                return true;
            }
            if (request.getPropertyType() != null) {
                return true;
            }
            if (request.getBedrooms() != null) {
                return true;
            }
            if (request.getBathrooms() != null) {
                return true;
            }
            if (request.getTermSlugs() != null) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Tapping either error label runs the permission request again, so the user can grant access
     * after an earlier refusal.
     */
    private void onBuyErrorClick(View view) {
        requestLocationPermission();
    }

    private void onRentErrorClick(View view) {
        requestLocationPermission();
    }

    /**
     * Declared to throw Throwable because the RxJava consumer passed to subscribe may throw it.
     */
    private void onPermissionResult(Boolean isGranted) throws Throwable {
        if (isGranted) {
            onLocationGranted();
        } else {
            onLocationDenied();
            Toast.makeText(getContext(), R.string.location_permission_denied, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Syncs the spinner selection and houseTypeFilter with a type key coming from the spinner or a
     * filter result. An empty key, or one the adapter cannot find, leaves both unchanged.
     */
    private void applyHouseType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        int position = houseTypeAdapter.findPosition(type);
        if (position == -1) {
            return;
        }
        FormUtils.setHighlight(houseTypeText, true);
        houseTypeAdapter.setSelectedPosition(position);
        // The key is lowercased and mapped to its display name before the comparison. A type that
        // maps to the localized "all" text clears the filter and removes the highlight, so
        // requests then carry no type.
        type = FilterKeyUtils.toDisplayName(type.toLowerCase());
        if (type.equals(getString(R.string.filter_all))) {
            type = null;
            FormUtils.setHighlight(houseTypeText, false);
        }
        houseTypeFilter = type;
    }

    private void updateBuyFilterIcon() {
        if (activeFilter == null) {
            activityCallback.setFilterIcon(R.drawable.ic_action_filter);
        } else {
            activityCallback.setFilterIcon(R.drawable.ic_action_filled_filter);
        }
    }

    /**
     * Clears the markers of the visible mode, then asks its controller to refresh or restore its
     * bounds. The loading dialog shown here is dismissed in the listing callbacks of this class.
     * The rent branch runs only when a rent controller exists, so in that case the dialog shown
     * here stays up.
     */
    private void refreshMap() {
        showLoadingDialog();
        if (isBuyVisible()) {
            clearBuyMap();
            buyMap.refreshBounds();
        } else if (rentMap != null){
            clearRentMap();
            rentMap.restoreBounds();
        }
        hideFilterViews();
    }

    /**
     * Builds a throwaway request from the builder on each call, so the icon reflects the builder's
     * current contents. Before the rent filter has been used, the builder is null and the plain
     * icon is shown.
     */
    private void updateRentFilterIcon() {
        if (rentRequestBuilder == null) {
            activityCallback.setFilterIcon(R.drawable.ic_action_filter);
        } else {
            if (hasActiveFilters(rentRequestBuilder.createPropertiesRequest())) {
                activityCallback.setFilterIcon(R.drawable.ic_action_filled_filter);
            } else {
                activityCallback.setFilterIcon(R.drawable.ic_action_filter);
            }
        }
    }

    private void requestLocationPermission() {
        // RxPermissions emits one result for the pair of permissions, and it is true only when all
        // requested permissions are granted.
        new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(isGranted -> onPermissionResult(isGranted));
    }

    /**
     * Looks up a tapped search prediction by its place id. It swaps the activity's loading
     * indicator for this fragment's dialog, which both callbacks dismiss.
     */
    private void fetchPoiDetail(String place_id) {
        hideLoading();
        showLoadingDialog();
        ApiManager
                .getInstance()
                .getRentalService().getPoiDetail(place_id)
                .enqueue(new ApiCallback<PoiDetailResponse>() {
                    @Override
                    public void onFailure(Call<PoiDetailResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        viewport = null;
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(
                            Call<PoiDetailResponse> call,
                            Response<PoiDetailResponse> response
                    ) {
                        super.onResponse(call, response);
                        dismissLoadingDialog();
                        // The viewport is reset before parsing so that a failed or partial
                        // response never leaves the previous place's box in use.
                        viewport = null;
                        PoiDetailResponse pdr = response.body();
                        if (pdr != null && pdr.isSuccess()) {
                            // Any missing nested field throws a NullPointerException here. The
                            // catch then drops the viewport, so no refresh happens; whether the
                            // map moved depends on how far parsing got.
                            try {
                                viewport = pdr.data.result.geometry.viewport;
                                // A box with only one corner is dropped, but the map is still
                                // centered on the place's point below.
                                if(viewport.northeast == null || viewport.southwest == null){
                                    viewport = null;
                                }
                                // The Location only carries coordinates to the controllers; its
                                // provider name is not used here.
                                Location location = new Location("");
                                location.setLatitude(pdr.data.result.geometry.location.lat);
                                location.setLongitude(pdr.data.result.geometry.location.lng);
                                if (isBuyVisible()) {
                                    buyMap.centerMap(location);
                                } else {
                                    rentMap.moveCamera(location);
                                }
                                // Hides the prediction list through setSearchBarVisibility without
                                // clearing, so the viewport just stored survives.
                                setListVisibility(View.GONE);
                            }catch (Exception e){
                                viewport = null;
                            }
                            // The refresh runs only when a full box was parsed. The listing
                            // requests it triggers then use the box's corners.
                            if(viewport != null) {
                                refreshMap();
                            }
                        }
                    }
                });
    }

    /**
     * Asks the rental service for place predictions near the last known location of the visible
     * map.
     */
    private void fetchPoiList(String keyword) {
        // The coordinates stay as empty strings when no last location exists. The
        // NullPointerException this causes is swallowed, and the search is sent without a
        // position.
        String latitude = "", longitude = "";

        hideLoading();
        showLoadingDialog();

        try {
            Location location;
            if (isBuyVisible()) {
                location = buyMap.getLastLocation();
            } else {
                location = rentMap.getLastLocation();
            }
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        } catch (Exception e) {
            // ignored
        }

        // Predictions are cleared before the call and again in each callback, so results from an
        // earlier keyword never mix with new ones.
        poiAdapter.clearItems();

        ApiManager.getInstance().getRentalService()
                .getPoiList(keyword, latitude, longitude)
                .enqueue(new ApiCallback<PoiListResponse>() {
                    @Override
                    public void onFailure(Call<PoiListResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        poiAdapter.clearItems();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(
                            Call<PoiListResponse> call, Response<PoiListResponse> response
                    ) {
                        super.onResponse(call, response);
                        poiAdapter.clearItems();
                        // Only the HTTP status is checked; the body and its data are read without
                        // a null check.
                        if (response.isSuccessful()) {
                            PoiListResponse objResp = response.body();
                            poiAdapter.setItems(objResp.data.predictions);
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Fetches details for one listing in the language chosen in the app to fill the drawer's
     * provider and disclaimer area. The disclaimer stays hidden until a body arrives, and it stays
     * hidden if the body is null.
     */
    private void loadPropertyInfo(long sysId) {
        buyAdapter.setDisclaimerVisibility(View.GONE);
        String lang = LocaleHelper.getSelectedLanguage(getContext());
        ApiManager
                .getInstance()
                .getPropertiesService().getPropertyDetail(lang, sysId)
                .enqueue(new ApiCallback<PropertyInfoResponse>() {
                    @Override
                    public void onResponse(
                            Call<PropertyInfoResponse> call, Response<PropertyInfoResponse> response
                    ) {
                        super.onResponse(call, response);
                        PropertyInfoResponse rsp = response.body();
                        if (rsp != null) {
                            bindPropertyInfo(rsp);
                            buyAdapter.setDisclaimerVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Hides or shows the prediction list without clearing its data or the viewport.
     */
    private void setListVisibility(int visibility) {
        setSearchBarVisibility(visibility, false);
    }

    private void hideFilterViews() {
        buyPriceContainer.setVisibility(View.GONE);
        rentPriceContainer.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the buy price seek bar from scratch on each call, with a range of 100,000 to
     * 50,000,000. The first half of the track covers 100,000 to 5,000,000 and the second half
     * covers 5,000,000 to 50,000,000, which gives the low range finer control. When Chinese is
     * selected, the labels use a denominator of 10000 and their own format strings.
     */
    private void setupPriceFilter() {
        priceSeekBar.reset();
        priceSeekBar.setRange(100000, 50000000);
        priceSeekBar.setDefaultValueText(R.string.all_text);
        if (LocaleHelper.isChineseSelected(getContext())) {
            priceSeekBar.setDenominator(10000);
            priceSeekBar.setRangeStringFormatResource(R.string.filter_price_range_format_text2);
            priceSeekBar.setMinStringFormatResource(R.string.filter_price_range_min_format_text2);
            priceSeekBar.setMaxStringFormatResource(R.string.filter_price_range_max_format_text2);
        } else {
            priceSeekBar.setDenominator(1);
            priceSeekBar.setRangeStringFormatResource(R.string.filter_price_range_format_text);
            priceSeekBar.setMinStringFormatResource(R.string.filter_price_range_min_format_text);
            priceSeekBar.setMaxStringFormatResource(R.string.filter_price_range_max_format_text);
        }
        priceSeekBar.addStep(   0,  100000);
        priceSeekBar.addStep(5000000, 1000000);
        priceSeekBar.addSubRange(new TextRangeSeekBar.PriceRange(
                100000, 5000000, 0.0f, 0.5f
        ));
        priceSeekBar.addSubRange(new TextRangeSeekBar.PriceRange(
                5000000, 50000000, 0.5f, 1.0f
        ));

        // Both bounds at 0 mean no price filter, so the bar resets to its "all" text. Otherwise
        // the last request's values are preselected; for example, min 300000 with max 0 calls
        // setSelectedValues(300000, 0).
        int min_price = 0;
        int max_price = 0;

        if (buyRequest != null) {
            min_price = buyRequest.getPriceMin();
            max_price = buyRequest.getPriceMax();
        }

        if (min_price == 0 && max_price == 0) {
            priceSeekBar.reset();
        } else {
            priceSeekBar.setSelectedValues(min_price, max_price);
        }

        // The click listeners are set again on every call. Find refreshes the map, and
        // readPriceRange then picks up the bar's values; clear only resets the bar without
        // refreshing.
        rootView.findViewById(R.id.find_price_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshMap();
                    }
                });

        rootView.findViewById(R.id.clear_price_filter_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        priceSeekBar.reset();
                    }
                });
    }

    /**
     * Fills the house-type spinner from the house_style string array. A selection applies the type
     * and reloads the visible map at once.
     */
    private void setupHouseTypeSpinner() {
        String[] items = getResources().getStringArray(R.array.house_style);

        houseTypeAdapter = new SpinnerTextAdapter(
                houseTypeSpinner, getContext(), items, R.id.type_spinner);

        houseTypeSpinner.setAdapter(houseTypeAdapter);
        houseTypeAdapter.setOnItemSelectedListener(new SpinnerTextAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int parentId, String text, int position) {
                applyHouseType(text);
                refreshMap();
            }
        });

        // Closes any open price panel before the spinner opens its popup, so the two never
        // overlap.
        houseTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFilterViews();
                houseTypeSpinner.performClick();
            }
        });
    }

    /**
     * Re-syncs the price controls of whichever mode is visible from the last request, even though
     * only the rent path is named.
     */
    private void refreshRentPriceFilter() {
        if (!isBuyVisible()) {
            setupRentPriceInputs();
        } else {
            setupPriceFilter();
        }
    }

    /**
     * Copies the last rent request's prices into the text fields. A zero bound leaves its field as
     * it is, so earlier text is not cleared.
     */
    private void setupRentPriceInputs() {
        int min_price = 0;
        int max_price = 0;

        if (rentRequest != null) {
            min_price = rentRequest.getPriceMin();
            max_price = rentRequest.getPriceMax();
        }

        if (min_price != 0) {
            minPriceInput.setText(String.valueOf(min_price));
        }

        if (max_price != 0) {
            maxPriceInput.setText(String.valueOf(max_price));
        }

        filterByPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshMap();
            }
        });
    }

    /**
     * Re-syncs the visible mode's price controls from the last request, then flips its panel
     * between shown and gone.
     */
    private void togglePriceFilter() {
        if (!isBuyVisible()) {
            setupRentPriceInputs();
            rentPriceContainer.setVisibility(
                    rentPriceContainer.getVisibility() != View.GONE ?
                    View.GONE : View.VISIBLE);
        } else {
            setupPriceFilter();
            buyPriceContainer.setVisibility(
                    buyPriceContainer.getVisibility() != View.GONE ?
                    View.GONE : View.VISIBLE);
        }
    }

    /**
     * Passing empty lists removes all property and development markers.
     */
    private void clearBuyMap() {
        buyMap.updateMarkers(new ArrayList<>(), new ArrayList<>());
    }

    private void clearRentMap() {
        if (rentMap != null) {
            rentMap.showProperties(new ArrayList<>(), new ArrayList<>());
        }
    }

    /**
     * Fails when the host activity is not a BaseActivity; the ClassCastException is caught and
     * only printed.
     */
    private void hideLoading() {
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBuyProperties(List<Property> properties,
                                   List<Development> developments
    ) {
        buyMap.updateMarkers(properties, developments);
    }

    private void showRentProperties(List<RentProperty> properties) {
        if (rentMap != null) {
            rentMap.showProperties(properties, new ArrayList<>());
        }
    }

    /**
     * Returns the [min, max] bounds of the visible mode, where -1 marks a missing bound. Rent
     * parses the two text inputs; buy reads the seek bar.
     */
    private int[] readPriceRange() {
        if (!isBuyVisible()) {
            return FormUtils.parsePriceRange(minPriceInput, maxPriceInput);
        } else {
            return priceSeekBar.getValues();
        }
    }

    /**
     * The error label and drawer are always wired up, while the map controller and listing list
     * are created only when buy is enabled. So buyMap and buyAdapter stay null in rent-only mode.
     */
    private void initBuyViews(View rootView) {
        buyContainer = (ViewGroup) rootView.findViewById(R.id.buy_container);
        buyErrorText = (TextView) rootView.findViewById(R.id.error_text);
        buyErrorText.setOnClickListener(this::onBuyErrorClick);

        buyDrawer = findViewByIdSafe(R.id.buy_drawer);

        if (isBuyEnabled()) {
            buyMap = new MapsController(this, rootView);
            buyMap.init();

            buyListingsView = (RecyclerView) rootView.findViewById(R.id.property_listings);
            buyListingsView.setLayoutManager(
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            buyAdapter = new PropertyListAdapter2(getActivity(), new ArrayList<>(), false);

            buyListingsView.setAdapter(buyAdapter);
        }

        // Hides the drawer once it finishes closing, so a closed drawer does not show its handle
        // over the map.
        buyDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                buyDrawer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run after rootView is assigned, because findViewByIdSafe returns null without it.
     * setupPriceFilter here also reads buyRequest, which onCreateView has already taken from the
     * pending slot.
     */
    private void initFilterViews(View view) {
        filterContainer = (LinearLayout) view.findViewById(R.id.ll_filter_view);

        buyModeText = (TextView) view.findViewById(R.id.tv_buy_mode);
        rentModeText = (TextView) view.findViewById(R.id.tv_rent_mode);
        houseTypeText = (TextView) view.findViewById(R.id.tv_house_type);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        filterText = (TextView) view.findViewById(R.id.tv_filter);
        spinnerContainer = (LinearLayout) view.findViewById(R.id.spinner_container);
        houseTypeSpinner = (AppCompatSpinner)view.findViewById(R.id.spinner_house_type);

        minPriceInput = findViewByIdSafe(R.id.et_min_price);
        maxPriceInput = findViewByIdSafe(R.id.et_max_price);
        filterByPriceText = findViewByIdSafe(R.id.tv_filter_by_price);
        rentPriceContainer = findViewByIdSafe(R.id.rent_price_container);
        buyPriceContainer = findViewByIdSafe(R.id.buy_price_container);

        priceSeekBar = findViewByIdSafe(R.id.price_picker);

        setupHouseTypeSpinner();
        setupPriceFilter();

        // Switching mode hides both price panels first, so a panel from one mode is never left
        // open over the other.
        buyModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterViews();
                switchMode(true);
            }
        });

        rentModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterViews();
                switchMode(false);
            }
        });

        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePriceFilter();
            }
        });

        // The filter button opens the filter screen for the visible mode through onHidden.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterViews();
                onHidden();
            }
        });
    }
    /**
     * Reads rootView, so it must run after inflation.
     */
    private void initPoiViews(){
        poiContainer = (RelativeLayout) rootView.findViewById(R.id.rl_poi_list_container);
        rvPoiList = (RecyclerView) rootView.findViewById(R.id.rv_poi_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false
        );
        rvPoiList.setLayoutManager(linearLayoutManager);
        poiAdapter = new PlacesSearchAdapter(getActivity());
        rvPoiList.setAdapter(poiAdapter);

        poiAdapter.setItemClickListener(new SimpleListAdapter.ItemClickListener<PoiListResponse.DataBean.PredictionsBean>() {
            @Override
            public void onItemClick(PoiListResponse.DataBean.PredictionsBean item, int position) {
                // Both drawers are closed before the place lookup. The listener only fires on a
                // tap, by which time initBuyViews and initRentViews have found the drawers.
                if(rentDrawer.isOpened()){
                    rentDrawer.close();
                }
                if(buyDrawer.isOpened()){
                    buyDrawer.close();
                }
                // Predictions without a place id are ignored, so there is nothing to look up.
                if(!TextUtils.isEmpty(item.placeId)){
                    fetchPoiDetail(item.placeId);
                }
            }
        });
    }

    /**
     * Mirrors initBuyViews: rentMap and rentAdapter stay null unless rent is enabled.
     */
    private void initRentViews(View rootView) {
        rentContainer = (ViewGroup) rootView.findViewById(R.id.rent_container);

        rentErrorText = (TextView) rootView.findViewById(R.id.rent_error_text);
        rentErrorText.setOnClickListener(this::onRentErrorClick);

        rentDrawer = findViewByIdSafe(R.id.rent_drawer);

        if (isRentEnabled()) {
            rentMap = new RentMapsController(this, rootView);
            rentMap.init();

            rentList = (RecyclerView) rootView.findViewById(R.id.rent_property_listings);
            rentList.setLayoutManager(
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            rentAdapter = new RentListAdapter(getActivity(), new ArrayList<RentProperty>());

            rentAdapter.setOnItemSelectListener(new RentListAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(boolean isEditMode, RentProperty rp, int position) {
                    // The chosen property is passed through a static field rather than the intent;
                    // the intent only carries the find-more flag.
                    RentDetailActivity.pendingProperty = rp;
                    Intent intent = new Intent(getContext(), RentDetailActivity.class);
                    intent.putExtra("find_more_house_enabled", true);
                    startActivity(intent);
                }
            });

            rentList.setAdapter(rentAdapter);
        }

        rentDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                rentDrawer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A single listener serves both location buttons and recenters whichever map is visible on its
     * last known location.
     */
    private void initLocationButtons() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBuyVisible()) {
                    if (buyMap != null) {
                        buyMap.centerMap(buyMap.getLastLocation());
                    }
                } else {
                    if (rentMap != null) {
                        rentMap.moveCamera(rentMap.getLastLocation());
                    }
                }
            }
        };

        rootView.findViewById(R.id.buy_my_location).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rent_my_location).setOnClickListener(clickListener);
    }

    /**
     * Opens the filter screen for the visible mode. In buy mode the current filter is posted as a
     * sticky event unless it is a saved filter. In rent mode the builder is first created from the
     * last request if needed.
     */
    @Override
    public void onHidden() {
        if (isBuyVisible()) {
            if (activeFilter != null && !activeFilter.isSavedFilter) {
                EventBus.getDefault().postSticky(activeFilter);
            }
            startActivity(new Intent(getActivity(), FilterActivity.class));
        } else {
            if (rentRequestBuilder == null) {
                if (rentRequest != null) {
                    rentRequestBuilder =
                            new RentListingsRequest.RentListingsRequestBuilder(rentRequest);
                } else {
                    rentRequestBuilder = new RentListingsRequest.RentListingsRequestBuilder();
                }
            }
            // The filter screen gets its starting state, the amenity terms from the last response
            // and a result listener through static fields, all set before startActivity.
            RentFilterActivity.pendingState =
                    new RentFilterActivity.FilterState().load(rentRequestBuilder.createPropertiesRequest());
            RentFilterActivity.pendingTerms = amenitiesFilter;
            RentFilterActivity.pendingListener = new RentFilterActivity.OnFilterAppliedListener() {
                @Override
                public void onFilterApplied(RentFilterActivity.FilterState holder) {
                    RentListingsRequest.RentListingsRequestBuilder rb = new RentListingsRequest.RentListingsRequestBuilder();
                    rb.sort(holder.getSort());
                    rb.area(holder.getArea());
                    rb.dateAvailable(holder.getDateAvailable());
                    // A date equal to today is sent as no date. For example, if
                    // DateUtils.formatDate of now equals the returned date, dateAvailable is set
                    // back to null.
                    if (rb.getDateAvailable() != null) {
                        Date today = new Date();
                        String todayDate = DateUtils.formatDate(today);
                        if (rb.getDateAvailable().equals(todayDate)) {
                            rb.dateAvailable(null);
                        }
                    }
                    rb.priceMax(holder.getPriceMax());
                    rb.priceMin(holder.getPriceMin());
                    rb.rentalType(holder.getRentalType());
                    rb.propertyType(holder.getPropertyType());
                    rb.bedrooms(holder.getBedrooms());
                    rb.bathrooms(holder.getBathrooms());
                    rb.termSlugs(holder.getTermSlugs());

                    // A fresh builder replaces the old one, so only what the filter screen
                    // returned is kept. houseTypeFilter and a non-empty keyword are added back in
                    // requestRentListings.
                    rentRequestBuilder = rb;
                    rentRequest = rentRequestBuilder.createPropertiesRequest();

                    // Syncs the shared house-type spinner with the filter's property type, then
                    // updates the price inputs and icon before restoring the map bounds.
                    applyHouseType(rentRequest.getPropertyType());
                    refreshRentPriceFilter();
                    updateRentFilterIcon();
                    rentMap.restoreBounds();
                }
            };

            startActivity(new Intent(getContext(), RentFilterActivity.class));
        }
    }

    /**
     * The buy container's visibility alone decides the mode. Any other state, including both
     * containers hidden, counts as rent.
     */
    public boolean isBuyVisible() {
        return buyContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Loads sale listings for a map box given as north and south latitudes and west and east
     * longitudes.
     */
    public void requestBuyListings(double north, double west, double south, double east) {
        // The service is only assigned in onCreateView, so a call that arrives before then just
        // dismisses the dialog and returns.
        if (propertiesService == null) {
            dismissLoadingDialog();
            return;
        } else {
            showLoadingDialog();
            buyMap.setRetrieving(true);
        }

        // The first request starts from the map filter saved in the session, if there is one.
        // Later calls keep reusing and changing the same builder.
        if (buyRequestBuilder == null) {
            buyRequestBuilder = new PropertiesRequest.PropertiesRequestBuilder();
            if (sessionManager.getMapFilter() != null) {
                buyRequestBuilder = sessionManager.getMapFilter();
            }
        }

        boolean openHome = false;

        // Listing type 144 in the arguments adds openHouse "y" to every request from this builder.
        if (getArguments() != null &&
            getArguments().getInt("listings_type_extra", -1) == 144) {
            openHome = true;
        }

        if (openHome) {
            buyRequestBuilder.openHouse("y");
        }

        if (!TextUtils.isEmpty(houseTypeFilter)) {
            buyRequestBuilder.type(houseTypeFilter);
        }

        if(!TextUtils.isEmpty(keyword)){
            buyRequestBuilder.keyword(keyword);
        }

        // Price bounds map to the builder as follows: [200000, 800000] sets both; [-1, 800000]
        // sets the max and clears the min; [200000, -1] sets the min and clears the max. [-1, -1]
        // clears both and removes the price highlight.
        int[] priceRange = readPriceRange();
        if (priceRange[0] != -1 && priceRange[1] != -1) {
            buyRequestBuilder.priceMin(priceRange[0]);
            buyRequestBuilder.priceMax(priceRange[1]);
        } else if (priceRange[0] == -1 && priceRange[1] != -1) {
            buyRequestBuilder.priceMax(priceRange[1]);
            buyRequestBuilder.priceMin(null);
        } else if (priceRange[1] == -1 && priceRange[0] != -1) {
            buyRequestBuilder.priceMin(priceRange[0]);
            buyRequestBuilder.priceMax(null);
        } else {
            FormUtils.setHighlight(priceText, false);
            buyRequestBuilder.priceMin(null);
            buyRequestBuilder.priceMax(null);
        }

        try {
            // A picked place's box overrides the bounds passed in. A viewport whose corners lack
            // coordinates throws, and the exception is swallowed so the passed bounds are kept.
            if (viewport != null) {
                north = viewport.northeast.lat;
                west = viewport.southwest.lng;
                south = viewport.southwest.lat;
                east = viewport.northeast.lng;
            }
        } catch (Exception e) {
            // ignored
        }

        // The language and bounds are set again on every call, and the built request is kept in
        // buyRequest for the price seek bar.
        buyRequest = buyRequestBuilder
                .lang(LocaleHelper.getSelectedLanguage(getContext()))
                .top(north)
                .left(west)
                .down(south)
                .right(east)
                .createPropertiesRequest();

        Call<PropertiesResponse> propertiesCall;
        // Logged-in users send their token and user id, so the request is tied to them; other
        // users send the request alone.
        if (sessionManager.isLoggedIn()) {
            propertiesCall = propertiesService.getPropertyList(
                    sessionManager.getToken(),
                    buyRequest,
                    sessionManager.getUser().getUserId(),
                    ""
            );
        } else {
            propertiesCall = propertiesService.getPropertyList(buyRequest, "");
        }

        propertiesCall.enqueue(new ApiCallback<PropertiesResponse>() {
            @Override
            public void onFailure(Call<PropertiesResponse> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();

                buyMap.setRetrieving(false);
            }

            @Override
            public void onResponse(
                    Call<PropertiesResponse> call,
                    Response<PropertiesResponse> response) {
                super.onResponse(call, response);

                dismissLoadingDialog();

                buyResponse = response.body();
                // Markers are drawn only while the fragment is attached to an activity. A body
                // with error_code 8 resets the map zoom instead.
                if (buyResponse != null && buyResponse.isSuccess()) {
                    if (getActivity() != null) {
                        showBuyProperties(buyResponse.properties, buyResponse.developments);
                    }
                } else if (buyResponse != null && buyResponse.error_code == 8) {
                    buyMap.resetZoom();
                }

                // The retrieving flag is cleared on both the success and the error-code paths.
                // onFailure clears it separately.
                buyMap.setRetrieving(false);
            }
        });
    }

    /**
     * Rent counterpart of requestBuyListings. This method shows no loading dialog itself, although
     * its callbacks dismiss one.
     */
    public void requestRentListings(double north, double west, double south, double east) {
        if (rentalService == null) {
            dismissLoadingDialog();
            return;
        } else {
            rentMap.setRetrieving(true);
        }

        // When no filter has been applied yet, the builder starts from the last rent request, such
        // as one handed over through pendingRentRequest.
        if (rentRequestBuilder == null) {
            if (rentRequest != null) {
                rentRequestBuilder = new RentListingsRequest.RentListingsRequestBuilder(rentRequest);
            } else {
                rentRequestBuilder = new RentListingsRequest.RentListingsRequestBuilder();
            }
        }

        if (!TextUtils.isEmpty(houseTypeFilter)) {
            rentRequestBuilder.propertyType(houseTypeFilter);
        }
        if(!TextUtils.isEmpty(keyword)){
            rentRequestBuilder.keyword(keyword);
        }

        int[] priceRange = readPriceRange();
        if (priceRange[0] != -1 && priceRange[1] != -1) {
            rentRequestBuilder.priceMin(priceRange[0]);
            rentRequestBuilder.priceMax(priceRange[1]);
        } else if (priceRange[0] == -1 && priceRange[1] != -1) {
            rentRequestBuilder.priceMax(priceRange[1]);
            rentRequestBuilder.priceMin(null);
        } else if (priceRange[1] == -1 && priceRange[0] != -1) {
            rentRequestBuilder.priceMin(priceRange[0]);
            rentRequestBuilder.priceMax(null);
        } else {
            FormUtils.setHighlight(priceText, false);
            rentRequestBuilder.priceMin(null);
            rentRequestBuilder.priceMax(null);
        }

        try {
            if (viewport != null) {
                north = viewport.northeast.lat;
                west = viewport.southwest.lng;
                south = viewport.southwest.lat;
                east = viewport.northeast.lng;
            }
        } catch (Exception e) {
            // ignored
        }

        // Area is cleared and the start offset is set to 0 on each call, so every box request
        // fetches from the first record.
        rentRequestBuilder
                .lang(LocaleHelper.getSelectedLanguage(getContext()))
                .area(null)
                .top(north)
                .left(west)
                .down(south)
                .right(east)
                .from(0);

        rentRequest = rentRequestBuilder.createPropertiesRequest();

        // The metro area is set on the built request, not on the builder, so it reflects the city
        // selected at call time.
        rentRequest.setMetroArea(CityManager.getInstance().getMetroArea());

        rentalService
                .getRentHouseList(rentRequest)
                .enqueue(new ApiCallback<RentListingsResponse>() {
                    // The counter lives on this callback object, and a retry re-enqueues the same
                    // object, so the count carries across attempts. Starting at 3, the
                    // post-decrement lets retries happen at 3, 2 and 1 and stops at 0.
                    private int retryCount = 3;

                    @Override
                    public void onFailure(Call<RentListingsResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        dismissLoadingDialog();
                        rentMap.setRetrieving(false);
                        // On a socket error or timeout, the same call is cloned and sent again
                        // with this callback, at most three times.
                        if ((t instanceof SocketException || t instanceof SocketTimeoutException) && retryCount-- > 0) {
                            rentMap.setRetrieving(true);
                            call.clone().enqueue(this);
                        }
                    }

                    @Override
                    public void onResponse(
                            Call<RentListingsResponse> call,
                            Response<RentListingsResponse> response) {
                        super.onResponse(call, response);

                        dismissLoadingDialog();

                        rentResponse = response.body();
                        // Success here is the string flag "Y", unlike the boolean check used for
                        // buy responses.
                        if (rentResponse != null && "Y".equals(rentResponse.success)) {
                            if (getActivity() != null) {
                                showRentProperties(rentResponse.properties);
                                // The amenity terms are refreshed from each successful response
                                // for the next time the rent filter opens.
                                amenitiesFilter = rentResponse.amenities_filter;
                            }
                        } else if (rentResponse != null && rentResponse.error_code == 8) {
                            rentMap.resetLastZoom();
                        }

                        rentMap.setRetrieving(false);
                    }
                });
    }

    /**
     * Fills the buy drawer's logo, disclaimer and provider fields. When service_provided_by is
     * missing, the provider text and logo keep their earlier values.
     */
    public void bindPropertyInfo(PropertyInfoResponse rsp){
        if(rsp!=null){
            buyAdapter.setCopyrightLogoUrl(rsp.logo_url);
            buyAdapter.setDisclaimerText(rsp.disclaimer);
            if(rsp.service_provided_by!=null){
                buyAdapter.setProvidedByText(rsp.service_provided_by.text);
                buyAdapter.setProviderLogo(rsp.service_provided_by.logo);
            }

        }
    }

    /**
     * The active mode's button is disabled and the other is enabled. onPageSelected then updates
     * the filter icon for the new mode.
     */
    public void switchMode(boolean buyMode) {
        if (buyMode) {
            buyModeText.setEnabled(false);
            rentModeText.setEnabled(true);
            buyContainer.setVisibility(View.VISIBLE);
            rentContainer.setVisibility(View.GONE);
        } else {
            buyModeText.setEnabled(true);
            rentModeText.setEnabled(false);
            buyContainer.setVisibility(View.GONE);
            rentContainer.setVisibility(View.VISIBLE);
        }
        onPageSelected();
    }

    /**
     * Replaces the drawer's list with the tapped cluster and opens the drawer. Provider info is
     * loaded for the first property only; an empty cluster opens the drawer without a lookup.
     */
    public void onBuyClusterClick(List<Property> clusteredProperties) {
        if (isBuyEnabled()) {
            buyAdapter.clearProperties();
            buyAdapter.addProperties(clusteredProperties);
            buyDrawer.animateOpen();
            buyDrawer.setVisibility(View.VISIBLE);

            if (clusteredProperties.size() > 0) {
                loadPropertyInfo(clusteredProperties.get(0).sysid);
            }
        }
    }

    /**
     * Same as the buy version but without a provider lookup. It does nothing unless rent is
     * enabled.
     */
    public void onRentClusterClick(List<RentProperty> clusteredProperties) {
        if (isRentEnabled()) {
            rentAdapter.clearProperties();
            rentAdapter.addProperties(clusteredProperties);
            rentDrawer.animateOpen();
            rentDrawer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyKeyword(String keyword) {
        this.keyword = keyword;
        refreshMap();
    }


    @Override
    public void search(String keyword) {
        fetchPoiList(keyword);
    }

    /**
     * If the host activity does not implement MenuActionListener, the error is logged and
     * activityCallback stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activityCallback = (MenuActionListener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public @Nullable View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // The pending slots are consumed here, so a later view of this fragment does not reuse
        // them.
        buyRequest = pendingBuyRequest;
        rentRequest = pendingRentRequest;

        pendingBuyRequest = null;
        pendingRentRequest = null;

        // rootView is assigned before the init calls below, because they read it directly or
        // through findViewByIdSafe.
        rootView = inflater.inflate(R.layout.fragment_map, container, false);

        attributionText = (TextView) rootView.findViewById(R.id.service_attribution_text);
        attributionText.setVisibility(View.INVISIBLE);
        attributionText.setText(AppConfig.getProvider());

        initLocationButtons();

        // initFilterViews runs last because its price setup and mode buttons rely on the
        // containers and maps found by the two calls before it.
        initPoiViews();
        initBuyViews(rootView);
        initRentViews(rootView);
        initFilterViews(rootView);

        // When both modes are enabled, the screen starts in buy mode. When neither is enabled,
        // both containers and drawers are hidden.
        if (isBuyEnabled() && isRentEnabled()) {
            switchMode(true);
        } else if (!isBuyEnabled() && isRentEnabled()) {
            switchMode(false);
        } else if (isBuyEnabled() && !isRentEnabled()) {
            switchMode(true);
        } else {
            buyDrawer.setVisibility(View.GONE);
            buyContainer.setVisibility(View.GONE);
            rentDrawer.setVisibility(View.GONE);
            rentContainer.setVisibility(View.GONE);
        }

        // The services are assigned only after the views are set up. A listing request that
        // arrives before this point returns early.
        sessionManager = UserManager.getInstance();
        propertiesService = ApiManager.getInstance().getPropertiesService();
        rentalService = ApiManager.getInstance().getRentalService();

        // The error labels, which start the permission request when tapped, are shown only for
        // enabled modes and only while no location permission is held.
        if (hasLocationPermission()) {
            if (isBuyEnabled()) {
                buyErrorText.setVisibility(View.VISIBLE);
            }
            if (isRentEnabled()) {
                rentErrorText.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (buyMap != null) {
            buyMap.onDestroy();
        }

        if (rentMap != null) {
            rentMap.onDestroy();
        }
    }

    @Override
    public void reloadAfterDetail(){
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFilterEvent(PropertiesRequest.PropertiesRequestBuilder builder) {
        // An empty filter is stored as null so the plain icon is shown.
        activeFilter = new FilterActivity.PropertiesFilterHolder(builder.createPropertiesRequest());
        if (activeFilter.isEmpty()) {
            activeFilter = null;
        }
        updateBuyFilterIcon();

        // The received builder replaces the current one wholesale, and its request drives the
        // spinner, the price bar and a map refresh.
        buyRequestBuilder = builder;
        buyRequest = buyRequestBuilder.createPropertiesRequest();

        applyHouseType(buyRequest.getType());
        refreshRentPriceFilter();
        buyMap.refreshBounds();

        // Removing the sticky event stops the same filter from being delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(PropertiesRequest.PropertiesRequestBuilder.class);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (buyMap != null) {
            buyMap.onLowMemory();
        }

        if (rentMap != null) {
            rentMap.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        if (buyMap != null) {
            buyMap.onPause();
        }
        if (rentMap != null) {
            rentMap.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (buyMap != null) {
            buyMap.onResume();
        }
        if (rentMap != null) {
            rentMap.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (buyMap != null) {
            buyMap.onSaveState(outState);
        }
        if (rentMap != null) {
            rentMap.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLocationDenied() {
        if (buyErrorText != null && rentErrorText != null) {
            if (isBuyEnabled()) {
                buyErrorText.setVisibility(View.VISIBLE);
            }
            if (isRentEnabled()) {
                rentErrorText.setVisibility(View.VISIBLE);
            }

            CityManager.getInstance().promptManualSelect(getContext());
        }
    }

    @Override
    public void onLocationGranted() {
        if (buyErrorText != null && rentErrorText != null) {
            if (isBuyEnabled()) {
                buyErrorText.setVisibility(View.GONE);
                buyMap.startLocationUpdates();
            }
            if (isRentEnabled()) {
                rentErrorText.setVisibility(View.GONE);
                rentMap.requestCurrentLocation();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (buyMap != null) {
            buyMap.setLocationUpdates(isVisibleToUser);
        }
        if (rentMap != null) {
            rentMap.setUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onShown() {
        if (hasLocationPermission()) {
            filterContainer.setVisibility(View.GONE);
        } else {
            filterContainer.setVisibility(View.VISIBLE);
        }
        if (!hasLocationPermission()) {
            if (isBuyEnabled() && buyErrorText != null) {
                buyErrorText.setVisibility(View.GONE);
            }
            if (isRentEnabled() && rentErrorText != null) {
                rentErrorText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null before rootView is set. The unchecked cast takes the caller's target type, so a
     * view of another type fails with a ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    <T> T findViewByIdSafe(int id) {
        if (rootView == null) {
            return null;
        }

        return (T) rootView.findViewById(id);
    }

    @Override
    public void onPageSelected() {
        if (activityCallback == null) {
            return;
        }

        if (isBuyVisible()) {
            updateBuyFilterIcon();
        } else {
            updateRentFilterIcon();
        }
    }

    @Override
    public void setSearchBarVisibility(int visible, boolean isClearDataWhenGone) {
        poiContainer.setVisibility(visible);
        if(visible!=View.VISIBLE){
            if(isClearDataWhenGone){
                viewport=null;
                poiAdapter.clearItems();
            }
        }
    }
}
