/*
 * Shows the detail screen for one real-estate listing and drives every request and view update it
 * needs. A listing arrives as a sticky EventBus Property event, or is fetched by MLS number (from
 * the intent's data URI or an extra) or by sysid. showProperty binds it into the views and starts
 * follow-up requests for rates, provider info, amenities, schools and similar listings. Most
 * helpers read the shared property field, which showProperty replaces before they run. The compare
 * label follows CompareManager through a receiver held from onCreate to onDestroy, and a language
 * change restarts the activity with the sysid in its intent.
 */
package ca.fentator.homapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.locale.LocaleHelper;
import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.CommunityIntroFragment;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CompareManager;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Amenity;
import ca.fentator.homapp.models.CrimeIndex;
import ca.fentator.homapp.models.ExchangeRate;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.ServiceProvidedBy;
import ca.fentator.homapp.models.WalkScore;
import ca.fentator.homapp.models.responses.PropertyInfoResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.share.WeChatShareHelper;
import ca.fentator.homapp.utils.DateUtils;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.DeviceUtils;
import ca.fentator.homapp.utils.ExchangeRates;
import ca.fentator.homapp.utils.AnalyticsTracker;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.DisclaimerLogoView;
import ca.fentator.homapp.views.ListingActionDialog;
import ca.fentator.homapp.views.MapDialogFragment;
import ca.fentator.homapp.views.SafeIndexView;
import ca.fentator.homapp.views.ScrollStateListener;
import ca.fentator.homapp.views.adapters.PhotoPagerAdapter;
import ca.fentator.homapp.views.adapters.PropertyAdapter2;
import ca.fentator.homapp.views.adapters.PriceHistoryAdapter;
import ca.fentator.homapp.views.house.AmenityListView;
import ca.fentator.homapp.views.house.SchoolCatchmentListView;
import ca.fentator.homapp.views.house.WalkScoreView;
import ca.fentator.homapp.views.widgets.BottomDialog;
import ca.fentator.homapp.views.widgets.ObservableScrollView;
import ca.fentator.homapp.views.widgets.ScrollViewListener;
import ca.fentator.homapp.views.widgets.SemiCircleDrawable;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Dispatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for clicks, map readiness, scroll changes, the like toggle, share
 * targets and photo page changes, so each callback below dispatches on view id or state instead of
 * using separate listener objects.
 */
public class PropertyDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback,
        ScrollViewListener, CompoundButton.OnCheckedChangeListener, BottomDialog.OnShareTargetListener,
        ViewPager.OnPageChangeListener {
    /**
     * Boolean extra; when true, setupPriceChangeList shows the price history and change log.
     */
    public static final String SHOW_PRICE_CHANGE_KEY = "is_show_price_change";
    public static final String AD_EXTRA_KEY = "is_ad_extra";
    /**
     * Long extra holding the listing sysid; readers use -1 as the value meaning it is absent.
     */
    public static final String SYSID_EXTRA_KEY = "sysid_extra";
    /**
     * String extra with an MLS number; onCreate looks at it only when the intent carries no data
     * URI.
     */
    public static final String MLS_NUMBER_EXTRA_KEY = "mls_number_extra";
    private static final String TAG = PropertyDetailActivity.class.getSimpleName();
    /**
     * Loan term used for the on-screen mortgage estimate; the calculator button passes the literal
     * 25 separately.
     */
    private static final int DEFAULT_TERM_YEARS = 25;
    /**
     * Extra under which onPause stores the photo pager position, so onResume and a language
     * restart, which reuses the same intent, can restore it.
     */
    private static final String CURRENT_IMAGE_POSITION_KEY = "current_image_position";
    /**
     * Present only on intents built for a language restart; it makes readIntentExtras reload by
     * sysid and makes onEvent ignore the sticky Property event.
     */
    private static final String LANGUAGE_SWITCH_EXTRA_KEY = "language_switch_extra";
    private ViewPager imagePager;
    private TextView indicatorText;
    private LinearLayout mediaInfoLayout;
    private RelativeLayout recommendLayout;
    private TextView compareText;
    private TextView compareNotification;
    private TextView listPriceText;
    private TextView pricePerAreaText;
    private TextView propertyPriceText;
    private TextView bedsText;
    private TextView bathsText;
    private TextView addressText;
    private TextView mlsText;
    private TextView lastUpdateText;
    private TextView dateListedText;
    private TextView buildingTypeText;
    private TextView yearBuiltText;
    private TextView landSizeText;
    private TextView landTypeText;
    private TextView livingSpaceText;
    private TextView maintenanceFeesText;
    private TextView grossTaxesText;
    private TextView openHouseText;
    private DisclaimerLogoView disclaimerLogo;
    private TextView serviceAttributionText;
    private TextView disclaimerText;
    private ImageView copyrightLogo;
    /**
     * Markers fitted into view by the check-map click, together with the listing's own position.
     */
    private List<Marker> markers = new ArrayList<>();
    private GoogleMap googleMap;
    /**
     * Starts as an empty Property so code that reads it before the first load gets default values;
     * showProperty replaces it with each listing it binds.
     */
    private Property property = new Property();
    /**
     * Set by showProperty; onStop records the listing as viewed only once this is true, so the
     * empty placeholder is never stored.
     */
    private boolean propertyShown;
    private Context context;
    private CallbackManager facebookCallbackManager;
    private UserManager userManager;
    private TextView mortgageEstimateText;
    private TextView perMonthEstimateText;
    private RelativeLayout actionContainer;
    private PropertiesService propertiesService;
    private TextView communityNameText;
    private TextView brokerageText;
    private TextView contactAgentButton;
    private SchoolCatchmentListView schoolCatchmentList;
    private AmenityListView amenityList;
    private TextView siteInfluencesText;
    private TextView rmbPriceText;
    private TextView postalCodeText;
    private TextView cityText;
    private TextView publicRemarksText;
    private SafeIndexView generalSafeIndex;
    private SafeIndexView breakInSafeIndex;
    private SafeIndexView carStolenSafeIndex;
    private SafeIndexView drugsSafeIndex;
    private SafeIndexView nightWalkSafeIndex;
    private WalkScoreView walkScoreView;
    private Dispatcher sessionCache;
    private TextView similarPropertiesTitle;
    private RecyclerView similarPropertiesList;
    private TabLayout anchorTabs;
    private RelativeLayout importantInfoLayout;
    private ImageView slideLeftButton;
    private ImageView slideRightButton;

    /**
     * Pixel height of the parallax photo area; onScrollChanged divides the scroll offset by it to
     * get the toolbar's opacity.
     */
    private int parallaxImageHeight;
    private ObservableScrollView scrollView;
    private ImageView touchInterceptor;
    private CommunityIntroFragment communityIntroFragment;
    private BroadcastReceiver compareReceiver;
    /**
     * MLS number of the listing on screen as given to CompareManager; null until the first listing
     * is shown.
     */
    private String compareMlsNumberValue = null;
    /**
     * Read from the listings_type_extra extra, default 0, and mapped to trackerCategory in
     * onCreate.
     */
    private int listingsType;
    private String trackerCategory;

    private boolean showPriceChangeFlag = false;
    private ToggleButton likeButton;
    private FrameLayout mapContainer;
    private ListingActionDialog listingActionDialog;
    /**
     * Grouping formatter built in onCreate with the #,###,### pattern; every price text except the
     * Chinese short form goes through it.
     */
    private DecimalFormat priceFormat;
    private TextView recommendName1;
    private TextView recommendName2;
    private ImageView recommendAvatar1;
    private ImageView recommendAvatar2;
    private BottomDialog shareDialog;
    private ImageView languageToggle;
    /**
     * Language selected when onCreate ran; onResume compares it with the current selection to
     * detect a change made on another screen.
     */
    private String currentLanguage;
    private MapDialogFragment mapPickerDialog;
    private Toolbar toolbar;

    /**
     * Binds a listing into the views and starts the dependent work. The property field is assigned
     * right after updateFromProperty and before loadExchangeRate, setupMap, setupShareDialog and
     * setupPriceChangeList, all of which read the field and not the parameter, so that assignment
     * must stay ahead of them.
     */
    @SuppressLint("StringFormatMatches")
    private void showProperty(Property propertyInfo) {
        updateFromProperty(propertyInfo);
        property = propertyInfo;
        propertyShown = true;
        // contactAgentButton is assigned in setupActionButtons, so this relies on setupButtons
        // having run in onCreate.
        contactAgentButton.setVisibility(propertyInfo.agent_flag ? View.VISIBLE : View.GONE);
        // A new adapter is set on each call, so the pager shows exactly this listing's album.
        PhotoPagerAdapter imagePagerAdapter = new PhotoPagerAdapter(this, propertyInfo.album_array);
        imagePager.setAdapter(imagePagerAdapter);
        int totalCount = propertyInfo.album_array.size();
        // The counter is one-based: with the pager on item 0 and 8 photos it reads 1/8;
        // onPageSelected keeps it current afterwards.
        int currentCount = imagePager.getCurrentItem() + 1;
        indicatorText.setText(currentCount + "/" + totalCount);
        // In Chinese the price is divided by 10,000 and shown with two decimals, e.g. 1,250,000
        // becomes 125.00; other languages get the full grouped price.
        if (LocaleHelper.isChineseSelected(this)) {
            listPriceText.setText(getString(R.string.chinese_price_format2,
                    DecimalFormatter.createFormat("#,###,###.00").format(propertyInfo.list_price / 10000.0F)));
        } else {
            listPriceText.setText(getString(R.string.price_format, priceFormat.format(propertyInfo.list_price)));
        }
        // Shown in every language: the full list price grouped without decimals, e.g. 1,250,000.
        propertyPriceText.setText(getString(R.string.chinese_price_format2,
                DecimalFormatter.createFormat("#,###,###").format(propertyInfo.list_price)));
        // ExchangeRates formats the same price as a second currency string; the conversion is
        // decided inside that singleton.
        rmbPriceText.setText(ExchangeRates.getInstance().formatPrice(context, propertyInfo.list_price));
        bedsText.setText(getString(R.string.bedrooms, String.valueOf(propertyInfo.bedrooms)));
        bathsText.setText(getString(R.string.bathrooms, String.valueOf(propertyInfo.bathrooms)));
        addressText.setText(propertyInfo.address);
        cityText.setText(propertyInfo.city + ",");
        postalCodeText.setText(propertyInfo.postal_code);
        mlsText.setText(getString(R.string.mls_number_text, propertyInfo.mls_number));
        // Each date line is the date followed by a bracketed relative age from formatDateAgo, or
        // by nothing when the date cannot be parsed.
        lastUpdateText.setText(getString(R.string.last_update_text, propertyInfo.last_trans_date) +
                formatDateAgo(propertyInfo.last_trans_date));
        dateListedText.setText(getString(R.string.date_listed_text, propertyInfo.list_date) +
                formatDateAgo(propertyInfo.list_date));
        buildingTypeText.setText(propertyInfo.type_of_dwelling);
        int builtYear = propertyInfo.built_year;
        // A built year of 0 is treated as unknown and shown as N/A.
        if (builtYear == 0){
            yearBuiltText.setText(getString(R.string.year_built_text, "N/A"));
        }else {
            yearBuiltText.setText(getString(R.string.year_built_text, String.valueOf(builtYear)));
        }
        landSizeText.setText(getString(R.string.land_size_text, propertyInfo.lot_size_sqt, propertyInfo.lot_size_sqm));
        landTypeText.setText(getString(R.string.land_type_text, propertyInfo.title_to_land));
        livingSpaceText.setText(getString(R.string.living_space_text2, propertyInfo.floor_area_total));
        // public_remarks is rendered as HTML, so tags in the remarks become styled text.
        publicRemarksText.setText(Html.fromHtml(propertyInfo.public_remarks));

        siteInfluencesText.setText(propertyInfo.site_influences);
        communityNameText.setText(propertyInfo.sub_area);

        // The open-house line is only ever made visible here, never hidden, and only for a
        // non-empty value other than N/A.
        if (!TextUtils.isEmpty(propertyInfo.open_house) && !propertyInfo.open_house.equals("N/A")) {
            openHouseText.setVisibility(View.VISIBLE);
            openHouseText.setText(getString(R.string.open_house, propertyInfo.open_house));
        }
        int pricePerArea;
        // Integer price per unit of floor area; the catch sets 0 when the division or cast throws.
        try {
            pricePerArea = (int) (propertyInfo.list_price / propertyInfo.floor_area_total);
        } catch (Exception e) {
            e.printStackTrace();
            pricePerArea = 0;
        }
        // Second figure: the per-area price divided by 0.092903, truncated to int, then multiplied
        // by 5.2668; e.g. 1,000 gives 10,763 before the multiplication.
        int pricePerAreaUnit = (int) (pricePerArea / 0.092903);
        pricePerAreaText.setText(getString(R.string.price_area_text, priceFormat.format(pricePerArea),
                priceFormat.format(pricePerAreaUnit * 5.2668)));
        // A zero maintenance fee, and below a zero tax amount, select the separate empty-text
        // strings with N/A instead of formatted amounts.
        double maintenanceFee = propertyInfo.strata_maint_fee;
        if (maintenanceFee == 0d) {
            maintenanceFeesText.setText(getString(R.string.maintenance_fees_empty_text, "N/A"));
        } else {
            maintenanceFeesText.setText(getString(R.string.maintenance_fees_text, priceFormat.format(maintenanceFee),
                    ExchangeRates.getInstance().formatPrice(context, propertyInfo.strata_maint_fee)));
        }
        double grossTaxes = propertyInfo.gross_taxes;
        if (grossTaxes == 0d) {
            grossTaxesText.setText(getString(R.string.gross_taxes_empty_text, "N/A"));
        } else {
            grossTaxesText.setText(getString(R.string.gross_taxes_text, priceFormat.format(grossTaxes),
                    ExchangeRates.getInstance().formatPrice(context, propertyInfo.gross_taxes)));
        }
        brokerageText.setText(propertyInfo.listing_brokerage);
        // Runs after property has been assigned because updateMortgageEstimate, which it reaches,
        // reads property.list_price.
        loadExchangeRate();
        // Only the exact value Y marks the listing as bookmarked; null, empty or any other value
        // leaves the toggle off.
        if (!TextUtils.isEmpty(propertyInfo.user_bookmarked)) {
            if (propertyInfo.user_bookmarked.equals("Y")) {
                likeButton.setChecked(true);
            } else {
                likeButton.setChecked(false);
            }
        } else {
            likeButton.setChecked(false);
        }
        // The listener is attached after the initial setChecked, and onCheckedChanged also ignores
        // changes not made by a press, so restoring the bookmark state never opens the action
        // dialog.
        likeButton.setOnCheckedChangeListener(this);
        setupMap();
        setupShareDialog();
        // Fetches the extra sections (service provider, schools, amenities, similar listings) for
        // this sysid.
        loadPropertyInfo(propertyInfo.sysid, propertyInfo.lat, propertyInfo.lng);

        setupPriceChangeList();

        // hasVirtualTour also strips empty and N/A URLs from the listing's list, which the media
        // click later passes on.
        if (hasVirtualTour()){
            mediaInfoLayout.setVisibility(View.VISIBLE);
        }else {
            mediaInfoLayout.setVisibility(View.GONE);
        }

        // Up to two friend recommendations are shown and the second slot is hidden when only one
        // exists; with a null or empty list the layout's visibility is left as it was.
        List<Property.RecommendInfoBean> recommendLists = property.friend_reco_list;
        if (recommendLists != null && recommendLists.size() > 0){
            recommendLayout.setVisibility(View.VISIBLE);
            if (property.friend_reco_list.size() < 2){
                recommendAvatar2.setVisibility(View.GONE);
                recommendName2.setVisibility(View.GONE);
            }else {
                Property.RecommendInfoBean info2 = property.friend_reco_list.get(1);
                ImageLoader.loadImage(context, R.drawable.icon_default_avatar, info2.user_avatar, recommendAvatar2, true);
                recommendName2.setText(info2.display_name);
            }
            Property.RecommendInfoBean info1 = property.friend_reco_list.get(0);
            ImageLoader.loadImage(context, R.drawable.icon_default_avatar, info1.user_avatar, recommendAvatar1, true);
            recommendName1.setText(info1.display_name);
        }
    }

    /**
     * Builds a bracketed relative age by comparing today's yyyy-MM-dd date with dateStr through
     * DateUtils.daysBetween. Under 31 days it shows days; otherwise months = days / 30 is used
     * while months < 12 or days < 365; beyond that, whole years = days / 365. E.g. 45 gives 1
     * month, 360 gives 12 months, 400 gives 1 year. Any exception leaves the empty string, so
     * callers append nothing.
     */
    private String formatDateAgo(String dateStr) {
        String value = "";
        try {
            int daysBetween =
                    DateUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())),
                            dateStr);
            // months is assigned inside the else-if condition, so it only holds a value once the
            // days branch is skipped; both sides of the or matter, since 360 days gives months 12
            // yet still stays in the months branch.
            long months;
            if (daysBetween < 31) {
                value = getString(R.string.a_few_days_ago, daysBetween);
            } else if ((months = daysBetween / 30) < 12 || daysBetween < 365) {
                value = getString(R.string.a_few_months_ago, months);
            } else {
                value = getString(R.string.a_few_year_ago, daysBetween / 365);
            }
            value = "(" + value + ")";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Feeds updateMortgageEstimate with a mortgage rate and a conversion rate, preferring the copy
     * cached in LocalCacheManager.
     */
    private void loadExchangeRate() {
        final LocalCacheManager localCacheManager = LocalCacheManager.getInstance();
        final ExchangeRate cachedRate = localCacheManager.getExchangeRate();
        // No cached rate, so it is fetched asynchronously; only a non-null body is cached, so
        // after a fallback the next call tries the network again.
        if (cachedRate == null) {
            ApiManager.getInstance().getExchangeRateService().getExchangeRates()
                    .enqueue(new Callback<ExchangeRate>() {
                        @Override
                        public void onResponse(Call<ExchangeRate> call, Response<ExchangeRate> response) {
                            ExchangeRate exchangeRate = response.body();
                            if (exchangeRate == null) {
                                // fall back to default mortgage rate and CAD to CNY rate
                                updateMortgageEstimate(2.99, 5.2668);
                                return;
                            }
                            updateMortgageEstimate(exchangeRate.getDefaultMortgageRate(), exchangeRate.getCADtoCNY());
                            localCacheManager.setExchangeRate(exchangeRate);
                        }

                        @Override
                        public void onFailure(Call<ExchangeRate> call, Throwable t) {
                            // fall back to default mortgage rate and CAD to CNY rate
                            updateMortgageEstimate(2.99, 5.2668);
                        }
                    });
        } else {
            // Cached rates apply synchronously, before showProperty goes on to the map and share
            // setup.
            updateMortgageEstimate(cachedRate.getDefaultMortgageRate(), cachedRate.getCADtoCNY());
        }
    }

    /**
     * Returns whether the listing has at least one usable virtual-tour URL. It edits
     * property.v_tour_url in place, removing null, empty and N/A entries, so later readers of that
     * list see only the kept URLs.
     */
    private boolean hasVirtualTour(){
        Property propertyInfo =  property;
        if (propertyInfo == null){
            return false;
        }
        List<String> virtualTourUrls = propertyInfo.v_tour_url;
        boolean hasVT = false;
        if (virtualTourUrls != null && virtualTourUrls.size() > 0){
            // After a removal the following entries shift left, so i is stepped back to examine
            // the same index again; e.g. [N/A, u1] removes index 0, rechecks index 0 and keeps u1.
            // remove(url) deletes the first equal element, which is the one at i because every
            // earlier element already passed the check.
            for (int i = 0; i < virtualTourUrls.size(); i++){
                String url = virtualTourUrls.get(i);
                if (TextUtils.isEmpty(url)){
                    virtualTourUrls.remove(url);
                    i--;
                }else {
                    if (url.equals("N/A")){
                        virtualTourUrls.remove(url);
                        i--;
                    }
                }
            }
            if (virtualTourUrls.size() > 0){
                hasVT = true;
            }
        }
        return hasVT;
    }

    /**
     * Requests a listing by sysid, sending the token and user id when logged in. With silent false
     * it shows the loading indicator and binds the whole listing through showProperty; with silent
     * true it skips both and only refreshes the walk score and crime index, which onEvent uses
     * after showing a listing it already has.
     */
    private void loadPropertyBySysId(long sysId, final boolean silent) {
        try {
            if (!silent) {
                showLoading();
            }
            String language = LocaleHelper.getSelectedLanguage(this);
            Call < PropertyInfoResponse > call;
            if (userManager.isLoggedIn()){
                call =
                        ApiManager.getInstance().getPropertiesService().getPropertyDetail(userManager.getToken(), language, sysId, userManager.getUser().getUserId());
            }else {
                call =
                        ApiManager.getInstance().getPropertiesService().getPropertyDetail(language, sysId);
            }
            call.enqueue(new ApiCallback<PropertyInfoResponse>() {
                @Override
                public void onFailure(Call<PropertyInfoResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    if (!silent) {
                        hideLoading();
                    }
                }

                @Override
                public void onResponse(Call<PropertyInfoResponse> call, Response<PropertyInfoResponse> response) {
                    super.onResponse(call, response);
                    // A missing body or empty list changes nothing apart from hiding the loading
                    // indicator; only the first listing in the response is used.
                    if (response.body() != null && response.body().properties != null && !response.body().properties.isEmpty()) {
                        if (!silent) {
                            final Property propertyInfo = response.body().properties.get(0);
                            showProperty(propertyInfo);
                        }
                        if (response.body().walkScore != null) {
                            bindWalkScore(response.body().walkScore);
                        }
                        // Unlike the walk score, a null crime index is passed on, and
                        // bindCrimeIndex then hides the safety section.
                        bindCrimeIndex(response.body().crimeIndex);
                    }
                    if (!silent) {
                        hideLoading();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the call land here; request
            // failures go to onFailure.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the non-silent sysid load but keyed by MLS number; used for data URIs and the
     * MLS extra.
     */
    private void loadPropertyByMls(final String mlsNumber) {
        try {
            showLoading();
            String language = LocaleHelper.getSelectedLanguage(this);
            Call < PropertyInfoResponse > call;
            if (userManager.isLoggedIn()){
                call =
                    ApiManager.getInstance().getPropertiesService().getPropertyDetailByMls(userManager.getToken(), language, mlsNumber, userManager.getUser().getUserId());
            }else {
                call =
                        ApiManager.getInstance().getPropertiesService().getPropertyDetailByMls(language, mlsNumber);
            }
            call.enqueue(new ApiCallback<PropertyInfoResponse>() {
                @Override
                public void onFailure(Call<PropertyInfoResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    hideLoading();
                }

                @Override
                public void onResponse(Call<PropertyInfoResponse> call, Response<PropertyInfoResponse> response) {
                    super.onResponse(call, response);
                    // The indicator is hidden before binding here, whereas the sysid load hides it
                    // after binding.
                    hideLoading();
                    if (response.body() != null && response.body().properties != null && !response.body().properties.isEmpty()) {
                        final Property propertyInfo = response.body().properties.get(0);

                        showProperty(propertyInfo);

                        if (response.body().walkScore != null) {
                            bindWalkScore(response.body().walkScore);
                        }

                        bindCrimeIndex(response.body().crimeIndex);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label offers to begin comparing only when the comparison set is non-empty and already
     * holds this listing's MLS number; otherwise it offers to add.
     */
    private void refreshCompareButton() {
        if (CompareManager.getInstance(this).getCount() == 0) {
            compareText.setText(getString(R.string.add_compare));
        } else if (!CompareManager.getInstance(this).contains(compareMlsNumberValue)) {
            compareText.setText(getString(R.string.add_compare));
        } else {
            compareText.setText(getString(R.string.begin_compare));
        }
    }

    private void setCompareMlsNumber(String mlsNumber) {
        this.compareMlsNumberValue = mlsNumber;
        refreshCompareButton();
    }

    /**
     * Wires the compare label and a receiver for CompareManager.changeAction so the label follows
     * changes made on other screens; it runs once from setupButtons, and onDestroy unregisters the
     * receiver held in compareReceiver.
     */
    @SuppressLint("WrongConstant")
    private void setupCompareButton() {
        compareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click adds the listing when it is not yet in the set, otherwise opens the
                // comparison screen.
                if (!CompareManager.getInstance(PropertyDetailActivity.this).contains(compareMlsNumberValue)) {
                    addToCompare();
                } else {
                    Intent intent = new Intent(PropertyDetailActivity.this, ListingsCompareActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }
        });
        compareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                refreshCompareButton();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(CompareManager.changeAction);
        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps.
        registerReceiver(compareReceiver, filter, RECEIVER_NOT_EXPORTED);
    }

    /**
     * The badge shows the compare count, capped as 99+ above 99, and is hidden at 0.
     */
    private void updateCompareBadge() {
        int count = CompareManager.getInstance(this).getCount();
        if (count > 0) {
            compareNotification.setText(count > 99 ? "99+" : String.valueOf(count));
            compareNotification.setVisibility(View.VISIBLE);
        } else {
            compareNotification.setVisibility(View.GONE);
        }
    }

    private void setupButtons() {
        setupCompareButton();
        setupActionButtons();
    }

    /**
     * Refreshes the compare label and badge for a newly shown listing; exceptions are printed and
     * swallowed so they cannot stop showProperty.
     */
    private void updateFromProperty(Property property) {
        try {
            setCompareMlsNumber(property.mls_number);

            updateCompareBadge();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the mortgage estimate assuming 20% down over DEFAULT_TERM_YEARS with 12 payments a
     * year: a list price of 1,000,000 shows 200,000 down and finances (int) 800,000. The monthly
     * amount from DeviceUtils is shown as is and multiplied by cadToCnyRate for the second figure.
     * It then rewrites the price-per-area and maintenance texts set by showProperty, this time
     * taking the per-area second value from ExchangeRates.
     */
    private void updateMortgageEstimate(double mortgageRate, double cadToCnyRate) {
        String homePrice = priceFormat.format(0.2f * property.list_price);
        mortgageEstimateText.setText(getString(R.string.mortgage_estimate_text, 20f, homePrice,
                DEFAULT_TERM_YEARS, mortgageRate));
        int totalMonthMortgage =
                DeviceUtils.calculateMortgagePayment((int) (0.8f * property.list_price), DEFAULT_TERM_YEARS,
                        mortgageRate, 12);
        perMonthEstimateText.setText(getString(R.string.mortgage_estimate_per_month_text,
                priceFormat.format(totalMonthMortgage), priceFormat.format(totalMonthMortgage * cadToCnyRate)));

        int pricePerArea;
        try {
            pricePerArea = (int) (property.list_price / property.floor_area_total);
        } catch (Exception e) {
            e.printStackTrace();
            pricePerArea = 0;
        }

        pricePerAreaText.setText(getString(R.string.price_area_text, priceFormat.format(pricePerArea),
                ExchangeRates.getInstance().formatPrice(context, pricePerArea)));
        double maintenanceFee = property.strata_maint_fee;
        if (maintenanceFee == 0d) {
            maintenanceFeesText.setText(getString(R.string.maintenance_fees_empty_text, "N/A"));
        } else {
            maintenanceFeesText.setText(getString(R.string.maintenance_fees_text, priceFormat.format(maintenanceFee),
                    ExchangeRates.getInstance().formatPrice(context, property.strata_maint_fee)));
        }
    }

    /**
     * The view is looked up on first use and reused; the tab scroll handler does nothing until
     * this field is non-null.
     */
    private void setAmenities(List<Amenity> amenities) {
        if (amenityList == null) {
            amenityList = (AmenityListView) findViewById(R.id.v_amenity_list_view);
        }
        amenityList.setData(amenities);
    }

    /**
     * Builds four custom-view tabs that act as anchors into the scroll view, not pages;
     * setupWithViewPager(null) leaves the tab layout unlinked from any pager.
     */
    private void setupTabs() {
        anchorTabs = (TabLayout) findViewById(R.id.anchor_tab);
        anchorTabs.setupWithViewPager(null);
        anchorTabs.setTabMode(TabLayout.MODE_FIXED);
        anchorTabs.setTabGravity(TabLayout.GRAVITY_FILL);

        int[] icons = {R.drawable.tab_property_desc, R.drawable.tab_property_info, R.drawable.tab_property_intro
                , R.drawable.tab_property_similar};
        int[] titles = {R.string.house_photo, R.string.house_info, R.string.community, R.string.similar_properties};
        // icons and titles are parallel arrays; their order fixes the tab positions the switch
        // below maps to sections.
        for (int i = 0, len = icons.length; i < len; ++i) {
            View anchorTabItem = getLayoutInflater().inflate(R.layout.property_detail_anchor_tab_item, null);
            ImageView icon = (ImageView) anchorTabItem.findViewById(R.id.tab_icon);
            TextView title = (TextView) anchorTabItem.findViewById(R.id.tab_title);
            icon.setImageResource(icons[i]);
            title.setText(getString(titles[i]));
            anchorTabs.addTab(anchorTabs.newTab().setCustomView(anchorTabItem));
        }

        anchorTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Nothing scrolls until amenityList exists, which happens only after the first
                // property-info response reaches setAmenities.
                if (importantInfoLayout != null && amenityList != null
                        && similarPropertiesTitle != null) {
                    int scrollPosition = 0;
                    // Tab 1 jumps to importantInfoLayout; tabs 2 and 3 add a child view's top to
                    // that layout's top, treating the child's offset as relative to it.
                    switch (tab.getPosition()) {
                        case 0:
                            scrollPosition = 0;
                            break;
                        case 1:
                            scrollPosition = importantInfoLayout.getTop();
                            break;
                        case 2:
                            scrollPosition = importantInfoLayout.getTop() + amenityList.getTop();
                            break;
                        case 3:
                            scrollPosition = importantInfoLayout.getTop() + similarPropertiesTitle.getTop();
                            break;
                        default:
                            break;
                    }
                    // The target is moved up by the fixed header height (tabs, toolbar, status
                    // bar) so the section starts just below it, then clamped at 0; e.g. a section
                    // at 900 px under a 300 px header scrolls to 600.
                    int actionBarHeight = anchorTabs.getHeight()
                            + toolbar.getHeight() + ViewUtils.getStatusBarHeight(context);
                    scrollPosition -= actionBarHeight;
                    if (scrollPosition < 0) {
                        scrollPosition = 0;
                    }
                    scrollView.smoothScrollTo(0, scrollPosition);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Registers this activity as click listener for these views; onClick dispatches on their ids.
     * It also assigns contactAgentButton, which showProperty later shows or hides.
     */
    private void setupActionButtons() {
        ImageView streetViewButton = (ImageView) findViewById(R.id.street_view_button);
        streetViewButton.setOnClickListener(this);
        ViewUtils.setBackground(streetViewButton, new SemiCircleDrawable(
                ContextCompat.getColor(this, R.color.colorMapPrimary), SemiCircleDrawable.Direction.LEFT));
        Button mortgageCalcButton = (Button) findViewById(R.id.mortgage_calculator_button);
        mortgageCalcButton.setOnClickListener(this);
        contactAgentButton = (TextView) findViewById(R.id.contact_agent_button);
        contactAgentButton.setOnClickListener(this);
        // Page changes update the photo counter through onPageSelected.
        imagePager.addOnPageChangeListener(this);

        mediaInfoLayout.setOnClickListener(this);

        findViewById(R.id.iv_calculator).setOnClickListener(this);
    }

    private void bindServiceProvider(final PropertyInfoResponse data) {
        ServiceProvidedBy serviceProvider = data.service_provided_by;
        if (serviceProvider != null) {
            serviceAttributionText.setText(serviceProvider.text);
            disclaimerLogo.setLogo(data.service_provided_by.logo);
        }
        disclaimerText.setText(data.disclaimer);

        ImageLoader.loadImage(context, -1, data.logo_url, copyrightLogo);
    }

    /**
     * Fetches supplementary listing data; on a non-null body that reports success it binds the
     * provider footer, school catchment, amenities and a fresh similar-listings adapter. Failures
     * and unsuccessful bodies leave those sections as they were.
     */
    private void loadPropertyInfo(long sysId, final Double propertyLat, final Double propertyLng) {
        propertiesService.getPropertyInfo(sysId, LocaleHelper.getSelectedLanguage(this))
                .enqueue(new ApiCallback<PropertyInfoResponse>() {
                    @Override
                    public void onFailure(Call<PropertyInfoResponse> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<PropertyInfoResponse> call, Response<PropertyInfoResponse> response) {
                        super.onResponse(call, response);
                        PropertyInfoResponse data = response.body();
                        if (data != null && data.isSuccess()) {
                            bindServiceProvider(data);
                            bindSchoolCatchment(data);
                            setAmenities(data.amenities);
                            PropertyAdapter2 similarPropertyAdapter = new PropertyAdapter2(data.similar_properties);
                            similarPropertiesList.setAdapter(similarPropertyAdapter);
                        }
                    }
                });
    }

    /**
     * Handles the restart after a language change: only when both the language-switch extra and a
     * sysid are present does it load the listing by sysid, with the loading indicator.
     */
    private void readIntentExtras() {
        String intentLang = getIntent().getStringExtra(LANGUAGE_SWITCH_EXTRA_KEY);
        long sysId = getIntent().getLongExtra(SYSID_EXTRA_KEY, -1);
        if (intentLang == null || sysId == -1) {
        } else {
            loadPropertyBySysId(sysId, false);
        }
    }

    /**
     * Lets the touch interceptor pass gestures to the view beneath it instead of letting the
     * scroll view take them, and tells the scroll view to start its scroll check when a finger
     * lifts.
     */
    private void setupScrollTouch() {
        if (touchInterceptor != null && scrollView != null) {
            scrollView.setScrollViewListener(this);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.startScrollCheck();
                    }
                    return false;
                }
            });
            touchInterceptor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On down and move the scroll view is barred from intercepting and the event
                    // is not consumed, so it reaches the views behind the interceptor; on up
                    // interception is allowed again and the event is consumed.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            return false;
                        case MotionEvent.ACTION_UP:
                            scrollView.requestDisallowInterceptTouchEvent(false);
                            return true;
                        default:
                            return true;
                    }
                }
            });
        }
    }

    /**
     * A position of exactly 0,0 counts as no location, so the map and both street-view controls
     * are hidden. Otherwise a new SupportMapFragment replaces whatever is in map_container and
     * calls onMapReady once ready.
     */
    private void setupMap() {
        try {
            if (property.lat == 0 && property.lng == 0) {
                mapContainer.setVisibility(View.GONE);
                findViewById(R.id.street_view_button).setVisibility(View.GONE);
                findViewById(R.id.street_view_icon).setVisibility(View.GONE);
                return;
            }
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            // commitAllowingStateLoss lets the transaction proceed when it runs from a network
            // callback after the activity state has been saved, where commit would throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment)
                    .commitAllowingStateLoss();
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shown only when the launching intent set SHOW_PRICE_CHANGE_KEY; it binds the current
     * property's price history and change log into a vertical list.
     */
    private void setupPriceChangeList() {
        showPriceChangeFlag = getIntent().getBooleanExtra(SHOW_PRICE_CHANGE_KEY, false);

        if (showPriceChangeFlag) {
            TextView changeTitle = (TextView) findViewById(R.id.price_change_title);
            RecyclerView priceChangeList = (RecyclerView) findViewById(R.id.price_change_list);
            priceChangeList.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            PriceHistoryAdapter historyAdapter = new PriceHistoryAdapter(this);

            historyAdapter.setPriceHistory(property.list_price_history);
            historyAdapter.setPriceChanges(property.list_price_change_log);
            priceChangeList.setAdapter(historyAdapter);
            changeTitle.setVisibility(View.VISIBLE);
            priceChangeList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills five safety gauges from the crime index, each with its category key; a null index
     * hides the title and all five gauges.
     */
    private void bindCrimeIndex(final CrimeIndex data) {
        if (data != null) {
            generalSafeIndex.updateScore("general", data.general);
            breakInSafeIndex.updateScore("break_in", data.breakIn);
            carStolenSafeIndex.updateScore("car_stolen", data.carStolen);
            drugsSafeIndex.updateScore("drugs", data.drugs);
            nightWalkSafeIndex.updateScore("night_walk", data.nightWalk);
        } else {
            findViewById(R.id.community_safe_title).setVisibility(View.GONE);
            generalSafeIndex.setVisibility(View.GONE);
            breakInSafeIndex.setVisibility(View.GONE);
            carStolenSafeIndex.setVisibility(View.GONE);
            drugsSafeIndex.setVisibility(View.GONE);
            nightWalkSafeIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Shows school catchments around the first listing in the response and hides the list when
     * there is none; exceptions from the view are printed and dropped.
     */
    private void bindSchoolCatchment(PropertyInfoResponse data) {
        try {
            if (schoolCatchmentList == null) {
                schoolCatchmentList = (SchoolCatchmentListView) findViewById(R.id.school_catchment_list_view);
            }
            if (data.properties == null || data.properties.size() == 0) {
                schoolCatchmentList.setVisibility(View.GONE);
                return;
            }
            double lat = data.properties.get(0).lat;
            double lng = data.properties.get(0).lng;
            schoolCatchmentList.showCatchment(data.school_catchment, lat, lng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any load, since the sysid and MLS loads read userManager and
     * loadPropertyInfo uses propertiesService.
     */
    private void initServices() {
        userManager = UserManager.getInstance();
        sessionCache = ApiManager.getInstance().getSessionCache();
        propertiesService = ApiManager.getInstance().getPropertiesService();
    }

    /**
     * Prepares a plain-text ACTION_SEND intent describing the current property and hands it to a
     * BottomDialog with the share-to-friend and generate-image entries; onShare receives the
     * chosen target. It also creates facebookCallbackManager, so that field is null until a
     * listing has been shown.
     */
    private void setupShareDialog() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The text is the send_text template filled with MLS number, address and city, the listing
        // URL from ApiManager and a store link, parsed as HTML.
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getResources().getString(R.string.send_text,
                property.mls_number, property.address + ", " + property.city,
                ApiManager.getInstance().getPropertyUrl(property.sysid),
                "https://play.google.com/store/apps/details?id=com.example.listingapp")));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ListingApp");
        List<BottomDialog.Builder.ShareView> shareViewList = new ArrayList<>();
        shareViewList.add(BottomDialog.Builder.ShareView.SHARE_TO_FRIEND);
        shareViewList.add(BottomDialog.Builder.ShareView.GENERATE_IMAGE);
        shareDialog = new BottomDialog.Builder(this)
                .setTitle(R.string.share_title_text)
                .share(sendIntent, this, shareViewList)
                .create();

        facebookCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Keeps the two arrows in step with the similar-listings list: both appear when scrolling
     * stops, only the left one at the end and only the right one at the start. Each arrow
     * smooth-scrolls to the first or last item and does nothing while the list has no adapter or
     * no items.
     */
    private void setupSlider() {
        similarPropertiesList.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrollIdle() {
                slideLeftButton.setVisibility(View.VISIBLE);
                slideRightButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReachBottom() {
                slideLeftButton.setVisibility(View.VISIBLE);
                slideRightButton.setVisibility(View.GONE);
            }

            @Override
            public void onReachTop() {
                slideLeftButton.setVisibility(View.GONE);
                slideRightButton.setVisibility(View.VISIBLE);
            }
        });
        slideLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView.Adapter adapter = similarPropertiesList.getAdapter();
                if (adapter != null && adapter.getItemCount() > 0) {
                    similarPropertiesList.smoothScrollToPosition(0);
                }
            }
        });
        slideRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView.Adapter adapter = similarPropertiesList.getAdapter();
                if (adapter != null && adapter.getItemCount() > 0) {
                    similarPropertiesList.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Installs the custom toolbar and lays the window out under the status bar: the bar is made
     * transparent on API 21 and up, and the toolbar gets a top margin equal to the status bar
     * height so its buttons are not covered.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // likeButton is found here, so setupToolbar must run before showProperty binds the
            // bookmark state.
            likeButton = (ToggleButton) toolbar.findViewById(R.id.like_button);
            ImageView toolbarBackButton = (ImageView) toolbar.findViewById(R.id.toolbar_back_button);
            ImageView shareButton = (ImageView) toolbar.findViewById(R.id.share_button);

            toolbarBackButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_action_navigation_arrow_back));
            toolbarBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PropertyDetailActivity.this.onBackPressed();
                }
            });
            shareButton.setOnClickListener(this);
        }

        if (Build.VERSION.SDK_INT >= 16) {
            Window window = getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                params.topMargin = ViewUtils.getStatusBarHeight(this);
                toolbar.setLayoutParams(params);
            }
        }
    }

    /**
     * Looked up on first use; a null score hides the view, otherwise the view shows the data.
     */
    private void bindWalkScore(WalkScore data) {
        if (walkScoreView == null) {
            walkScoreView = (WalkScoreView) findViewById(R.id.v_walk_score);
        }
        if (data == null) {
            walkScoreView.setVisibility(View.GONE);
            return;
        }
        walkScoreView.setData(data);
    }

    /**
     * Opens an SMS composer with the message prefilled; returns false without starting anything
     * when no app can handle the intent.
     */
    private boolean sendSms(String message) {
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", message);
        it.setType("vnd.android-dir/mms-sms");
        if (it.resolveActivity(context.getPackageManager()) != null) {
            startActivity(it);
            return true;
        }
        return false;
    }

    /**
     * Asks whether to switch to the launch language. On yes it stores that language, marks the
     * current intent with the language and sysid, and restarts the activity with it so
     * readIntentExtras reloads the listing in the new language.
     */
    private void showLanguageDialog(){
        String launchingLanguage = LocaleHelper.getLaunchLanguage(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(PropertyDetailActivity.this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.change_language_title);
        builder.setMessage(R.string.language_prompt);
        builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                LocaleHelper.persistSelectedLanguage(PropertyDetailActivity.this, launchingLanguage);
                Intent intent = getIntent();
                intent.putExtra(LANGUAGE_SWITCH_EXTRA_KEY, launchingLanguage);
                intent.putExtra(SYSID_EXTRA_KEY, property.sysid);
                // The same intent object is restarted, so the photo position stored by onPause
                // carries over as well.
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
     * Adds this listing to the compare set unless CompareManager is already at its maximum, in
     * which case a toast is shown and nothing is added. The badge is made visible first; on a
     * refused add it stays visible with its previous count.
     */
    private void addToCompare() {
        if (compareNotification.getVisibility() == View.GONE) {
            compareNotification.setVisibility(View.VISIBLE);
        }
        int count = CompareManager.getInstance(this).getCount();
        int MAX_COUNT = CompareManager.getMaxSize();
        if (count >= MAX_COUNT) {
            Toast.makeText(this, R.string.compare_txt_max_cmp_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        CompareManager.getInstance(this).add(compareMlsNumberValue);
        refreshCompareButton();
        updateCompareBadge();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onPageSelected(int position) {
        // Converts the zero-based page to the one-based counter, e.g. page 2 of 6 photos shows
        // 3/6.
        indicatorText.setText(String.valueOf(position+1) + "/" +property.album_array.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScrollEnded() {

    }

    /**
     * Centres the new map on the listing at zoom 15 with one marker; the map is kept in googleMap
     * for the check-map click.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        LatLng latlng = new LatLng(property.lat, property.lng);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, 15.0f);
        googleMap.moveCamera(cameraUpdate);
        googleMap.addMarker(new MarkerOptions().position(latlng));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK callback manager so its share flows can finish.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the back animation applies to the finishing activity;
        // the toolbar back arrow goes through here too.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Reacts to the like toggle only when the user pressed it, ignoring setChecked calls from
     * showProperty. Logged-out users are sent to login; others get a ListingActionDialog, created
     * once with the sysid current at that time and shown unless already added.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (property == null || !buttonView.isPressed()) {
            return;
        }
        if (!userManager.isLoggedIn()) {
            Intent intent = new Intent(PropertyDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (listingActionDialog == null) {
                listingActionDialog = new ListingActionDialog(PropertyDetailActivity.this,"mls");
                listingActionDialog.setListId(property.sysid);
            }

            if (!listingActionDialog.isAdded()) {
                listingActionDialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Central click dispatcher for every view that registered this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_map_text:
                // Posted so the scroll and camera update run after the current layout pass; the
                // bounds cover all markers plus the listing with 150 px padding, and the camera
                // moves only once the map is ready.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, touchInterceptor.getBottom());
                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                        for (Marker marker : markers) {
                            marker.setVisible(true);
                            boundsBuilder.include(marker.getPosition());
                        }
                        boundsBuilder.include(new LatLng(property.lat, property.lng));
                        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 150);
                        if (googleMap != null) {
                            googleMap.moveCamera(update);
                            googleMap.animateCamera(update);
                        }
                    }
                });
                break;
            case R.id.contact_agent_button:
                AnalyticsTracker.trackEvent(trackerCategory, "了解更多");
                Intent intent = new Intent(this, ContactAgentActivity.class);
                intent.putExtra("sys_id_extra_key", property.sysid);
                intent.putExtra("mls_number_extra_key", property.mls_number);
                intent.putExtra("tracker_category", trackerCategory);
                startActivity(intent);
                break;
            case R.id.language_toggle:
                showLanguageDialog();
                break;
            case R.id.mortgage_calculator_button:
                Intent mortgageIntent = new Intent(this, MortgageCalculatorActivity.class);
                // Passes the same assumptions as the on-screen estimate: a 25-year term and 20%
                // down.
                mortgageIntent.putExtra("mortgage_price_key", property.list_price);
                mortgageIntent.putExtra("mortgage_term_key", 25);
                mortgageIntent.putExtra("mortgage_down_payment_key", 0.2f);
                startActivity(mortgageIntent);
                break;
            case R.id.rl_community_intro:
                communityIntroFragment = CommunityIntroFragment.newInstance(property.community_intro_url);
                communityIntroFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.rl_go_to_map:
                mapPickerDialog = new MapDialogFragment();
                mapPickerDialog.setLocation(property.lng, property.lat);
                mapPickerDialog.showOn(getSupportFragmentManager());
                break;

            case R.id.share_button:
                if (shareDialog != null) {
                    shareDialog.show();
                }
                break;
            case R.id.street_view_button:
                Intent streetViewIntent = new Intent(this, StreetViewActivity.class);
                streetViewIntent.putExtra("street_view_location_key", new LatLng(property.lat,
                        property.lng));
                startActivity(streetViewIntent);
                break;
            case R.id.ll_media_info:
                // hasVirtualTour is called again so the list passed on holds only cleaned URLs;
                // the cast requires the model to keep them in an ArrayList.
                if (hasVirtualTour()){
                    PropertyMediaActivity.launch(context, (ArrayList<String>)property.v_tour_url);
                }
                break;
            case R.id.iv_calculator:
                // This calculator entry opens with no extras, unlike the
                // mortgage_calculator_button path.
                startActivity(new Intent(context, MortgageCalculatorActivity.class));
                break;
        }
    }


    /**
     * Finds the views, then runs the setup steps in the order later steps depend on: services
     * before any load, and toolbar and buttons before registerEventBus, since a sticky Property
     * event can reach onEvent during registration and showProperty needs likeButton and
     * contactAgentButton. It finally picks how to load the listing from the intent.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_detail2);
        priceFormat = DecimalFormatter.createFormat("#,###,###");
        this.context = this;
        listingsType = getIntent().getIntExtra("listings_type_extra", 0);
        currentLanguage = LocaleHelper.getSelectedLanguage(this);

        recommendLayout = findViewById(R.id.rl_recommend_list);
        recommendAvatar1 = (ImageView) findViewById(R.id.iv_recommend_avatar1);
        recommendName1 = (TextView) findViewById(R.id.tv_recommend_name1);
        recommendAvatar2 = (ImageView) findViewById(R.id.iv_recommend_avatar2);
        recommendName2 = (TextView) findViewById(R.id.tv_recommend_name2);
        mediaInfoLayout = (LinearLayout) findViewById(R.id.ll_media_info);
        imagePager = (ViewPager) findViewById(R.id.property_image_pager);
        indicatorText = (TextView) findViewById(R.id.indicator_text);
        compareText = (TextView) findViewById(R.id.compare_text);
        compareNotification = (TextView) findViewById(R.id.compare_notification);
        listPriceText = (TextView) findViewById(R.id.price_text);
        rmbPriceText = (TextView) findViewById(R.id.rmb_price_text);
        pricePerAreaText = (TextView) findViewById(R.id.price_per_area);
        bedsText = (TextView) findViewById(R.id.beds_text);
        bathsText = (TextView) findViewById(R.id.baths_text);
        addressText = (TextView) findViewById(R.id.address_text);
        cityText = (TextView) findViewById(R.id.city_text);
        postalCodeText = (TextView) findViewById(R.id.postal_code_text);
        mlsText = (TextView) findViewById(R.id.mls_text);
        lastUpdateText = (TextView) findViewById(R.id.last_update_text);
        dateListedText = (TextView) findViewById(R.id.date_listed_text);

        buildingTypeText = (TextView) findViewById(R.id.building_type_text);
        yearBuiltText = (TextView) findViewById(R.id.year_built_text);
        landSizeText = (TextView) findViewById(R.id.land_size_text);
        landTypeText = (TextView) findViewById(R.id.land_type_text);
        livingSpaceText = (TextView) findViewById(R.id.living_space_text);
        maintenanceFeesText = (TextView) findViewById(R.id.maintenance_fees_text);
        grossTaxesText = (TextView) findViewById(R.id.gross_taxes_text);

        publicRemarksText = (TextView) findViewById(R.id.public_remarks_text);

        siteInfluencesText = (TextView) findViewById(R.id.site_influences_text);
        mortgageEstimateText = (TextView) findViewById(R.id.mortgage_estimate_text);
        perMonthEstimateText = (TextView) findViewById(R.id.per_month_estimate_text);
        brokerageText = (TextView) findViewById(R.id.property_brokerage_text);
        actionContainer = (RelativeLayout) findViewById(R.id.property_action_container);

        openHouseText = (TextView) findViewById(R.id.open_house_text);
        disclaimerText = (TextView) findViewById(R.id.disclaimer_text);
        serviceAttributionText = (TextView) findViewById(R.id.service_attribution_text);
        disclaimerLogo = (DisclaimerLogoView) findViewById(R.id.disclaimer_logo);
        copyrightLogo = (ImageView) findViewById(R.id.copyright_logo);
        languageToggle = (ImageView) findViewById(R.id.language_toggle);
        languageToggle.setOnClickListener(this);
        mapContainer = (FrameLayout) findViewById(R.id.map_container);
        anchorTabs = (TabLayout) findViewById(R.id.anchor_tab);
        similarPropertiesTitle = (TextView) findViewById(R.id.similar_properties_title);
        importantInfoLayout = (RelativeLayout) findViewById(R.id.rl_important_info);
        propertyPriceText = (TextView) findViewById(R.id.tv_property_price);
        slideLeftButton = (ImageView) findViewById(R.id.iv_slide_left);
        slideRightButton = (ImageView) findViewById(R.id.iv_slide_right);
        findViewById(R.id.rl_go_to_map).setOnClickListener(this);

        similarPropertiesList = (RecyclerView) findViewById(R.id.similar_properties);
        // Similar listings scroll horizontally with a custom divider between items.
        similarPropertiesList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.similar_property_divider));
        similarPropertiesList.addItemDecoration(dividerItemDecoration);

        setupSlider();

        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        touchInterceptor = (ImageView) findViewById(R.id.touch_interceptor);
        parallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);

        findViewById(R.id.rl_community_intro).setOnClickListener(this);
        communityNameText = (TextView) findViewById(R.id.property_community_name);
        generalSafeIndex = (SafeIndexView) findViewById(R.id.general_safe_index);
        breakInSafeIndex = (SafeIndexView) findViewById(R.id.break_in_safe_index);
        carStolenSafeIndex = (SafeIndexView) findViewById(R.id.car_stolen_safe_index);
        drugsSafeIndex = (SafeIndexView) findViewById(R.id.drugs_safe_index);
        nightWalkSafeIndex = (SafeIndexView) findViewById(R.id.night_walk_safe_index);

        setupTabs();

        initServices();

        readIntentExtras();
        setupToolbar();
        setupButtons();
        setupScrollTouch();
        registerEventBus();
        // The photo pager is made square, as wide and as tall as the screen width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtils.getScreenWidth(this),
                ViewUtils.getScreenWidth(this));
        imagePager.setLayoutParams(params);
        final Intent intent = getIntent();
        if (intent != null) {
            // A data URI takes priority over the extras: the MLS number is its last path segment
            // with any query removed, e.g. .../homes/A123?src=x gives A123. An empty last segment
            // closes the screen.
            final String action = intent.getDataString();
            String mlsNumber;
            if (action != null) {
                mlsNumber = action.substring(action.lastIndexOf("/") + 1);
                if (TextUtils.isEmpty(mlsNumber)) {
                    finish();
                    return;
                }
                String[] mlsParts = mlsNumber.split("\\?");
                if (mlsParts.length > 0) {
                    loadPropertyByMls(mlsParts[0]);
                }
            } else if (intent.getStringExtra(MLS_NUMBER_EXTRA_KEY) != null) {
                // Without a data URI the MLS extra is used first, then a sysid; with neither
                // nothing is loaded here, leaving the listing to onEvent or readIntentExtras.
                loadPropertyByMls(intent.getStringExtra(MLS_NUMBER_EXTRA_KEY));
            } else if (intent.getLongExtra(SYSID_EXTRA_KEY, -1) != -1) {
                loadPropertyBySysId(intent.getLongExtra(SYSID_EXTRA_KEY, -1), false);
            }

            // Category label for analytics events; listing types other than 142 and 144 leave it
            // empty.
            trackerCategory = "";
            switch (listingsType) {
                case 142:
                    trackerCategory = "MLS";
                    break;
                case 144:
                    trackerCategory = "开放看房界面";
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration done in setupCompareButton.
        unregisterReceiver(compareReceiver);
    }

    /**
     * Receives a listing posted stickily by the previous screen, shows it at once, then silently
     * fetches walk score and crime index for it. It is ignored on a language restart, where
     * readIntentExtras reloads the listing instead.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Property property) {
        if (getIntent().getStringExtra(LANGUAGE_SWITCH_EXTRA_KEY) == null){
            showProperty(property);
            loadPropertyBySysId(property.sysid, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is stored in the activity's own intent, which onResume reads back and which
        // a language restart passes on.
        getIntent().putExtra(CURRENT_IMAGE_POSITION_KEY, imagePager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A language chosen on another screen while this one was in the background triggers a
        // restart with the new language and the current sysid.
        if (currentLanguage != null && !currentLanguage.equals(LocaleHelper.getSelectedLanguage(this))) {
            //finish current activity, restart this activity with new language
            Intent currentIntent = getIntent();
            currentIntent.putExtra(LANGUAGE_SWITCH_EXTRA_KEY, LocaleHelper.getSelectedLanguage(this));
            currentIntent.putExtra(SYSID_EXTRA_KEY, property.sysid);
            finish();
            startActivity(currentIntent);
            return;
        }
        // Restores the stored photo position without animation, or 0 when nothing was stored.
        imagePager.setCurrentItem(getIntent().getIntExtra(CURRENT_IMAGE_POSITION_KEY, 0), false);

        // Reports the screen view to analytics with the listing's MLS number as custom dimension
        // 1.
        if (property != null) {
            ///  记录房源详情界面
            Tracker tracker = ((MainApplication) getApplication()).getTracker();
            tracker.setScreenName("房源详情界面");

            ///  记录房源详情主键信息
            tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().setCustomDimension(1, property.mls_number).build());
        }
    }

    @Override
    public void onStop() {
        // Adds the listing to the local viewed history each time the screen stops, but only once a
        // real listing has been shown.
        if (property != null && propertyShown) {
            LocalCacheManager.getInstance().addViewedProperty(property);
        }
        super.onStop();
    }

    /**
     * Drives the collapsing header from the vertical offset t. Toolbar and status-bar colour blend
     * towards colorPrimary by alpha = min(1, t / parallaxImageHeight), e.g. t 300 with a height of
     * 600 gives 0.5. The photo pager moves down by half the scroll for a parallax effect.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        int colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        float alpha = Math.min(1f, t / (float) parallaxImageHeight);
        toolbar.setBackgroundColor(ViewUtils.blendColors(alpha, colorPrimary));
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ViewUtils.blendColors(alpha, colorPrimary));
        }
        imagePager.setTranslationY(t / 2);
        // A scroll of more than 25 px upwards slides the action bar back in, more than 25 px
        // downwards slides it out by its own height; smaller moves leave it alone.
        if (oldt - t > 25) {
            actionContainer.animate().setDuration(500).translationY(0);
        } else if (oldt - t < -25) {
            actionContainer.animate().setDuration(500).translationY(actionContainer.getHeight());
        }
        // Distance from the viewport's bottom to the bottom of the last child; at or below zero
        // the end is reached and the action bar is shown regardless of direction.
        int bottomScrollHeight =
                this.scrollView.getChildAt(this.scrollView.getChildCount() - 1).getBottom() -
                        (this.scrollView.getHeight() + this.scrollView.getScrollY());
        if (bottomScrollHeight <= 0) {
            actionContainer.animate().setDuration(500).translationY(0);
        }
        // Anchor tabs appear only once the header is fully opaque, that is after scrolling past
        // the parallax height.
        anchorTabs.setVisibility(alpha >= 1f ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the target picked in the share dialog by matching packageName against each known
     * ShareView in turn, so the first matching branch wins. Unknown targets get the prepared
     * intent sent explicitly to the chosen activity.
     */
    @Override
    public void onShare(String packageName, ResolveInfo info, final Intent shareIntent) {
        String propertyUrl = ApiManager.getInstance().getPropertyUrl(property.sysid);
        String shareText = shareIntent.hasExtra(Intent.EXTRA_TEXT) ?
                shareIntent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString() : "";
        if (packageName.contains(BottomDialog.Builder.ShareView.SHARE_TO_FACE_BOOK.packageName)) {
            //share to facebook
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(property.mls_number)
                    .setContentDescription(property.public_remarks)
                    .setContentUrl(Uri.parse(propertyUrl + "?utm_source=social_media&utm_medium=facebook"))
                    .setImageUrl(Uri.parse(property.photo_path))
                    .build();
            // This local ShareDialog shadows the shareDialog field only within this branch; the
            // dismiss at the end still uses the field.
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(content);
        } else if (packageName.contains(BottomDialog.Builder.ShareView.SHARE_TO_WECHAT.packageName)) {
            //share to wechat
            if (property == null){
                return;
            }
            WeChatShareHelper weChatShareHelper = new WeChatShareHelper(((MainApplication) getApplication())
                    .getWxApi(), context);
            String minProgramPath = "pages/MlsHouseDetailActivity/MlsHouseDetailActivity?property=" +
                    Uri.encode(new Gson().toJson(property));
            weChatShareHelper.shareWebPageWithThumbUrl(propertyUrl,
                    property.address, property.public_remarks, property.photo_path,
                    BitmapFactory.decodeResource(getResources(), R.drawable.default_placeholder_snapshot_image));
        }else if (packageName.contains(BottomDialog.Builder.ShareView.GENERATE_IMAGE.packageName)) {
            Intent generateImageIntent = new Intent(this, ShareImageActivity.class);
            generateImageIntent.putExtra("property", property);
            startActivity(generateImageIntent);
        }else if (packageName.contains(BottomDialog.Builder.ShareView.SHARE_TO_FRIEND.packageName)) {
            // Sharing to a friend needs a login; logged-out users are sent to the login screen
            // instead.
            if (!UserManager.getInstance().isLoggedIn()){
                startActivity(new Intent(context, LoginActivity.class));
            }else {
                if (property != null){
                    InteractiveShareToFriendActivity.start((Activity) context, property.mls_number);
                }
            }
        } else if (packageName.contains(BottomDialog.Builder.ShareView.SHARE_TO_MMS.packageName)) {
            sendSms(shareText);
        } else {
            try {
                shareIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                startActivity(shareIntent);
            } catch (Exception e) {
                // A failure to start the chosen app is only logged.
                Log.e(TAG, e.getMessage());
            }
        }
        // The bottom dialog is dismissed after every branch except the one that returns early on a
        // null property.
        shareDialog.dismiss();
    }
}
