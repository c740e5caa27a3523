/*
 * Builds and drives an Android home screen that shows a banner carousel, three switchable menu
 * grids, and two property lists (recommended listings and friend recommendations). onResume, a
 * swipe refresh, a metro-area change event or a successful dismissal each fetch data through the
 * user service; the Retrofit callbacks then fill the adapters, configure the carousel and choose
 * which menu tab is shown. A shared Handler runs the carousel timer; onPause, refresh, setBanners
 * and drag events cancel it or restart it. EventBus events tie the carousel, push notifications
 * and city changes to the fragment between onCreateView, which registers it, and onDestroy, which
 * unregisters it.
 */
package ca.fentator.homapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import common.base.config.paging.PageConfig;
import common.android.library.ui.fragment.BaseFragment;
import app.locale.LocaleHelper;

import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.MenuActionListener;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.BaseActivity;
import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.event.MetroAreaChangedEvent;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.HomeMenuItem;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.requests.InteractiveFriendRecommandRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.HomeMenuResponse;
import ca.fentator.homapp.models.responses.HomeResponse;
import ca.fentator.homapp.network.AdManager;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.UserService;
import ca.fentator.homapp.services.MessagingService;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.TabCornerView;
import ca.fentator.homapp.views.adapters.BannerPagerAdapter;
import ca.fentator.homapp.views.adapters.HomeMenuAdapter;
import ca.fentator.homapp.views.adapters.HomeMenuAdapter2;
import ca.fentator.homapp.views.adapters.MenuAdapter;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;
import ca.fentator.homapp.views.adapters.PropertyListAdapter2;
import ca.fentator.homapp.views.widgets.CircularCircleIndicator;

import com.google.android.gms.ads.nativead.NativeAd;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment implements MainActivity.HomeFragmentCallback, SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = HomeFragment.class.getSimpleName();
    private NestedScrollView scrollView;
    private TextView friendTab;
    private TextView interestTab;
    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private CircularCircleIndicator bannerIndicator;
    private TextView bannerTitle;
    private SwipeRefreshLayout refresher;
    private MenuActionListener callbacks;
    private RecyclerView listingRecyclerView;
    private SwipeRecyclerView friendList;
    private PropertyListAdapter2 friendAdapter;
    private PropertyListAdapter2 listingAdapter;
    private UserService userService;
    private UserManager userSession;
    /**
     * Zero-based page of the listing feed last requested by loadMoreListings; loadHomeListings
     * resets it to 0, and a failed page request rolls it back.
     */
    private int pageIndex = 0;
    private boolean loadingFlag = false;
    /**
     * Remaining session-reset retries when a listing response carries error_code 2. Nothing shown
     * resets it, so a fragment instance retries at most three times over its lifetime.
     */
    private int retryCount = 3;
    private LinearLayout menuTab;
    private TextView rentTab;
    private TextView ownerTab;
    private TextView sellTab;
    private RelativeLayout sellTabBackground;
    private RelativeLayout rentTabBackground;
    private RelativeLayout sellTabBottomBackground;
    private RelativeLayout rentTabBottomBackground;
    private RelativeLayout ownerTabBackground;
    private RelativeLayout ownerTabBottomBackground;
    private RecyclerView sellMenuGrid;
    private RecyclerView rentMenuGrid;
    private RecyclerView ownerMenuGrid;
    private MenuAdapter sellMenuAdapter;
    private HomeMenuAdapter rentMenuAdapter;
    private HomeMenuAdapter2 ownerMenuAdapter;
    private TabCornerView sellCornerView;
    private TabCornerView rentCornerView;
    /**
     * Created in onCreateView on the thread that builds the view. It carries only the carousel
     * timer, so removeCallbacksAndMessages(null) stops the carousel without touching anything
     * else.
     */
    private Handler handler;

    /**
     * ARGB colours shared by the three tab methods so that tab backgrounds, corner views and text
     * stay consistent with one another.
     */
    private final int colorWhite = 0xffffffff;
    private final int colorLightGray = 0xFFF8F8F8;
    private final int colorGray = 0xFFE5E5EA;
    private final int colorSelectedText = 0xFF5890BF;
    private final int colorUnselectedText = 0xFF9B9B9B;

    public HomeFragment() {
    }

    /**
     * Selects the owner tab. The selected tab's own background is hidden, and the other two stay
     * visible in contrasting greys. Only the owner grid is shown, and both corner views are
     * recoloured to join the neighbouring backgrounds.
     */
    private void showOwnerTab() {
        sellTab.setTextColor(colorUnselectedText);
        rentTab.setTextColor(colorUnselectedText);
        ownerTab.setTextColor(colorSelectedText);
        sellTabBackground.setVisibility(View.VISIBLE);
        sellTabBottomBackground.setVisibility(View.GONE);
        rentTabBackground.setVisibility(View.VISIBLE);
        rentTabBottomBackground.setVisibility(View.GONE);
        ownerTabBackground.setVisibility(View.GONE);
        ownerTabBottomBackground.setVisibility(View.GONE);
        sellTabBackground.setBackgroundColor(colorLightGray);
        rentTabBackground.setBackgroundColor(colorGray);
        sellMenuGrid.setVisibility(View.GONE);
        rentMenuGrid.setVisibility(View.GONE);
        ownerMenuGrid.setVisibility(View.VISIBLE);
        sellCornerView.setCornerStyleAndColors(1, colorLightGray, colorGray);
        rentCornerView.setCornerStyleAndColors(1, colorGray, colorWhite);
    }

    /**
     * Selects the rent tab using the same pattern. The sell and owner backgrounds stay visible in
     * light grey, the rent background is hidden, and only the rent grid is shown.
     */
    private void showRentTab() {
        sellTab.setTextColor(colorUnselectedText);
        rentTab.setTextColor(colorSelectedText);
        ownerTab.setTextColor(colorUnselectedText);
        sellTabBackground.setVisibility(View.VISIBLE);
        sellTabBottomBackground.setVisibility(View.GONE);
        rentTabBackground.setVisibility(View.GONE);
        rentTabBottomBackground.setVisibility(View.GONE);
        ownerTabBackground.setVisibility(View.VISIBLE);
        ownerTabBottomBackground.setVisibility(View.GONE);
        sellTabBackground.setBackgroundColor(colorLightGray);
        ownerTabBackground.setBackgroundColor(colorLightGray);
        sellMenuGrid.setVisibility(View.GONE);
        rentMenuGrid.setVisibility(View.VISIBLE);
        ownerMenuGrid.setVisibility(View.GONE);
        sellCornerView.setCornerStyleAndColors(1, colorLightGray, colorWhite);
        rentCornerView.setCornerStyleAndColors(2, colorWhite, colorLightGray);
    }

    /**
     * Selects the sell tab. Its background is hidden and the rent and owner backgrounds are shown,
     * and only the sell grid stays visible. loadHomeListings calls this only when no grid is
     * visible yet.
     */
    private void showSellTab() {
        sellTab.setTextColor(colorSelectedText);
        rentTab.setTextColor(colorUnselectedText);
        ownerTab.setTextColor(colorUnselectedText);
        sellTabBackground.setVisibility(View.GONE);
        sellTabBottomBackground.setVisibility(View.GONE);
        rentTabBackground.setVisibility(View.VISIBLE);
        rentTabBottomBackground.setVisibility(View.GONE);
        ownerTabBackground.setVisibility(View.VISIBLE);
        ownerTabBottomBackground.setVisibility(View.GONE);
        rentTabBackground.setBackgroundColor(colorGray);
        ownerTabBackground.setBackgroundColor(colorLightGray);
        sellMenuGrid.setVisibility(View.VISIBLE);
        rentMenuGrid.setVisibility(View.GONE);
        ownerMenuGrid.setVisibility(View.GONE);
        sellCornerView.setCornerStyleAndColors(2, colorWhite, colorGray);
        rentCornerView.setCornerStyleAndColors(2, colorGray, colorLightGray);
    }

    /**
     * A null or empty list is replaced by a new empty list, so the adapter is cleared rather than
     * keeping items from an earlier metro area.
     */
    private void setOwnerMenu(List<HomeMenuItem> ownerMenu) {
        if (ownerMenu != null && ownerMenu.size() > 0) {
            ownerMenuAdapter.setMenuItems(ownerMenu);
        } else {
            ownerMenuAdapter.setMenuItems(new ArrayList<HomeMenuItem>());
        }
    }

    private void setRentMenu(List<HomeMenuItem> rentMenu) {
        if (rentMenu != null && rentMenu.size() > 0) {
            rentMenuAdapter.setItems(rentMenu);
        } else {
            rentMenuAdapter.setItems(new ArrayList<HomeMenuItem>());
        }
    }

    /**
     * Sell menu items go to a MenuAdapter, which also receives the watching badge increments from
     * onNotificationEvent.
     */
    private void setSellMenu(List<HomeMenuItem> sellMenu) {
        if (sellMenu != null && sellMenu.size() > 0) {
            sellMenuAdapter.setMenuItems(sellMenu);
        } else {
            sellMenuAdapter.setMenuItems(new ArrayList<HomeMenuItem>());
        }
    }

    /**
     * Adds exactly one promoted property to the end of the listing adapter. With three or more
     * banners it takes index 1, and with a single banner it takes index 0. Null or empty input
     * adds nothing.
     */
    private void setPromotedListing(List<Property> banners){
        if (banners != null && banners.size() > 0) {
            List<Property> promotedList = new ArrayList<>();
            if( banners.size() > 1 ) {
                promotedList.add(banners.get(1));
            } else {
                promotedList.add(banners.get(0));
            }
            listingAdapter.addProperties(promotedList);
        }
    }

    /**
     * The whole tab strip starts hidden and is made visible only inside loadHomeListings'
     * callbacks. initSellMenu must run with the others because it also looks up the rent
     * background views that showRentTab and showOwnerTab use.
     */
    private void initMenuTabs(View view) {
        menuTab = view.findViewById(R.id.menu_tab);
        menuTab.setVisibility(View.GONE);
        initSellMenu(view);
        initRentMenu(view);
        initOwnerMenu(view);
    }

    private void initOwnerMenu(View view) {
        ownerTab = view.findViewById(R.id.menu_select_owner);
        ownerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOwnerTab();
            }
        });
        ownerMenuGrid = view.findViewById(R.id.grid_menu_owner);
        ownerMenuAdapter = new HomeMenuAdapter2(getContext());
        // Four columns per row. Nested scrolling is disabled so the grid scrolls with the outer
        // NestedScrollView instead of on its own.
        ownerMenuGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        ownerMenuGrid.setNestedScrollingEnabled(false);
        ownerMenuGrid.setAdapter(ownerMenuAdapter);
        ownerMenuGrid.setVisibility(View.GONE);
        ownerTabBackground = view.findViewById(R.id.tab_select_owner_tab_bk);
        ownerTabBottomBackground = view.findViewById(R.id.tab_select_owner_tab_bk_bottom);
    }

    private void initRentMenu(View view) {
        rentTab = view.findViewById(R.id.menu_select_rent);
        rentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRentTab();
            }
        });
        rentCornerView = view.findViewById(R.id.tab_corner_view2);
        rentMenuGrid = view.findViewById(R.id.grid_menu_rent);
        rentMenuAdapter = new HomeMenuAdapter(getContext());
        rentMenuGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rentMenuGrid.setNestedScrollingEnabled(false);
        rentMenuGrid.setAdapter(rentMenuAdapter);
        rentMenuGrid.setVisibility(View.GONE);
    }

    private void initSellMenu(View view) {
        sellTab = view.findViewById(R.id.menu_select_sell);
        sellTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSellTab();
            }
        });
        sellCornerView = view.findViewById(R.id.tab_corner_view1);
        sellMenuGrid = view.findViewById(R.id.grid_menu);
        sellMenuAdapter = new MenuAdapter(getContext());
        sellMenuGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        sellMenuGrid.setNestedScrollingEnabled(false);
        sellMenuGrid.setAdapter(sellMenuAdapter);
        sellMenuGrid.setVisibility(View.GONE);
        sellTabBackground = view.findViewById(R.id.tab_select_sell_tab_bk);
        rentTabBackground = view.findViewById(R.id.tab_select_rent_tab_bk);
        sellTabBottomBackground = view.findViewById(R.id.tab_select_sell_tab_bk_bottom);
        rentTabBottomBackground = view.findViewById(R.id.tab_select_rent_tab_bk_bottom);
    }

    private static final int BANNER_INTERVAL_MS = 5000;

    /**
     * Carousel timer loop. It posts a state-0 scroll event, which is neither dragging nor
     * settling, so onBannerEvent ignores it. It then advances one page with wrap-around and
     * reposts itself. With 4 banners at position 3 it goes to (3 + 1) % 4 = 0. The loop runs until
     * the handler's callbacks are removed.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            BannerPagerAdapter.PagerScrollEvent event = new BannerPagerAdapter.PagerScrollEvent(0);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);

            if (bannerPager != null) {
                int currentPos = (bannerPager.getCurrentItem() + 1) % bannerAdapter.getBannerCount();
                bannerPager.setCurrentItem(currentPos, true);
            }
            handler.postDelayed(this, BANNER_INTERVAL_MS);
        }
    };

    /**
     * Asks the server to drop one friend recommendation. Nothing happens for a null property or a
     * logged-out user. The loading overlay is used only when the host is a BaseActivity.
     */
    private void dismissFriendRecommendation(Property mProperty) {
        BaseActivity baseActivity = null;
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) getActivity();
        }

        if (mProperty != null && UserManager.getInstance().isLoggedIn()) {

            if(baseActivity != null) {
                baseActivity.showLoading();
            }

            String mJwt = UserManager.getInstance().getJwt();
            int mUserId = UserManager.getInstance().getUser().getUserId();

            String mMlsNumber = mProperty.mls_number;

            InteractiveFriendRecommandRequest mRequest = new InteractiveFriendRecommandRequest(null, mUserId, mMlsNumber);
            // Kept in a separate local so the anonymous callback can capture it; baseActivity
            // itself is reassigned and so is not effectively final.
            BaseActivity activityRef = baseActivity;

            ApiManager.getInstance().getInteractiveService().deleteFriendRecommand(mJwt, mRequest).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    if (activityRef != null) {
                        activityRef.hideLoading();
                    }
                }

                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Only a successful response triggers a full reload of listings. The overlay
                    // is hidden in every case, including a null body.
                    ApiResponse mApiResponse = response.body();
                    if (mApiResponse != null) {
                        if (mApiResponse.isSuccess()) {
                            loadHomeListings();
                        }
                    }
                    if (activityRef != null) {
                        activityRef.hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Appends the loaded native ad as one more banner in the same list that setBanners received.
     * It then rebinds the adapter and indicator so the page count includes it. A null ad leaves
     * the carousel unchanged.
     */
    private void addNativeAd(List banners, NativeAd nativeAd) {
        if(nativeAd != null) {
            HomeResponse.Banner mBanner = new HomeResponse.Banner();
            mBanner.banner_id = 99999999;
            mBanner.nativeAd = nativeAd;
            mBanner.banner_title = nativeAd.getHeadline();
            banners.add(mBanner);

            bannerAdapter.setBanners(banners);
            bannerIndicator.setViewPager(bannerPager);
        }
    }

    /**
     * Loads the three menu grids for the current metro area and language. On success it also
     * stores the response's metro area and province in CityManager. Failures are ignored, so the
     * grids keep their previous items.
     */
    private void loadHomeMenu() {
        userService.getHomeMenu(CityManager.getInstance().getMetroArea(), LocaleHelper.getSelectedLanguage(getContext())).enqueue(new Callback<HomeMenuResponse>() {
            @Override
            public void onResponse(Call<HomeMenuResponse> call, Response<HomeMenuResponse> response) {
                HomeMenuResponse menuResponse = response.body();
                if (menuResponse != null && menuResponse.success.equals("Y")) {
                    CityManager.getInstance().setMetroAreaAboutSchool(menuResponse.metro_area);
                    CityManager.getInstance().setProvinceAboutSchool(menuResponse.province);
                    setSellMenu(menuResponse.home_menu);
                    setOwnerMenu(menuResponse.home_owner_menu);
                    setRentMenu(menuResponse.home_rent_menu);
                }
            }

            @Override
            public void onFailure(Call<HomeMenuResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the next listing page for logged-in users. For guests it returns at once without any
     * request.
     */
    private void loadMoreListings() {
        if (!userSession.isLoggedIn()) {
            return;
        }
        if(listingAdapter.hasMore()){
            // pageIndex is raised before the request, so the offset is pageIndex * PAGE_SIZE. For
            // example, with PAGE_SIZE 20 the second call asks for offset 40 and 20 items.
            // loadHomeListings sets it back to 0 with the first page.
            pageIndex++;
            userService.getHomeListings(userSession.getJwt(),
                    userSession.getUser().getUserId(),
                    LocaleHelper.getSelectedLanguage(getContext()),
                    pageIndex * PageConfig.PAGE_SIZE, PageConfig.PAGE_SIZE
            ).enqueue(new ApiCallback<HomeResponse>() {
                @Override
                public void onFailure(Call<HomeResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    // Undoes the increment above so the next attempt asks for the same offset
                    // again.
                    pageIndex--;
                    refresher.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                    super.onResponse(call, response);
                    HomeResponse mHomeResponse = response.body();
                    if (mHomeResponse == null) {
                        refresher.setRefreshing(false);
                        return;
                    }
                    // The has-more flag is updated from every non-null body, even when success is
                    // not "Y".
                    listingAdapter.setHasMore(mHomeResponse.hasMore());
                    if (mHomeResponse.success.equals("Y") && getActivity() != null && isAdded()) {
                        // The fetched page replaces the adapter's contents instead of appending to
                        // them. The promoted property is then added after it.
                        listingAdapter.clearProperties();
                        listingAdapter.addProperties(mHomeResponse.recommendation_list.properties);
                        setPromotedListing(mHomeResponse.recommendation_list.banners);
                    }

                    refresher.setRefreshing(false);
                }
            });
        } else {
            refresher.setRefreshing(false);
        }

    }

    /**
     * Reloads the first page of listings and friend recommendations. It resets paging and shows
     * the spinner. Logged-in users send their token and user id; guests send only language and
     * metro area.
     */
    private void loadHomeListings() {
        refresher.setRefreshing(true);
        pageIndex = 0;
        String language = LocaleHelper.getSelectedLanguage(getContext());

        Call<HomeResponse> call = userSession.isLoggedIn() ?
                userService.getHomeListings(userSession.getJwt(), userSession.getUser().getUserId(), language, CityManager.getInstance().getMetroArea())
                : userService.getHomeListings(language, CityManager.getInstance().getMetroArea());

        call.enqueue(new ApiCallback<HomeResponse>() {
            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                super.onFailure(call, t);
                refresher.setRefreshing(false);
                // Even when the request fails, the tab strip is shown with the rent grid selected
                // so the screen is not left without a menu.
                menuTab.setVisibility(View.VISIBLE);
                showRentTab();
            }

            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                super.onResponse(call, response);
                menuTab.setVisibility(View.VISIBLE);

                HomeResponse responseBody = response.body();
                if (responseBody == null || !responseBody.success.equals("Y")) {
                    showRentTab();
                    refresher.setRefreshing(false);
                } else {
                    // The response may arrive after the fragment is detached. In that case no
                    // adapter or view beyond the tab strip is touched.
                    if (getActivity() == null || !isAdded()) {
                        showRentTab();
                        refresher.setRefreshing(false);
                        return;
                    }
                    if (responseBody.recommendation_list != null) {
                        listingAdapter.clearProperties();
                        listingAdapter.updateProperties(
                                responseBody.recommendation_list.properties,
                                responseBody.recommendation_list.today_results_found,
                                responseBody.listing_count,
                                responseBody.listing_count_today);
                        setPromotedListing(responseBody.recommendation_list.banners);
                    }
                    if (responseBody.friend_recommendation_list != null) {
                        friendAdapter.clearProperties();
                        friendAdapter.updateProperties(
                                responseBody.friend_recommendation_list.properties,
                                responseBody.friend_recommendation_list.today_results_found,
                                responseBody.listing_count,
                                responseBody.listing_count_today);
                    }

                    // Global configuration is overwritten only by non-empty values, so an earlier
                    // disclaimer, provider or logo survives a response that omits them.
                    if (!TextUtils.isEmpty(responseBody.disclaimer)) {
                        AppConfig.setDisclaimer(responseBody.disclaimer);
                    }
                    if (responseBody.service_provided_by != null) {
                        AppConfig.setProvider(responseBody.service_provided_by.text);
                        AppConfig.setProviderLogo(responseBody.service_provided_by.logo);
                    }
                    if (!TextUtils.isEmpty(responseBody.logo_url)) {
                        AppConfig.setCopyrightLogo(responseBody.logo_url);
                    }

                    listingAdapter.setDisclaimerText(responseBody.disclaimer);
                    listingAdapter.setProvidedByText(AppConfig.getProvider());
                    listingAdapter.setCopyrightLogoUrl(responseBody.logo_url);
                    listingAdapter.setProviderLogo(AppConfig.getProviderLogo());

                    friendAdapter.setDisclaimerText(responseBody.disclaimer);
                    friendAdapter.setProvidedByText(AppConfig.getProvider());
                    friendAdapter.setCopyrightLogoUrl(responseBody.logo_url);
                    friendAdapter.setProviderLogo(AppConfig.getProviderLogo());

                    setBanners(responseBody.banners);

                    // The sell tab is chosen only when no grid is visible yet, so a tab the user
                    // already picked stays selected across reloads.
                    if (sellMenuGrid.getVisibility() == View.VISIBLE
                            || rentMenuGrid.getVisibility() == View.VISIBLE
                            || ownerMenuGrid.getVisibility() == View.VISIBLE) {
                        ;
                    } else {
                        showSellTab();
                    }

                    listingAdapter.setHasMore(responseBody.hasMore());
                    listingAdapter.setOnBrowseMoreListener(new PropertyListAdapter.BrowseMoreListener() {
                        @Override
                        public void onBrowseMoreClick() {
                            // The spinner doubles as a busy flag. A browse-more click while a
                            // refresh or page load is running is ignored, which avoids overlapping
                            // page requests.
                            if (!refresher.isRefreshing()) {
                                refresher.setRefreshing(true);
                                loadMoreListings();
                            }
                        }
                    });
                    listingAdapter.notifyDataSetChanged();
                    friendAdapter.notifyDataSetChanged();
                    // Stores the token returned with the listings as the session token.
                    userSession.saveToken(response.body().jwt);
                    refresher.setRefreshing(false);
                }
                // reset the session and retry while attempts remain
                if (responseBody != null && responseBody.error_code == 2 && retryCount > 0) {
                    // The session is cleared and auto-login is started with an empty string, and
                    // loadHomeListings is called again straight away. The retry runs whether or
                    // not the branch above succeeded.
                    --retryCount;
                    UserManager.getInstance().clearAll();
                    UserManager.getInstance().autoLogin(getActivity(), "");
                    loadHomeListings();
                }
            }
        });
    }

    /**
     * An empty or null list returns early and keeps the current banners and timer state. Otherwise
     * it shows page 0 and its title, rebinds the indicator, and restarts the timer. Pending
     * callbacks are removed first so only one timer loop runs.
     */
    private void setBanners(List<HomeResponse.Banner> banners) {
        if (banners == null || banners.size() == 0) {
            return;
        }
        bannerAdapter.setBanners(banners);
        bannerAdapter.setListener(new BannerPagerAdapter.BannerClickListener() {
            @Override
            public void onBannerClick(HomeResponse.Banner banner) {
                // Tapping a banner copies its title into the caption under the carousel.
                bannerTitle.setText(banner.banner_title);
            }
        });
        bannerPager.setCurrentItem(0, false);
        bannerTitle.setText(bannerAdapter.getBanner(0).banner_title);
        bannerIndicator.setViewPager(bannerPager);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(bannerRunnable, BANNER_INTERVAL_MS);

        // append a native ad to the carousel once it is loaded
        AdManager.getInstance().loadNativeAd(getContext(), getContext(), (NativeAd nativeAd) -> {
            addNativeAd(banners, nativeAd);

        });
    }

    /**
     * Swipe-to-refresh gesture handler; the work is in refresh.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onShown() {
        // Called by the host activity when the home screen is shown again; it scrolls back to the
        // top.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MenuActionListener; otherwise attaching fails with a
        // ClassCastException.
        try {
            callbacks = (MenuActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MainActivityCallbacks");
        }
    }

    /**
     * Carousel scroll events, posted by the adapter and by bannerRunnable. Dragging restarts a
     * full five-second countdown, settling stops the timer, and every other state leaves it alone.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onBannerEvent(BannerPagerAdapter.PagerScrollEvent event) {
        if (event.getState() == ViewPager.SCROLL_STATE_DRAGGING) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(bannerRunnable, BANNER_INTERVAL_MS);
        } else if (event.getState() == ViewPager.SCROLL_STATE_SETTLING) {
            // pause banner
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Adapters are created here before initMenuTabs. The load methods and tab handlers assume
        // every view and adapter field is set, so they must not run before this method.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
        friendTab = rootView.findViewById(R.id.tv_my_friend);
        interestTab = rootView.findViewById(R.id.tv_my_interest);

        friendList = rootView.findViewById(R.id.rv_friend_recommendation_list);

        listingRecyclerView = (RecyclerView) rootView.findViewById(R.id.properties_recycler_view);
        listingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        listingAdapter = new PropertyListAdapter2(getActivity(), new ArrayList<Property>(), true);
        listingRecyclerView.setAdapter(listingAdapter);
        listingRecyclerView.setNestedScrollingEnabled(false);

        friendList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // Each friend row gets one right-side swipe item, 150 dp wide with white text on red,
        // which dismisses the recommendation.
        friendList.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem mDeleteItem = new SwipeMenuItem(getContext());
                mDeleteItem.setWidth(ViewUtils.dpToPx(getContext(), 150));
                mDeleteItem.setHeight(Color.WHITE);
                mDeleteItem.setText(R.string.not_interest);
                mDeleteItem.setTextColor(Color.WHITE);
                mDeleteItem.setTextSize(14);
                mDeleteItem.setBackgroundColor(0xffff0000);
                rightMenu.addMenuItem(mDeleteItem);
            }
        });

        friendList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();

                // Menu position 0 is the only item created above. position is the adapter row
                // whose property is dismissed.
                if (menuBridge.getPosition() == 0) {
                    Property mProperty = friendAdapter.getProperty(position);
                    dismissFriendRecommendation(mProperty);
                }
            }
        });
        friendAdapter = new PropertyListAdapter2(getActivity(), new ArrayList<Property>(), true);
        friendList.setAdapter(friendAdapter);
        friendList.setNestedScrollingEnabled(false);

        refresher = rootView.findViewById(R.id.properties_refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        refresher.setOnRefreshListener(this);
        refresher.setProgressViewOffset(false, 0, 200);

        bannerPager = (ViewPager) rootView.findViewById(R.id.image_carousel);
        bannerAdapter = new BannerPagerAdapter(getContext(), bannerPager);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator = rootView.findViewById(R.id.image_carousel_indicator);
        bannerTitle = rootView.findViewById(R.id.banner_title);

        // The two list tabs are exclusive. Each shows its own list, hides the other, and disables
        // itself so the active tab cannot be tapped again.
        friendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friendList.setVisibility(View.VISIBLE);
                listingRecyclerView.setVisibility(View.GONE);
                friendTab.setEnabled(false);
                interestTab.setEnabled(true);
            }
        });

        interestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friendList.setVisibility(View.GONE);
                listingRecyclerView.setVisibility(View.VISIBLE);
                friendTab.setEnabled(true);
                interestTab.setEnabled(false);
            }
        });

        initMenuTabs(rootView);
        userService = ApiManager.getInstance().getUserService();
        userSession = UserManager.getInstance();
        handler = new Handler();
        // onCreateView can run again for the same instance, while registration lasts until
        // onDestroy. The check prevents registering twice, which EventBus rejects.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so events stop only when the fragment
        // itself is destroyed, not when its view is.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. Both loads are
     * only enqueued here, and their callbacks update the views.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onMetroAreaChangeEvent(MetroAreaChangedEvent event) {
        loadHomeMenu();
        loadHomeListings();
    }

    /**
     * Delivered on the main thread because it updates an adapter. Only listing_update
     * notifications raise the watching badge.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(MessagingService.CachedMessage message) {
        if (message.getNotificationType().equals("listing_update")) {
            sellMenuAdapter.incrementWatchingBadge();
        }

    }

    @Override
    public void onPause() {
        // Stops the carousel while the fragment is not visible. It restarts only when setBanners
        // receives banners again or a drag event occurs.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches both listings and menus, so changes to login state or language
        // made elsewhere are picked up.
        loadHomeListings();
        loadHomeMenu();
    }

    @Override
    public void refresh() {
        //stop slider
        handler.removeCallbacksAndMessages(null);
        // Listings are cleared before the reload, so the list stays empty until the new response
        // arrives. The friend list is left as it is until then.
        listingAdapter.clearProperties();
        loadHomeListings();
    }
}
