/*
 * Runs the app's main screen: a tab bar over a pager of tab fragments, with two toolbars that are
 * swapped according to the selected tab. onCreate builds the toolbars, the tabs and the pager, and
 * subscribes to the broadcast messaging topic when Play Services are present. It then either shows
 * the privacy consent dialog or goes straight to the location permission request. Terms, about and
 * settings pages open in a separate fragment container that hides the tab bar until back or menu
 * action 9 closes it. While resumed, a handler polls friend requests every minute and posts the
 * unread count on the EventBus. A language change restarts the activity.
 */
package ca.fentator.homapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.locale.LocaleHelper;
import app.locale.SystemPrefs;

import ca.fentator.homapp.activities.BaseActivity;
import ca.fentator.homapp.activities.InterestsActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.activities.ScanActivity;
import ca.fentator.homapp.event.FriendRequestCountEvent;
import ca.fentator.homapp.event.RefreshEvent;
import ca.fentator.homapp.event.UserInfoUpdateEvent;
import ca.fentator.homapp.fragments.ImagePageFragment;
import ca.fentator.homapp.fragments.MapFragment;
import ca.fentator.homapp.fragments.ProfileFragment;
import ca.fentator.homapp.fragments.SettingsFragment;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.LocationHelper;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.MenuItem;
import ca.fentator.homapp.models.requests.TokenRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.InteractiveFriendRequestResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.AnalyticsTracker;
import ca.fentator.homapp.utils.DeviceUtils;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.adapters.TabFragmentAdapter;
import ca.fentator.homapp.views.widgets.CustomViewPager;
import ca.fentator.homapp.views.widgets.ListingsToolbar;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tbruyelle.rxpermissions3.RxPermissions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the menu action listener and the profile fragment listener, so drawer or menu
 * actions and profile callbacks arrive here.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MenuActionListener, ProfileFragment.ProfileFragmentListener {

    public static final String TAG = MainActivity.class.getSimpleName();
    private final int DEFAULT_TAB = 1;
    private final int REQUEST_CODE_BASE = 100;
    /**
     * Tab constants equal the pager positions, so the same number indexes both the tab bar and
     * pagerAdapter.getFragment.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MAP = 1;
    public static final int TAB_NEWS = 2;
    public static final int TAB_PROFILE = 3;
    public static final int TAB_POSITION_4 = 4;
    public static final int TAB_POSITION_5 = 5;

	/**
	 * Assigned on every pass of the tab-building loop, so after setup it holds the badge view from
	 * the last tab inflated.
	 */
	private TextView notificationTextView;

	/**
	 * Boolean extra checked in onNewIntent; when true, the pages are refreshed for the new session
	 * and the device token is uploaded.
	 */
	public static final String ACTION_USER_SESSION_CHANGED = "user_session_state_changed";
    private TabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private FrameLayout fragmentContainer;

    /**
     * Put on the relaunch intent after a language choice; onResume reads it, clears it and then
     * selects the map tab.
     */
    private static final String EXTRA_LANGUAGE_SWITCH = "language_switch_extra";
    /**
     * Language captured at creation; onResume compares it with the current selection and
     * relaunches the activity when they differ.
     */
    private String savedLanguage;

    private RelativeLayout toolbarContainer;
    private ListingsToolbar listingsToolbar;
    private NestedToolbar toolbar;
    private CheckBox privacyCheckBox;
    private AlertDialog privacyDialog;

    /**
     * True between onSaveInstanceState and the next onResume; while set, requestLocationPermission
     * starts no request.
     */
    private boolean stateSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        savedLanguage = LocaleHelper.getSelectedLanguage(MainActivity.this);

        fragmentContainer = findViewById(R.id.fragment_container);
        // Order matters: the page-change listener in configureViewPager wraps tabLayout, so
        // setupTabLayout must run first; the tab listeners reach viewPager and pagerAdapter only
        // when a tab event fires.
        initToolbar();
        setupTabLayout();
        configureViewPager();

        // Subscribe to the broadcast topic
        if (DeviceUtils.checkPlayServices(this)) {
            FirebaseMessaging.getInstance().subscribeToTopic("broadcast");
        }

        // Until consent is stored, location permission and the upgrade check wait for the Agree
        // button, which reaches them through showLocationPermissionTips.
        if (!SystemPrefs.getBoolean2(context, "KEY_HAS_AGREE_PRIVACY")) {
            showPrivacyDialog();
        } else {
            requestLocationPermission();
            LocationHelper.checkForUpgrade((Activity) context);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the window is destroyed prevents
        // Android from reporting a leaked window.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initToolbar() {

        // Toolbars
        toolbarContainer = findViewById(R.id.rl_toolbar);
        listingsToolbar = findViewById(R.id.listings_toolbar);
        toolbar = findViewById(R.id.toolbar);
        // onPageChanged(TAB_HOME) runs after this, so both toolbars must already be found and set
        // up.
        setupListingsToolbar();

        // Toolbar state for the home tab
        onPageChanged(TAB_HOME);
    }

    private void setupTabLayout() {

        tabLayout = findViewById(R.id.tabs);
        // Automatic linking is turned off; tabs are added by hand, and the two directions are
        // wired manually: tab selection moves the pager, and the pager's
        // TabLayoutOnPageChangeListener moves the tab.
        tabLayout.setupWithViewPager(null);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The number of tabs comes from the tab_drawables array, not from the adapter.
        addDrawablesToTabs();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping an already selected tab calls onShown again on its page; the profile
                // position has no case. The casts expect the fragment at each of these positions
                // to implement the matching callback.
                Fragment fragment = pagerAdapter.getFragment(tab.getPosition());
                if (fragment == null) {
                    return;
                }
                if (tab.getPosition() == TAB_HOME) {
                    ((HomeFragmentCallback) fragment).onShown();
                } else if (tab.getPosition() == TAB_MAP) {
                    ((MapFragmentCallback) fragment).onShown();
                } else if (tab.getPosition() == TAB_NEWS) {
                    ((NewsFragmentCallback) fragment).onShown();
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager fires its page-change listener, which updates the toolbars
                // through onPageChanged.
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    private void addDrawablesToTabs() {
        TypedArray tabDrawables = getResources().obtainTypedArray(R.array.tab_drawables);
        String[] tabTitles = getResources().getStringArray(R.array.tab_titles);
        // The titles array may be shorter than the drawables array; the ternary gives an empty
        // title beyond its end. For example, with 4 drawables and 3 titles, tab 3 is shown with an
        // icon and no text.
        for (int i = 0; i < tabDrawables.length(); i++) {

            View tabLayoutView = getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
            ImageView tabIcon = tabLayoutView.findViewById(R.id.tab_icon);
            TextView tabTitle = tabLayoutView.findViewById((R.id.tab_title));

            tabIcon.setImageDrawable(ContextCompat.getDrawable(this, tabDrawables.getResourceId(i, -1)));
            tabTitle.setText(i >= 0 && i <= tabTitles.length - 1 ? tabTitles[i] : "");
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabLayoutView));

            notificationTextView = tabLayoutView.findViewById(R.id.tab_notification);
        }
        // A TypedArray has to be recycled after use; all resource ids were read inside the loop.
        tabDrawables.recycle();
    }

    private void configureViewPager() {

        viewPager = findViewById(R.id.view_pager);
        // With swiping disabled, the page changes only through tab taps and setCurrentItem calls.
        viewPager.setHorizontalScrollDisabled(true);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Pages up to four positions away stay attached. Across tab positions 0 to 3, every page
        // is within that distance of every other, so none is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                // The superclass call keeps the tab bar's selected tab in step with the pager.
                super.onPageSelected(position);
                onPageChanged(position);
                // Only the map page gets extra handling: onPageSelected for any map callback, and
                // onShown plus an analytics event only when the page is a MapFragment.
                if (position == TAB_MAP) {
                    Fragment fragment = pagerAdapter.getFragment(position);
                    if (fragment != null && fragment instanceof MapFragmentCallback) {
                        ((MapFragmentCallback) fragment).onPageSelected();
                    }
                    if (fragment != null && fragment instanceof MapFragment) {
                        ((MapFragment) fragment).onShown();
                        AnalyticsTracker.trackEvent("地图找房", "按钮点击");
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Stops parent views from taking over the touch stream while a page scroll is in
                // progress.
                viewPager.requestDisallowInterceptTouchEvent(true);
            }
        });

    }

    private void setupListingsToolbar() {

        // Only the third right-hand slot is used, for the language picker; the other two are
        // cleared by passing null.
        listingsToolbar.setRight3Button(ViewUtils.getDrawable(context, R.drawable.language), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();
            }
        });
        listingsToolbar.setRight1Button(null, null);
        listingsToolbar.setRight2Button(null, null);
        listingsToolbar.setEditEnable(true);
        listingsToolbar.setSearchEditEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action with non-empty text goes to the map page and is consumed. Empty
                // text or any other action returns false, so the default editor handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = listingsToolbar.getSearchEditInput();
                    if (!TextUtils.isEmpty(searchText)) {
                        // Position 1 is TAB_MAP; each search path from the listings toolbar talks
                        // to the map page.
                        Fragment fragment = pagerAdapter.getFragment(1);
                        if (fragment != null) {
                            ((MapFragmentCallback)fragment).search(searchText);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        listingsToolbar.setSearchEditTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The map page's search bar follows the text, with animation: deleting the last
                // character hides it (GONE), and typing the first character shows it.
                String searchText = listingsToolbar.getSearchEditInput();
                Fragment fragment = pagerAdapter.getFragment(1);
                if (fragment != null) {
                    ((MapFragmentCallback)fragment).setSearchBarVisibility(TextUtils.isEmpty(searchText) ? View.GONE : View.VISIBLE, true);
                }
            }
        });
        listingsToolbar.getKeywordEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = pagerAdapter.getFragment(1);
                if (fragment != null) {
                    ((MapFragmentCallback)fragment).setSearchBarVisibility(View.VISIBLE, false);
                }
            }
        });
    }

    private void showLanguageDialog() {
        // The launch language is read before the dialog opens. Yes stores it as the selected
        // language and relaunches this activity with the switch flag; No leaves everything as it
        // is.
        final String launchLanguage = LocaleHelper.getLaunchLanguage(context);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.change_language_title);
        builder.setMessage(R.string.language_prompt);
        builder.setPositiveButton(R.string.yes_text, new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int id) {
                LocaleHelper.persistSelectedLanguage(MainActivity.this, launchLanguage);
                Intent intent = getIntent();
                intent.putExtra(EXTRA_LANGUAGE_SWITCH, true);
                // finish comes before startActivity with the same intent; the new instance reads
                // the just-stored language, so its onResume sees no mismatch.
                finish();
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.no_text, new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showPrivacyDialog()
    {
        View view = createPrivacyView();
        // The dialog can't be cancelled, so it closes only through Agree (stores consent, then
        // shows the location tip), Reject (stores false and finishes), or the terms link in its
        // text.
        privacyDialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setCancelable(false)
                .setTitle(getString(R.string.privacy))
                .setView(view)
                .setPositiveButton(getString(R.string.agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SystemPrefs.putBoolean2(context, "KEY_HAS_AGREE_PRIVACY", true);
                        showLocationPermissionTips();
                    }}).setNegativeButton(getString(R.string.reject), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SystemPrefs.putBoolean2(context, "KEY_HAS_AGREE_PRIVACY", false);
                        finish();
                    }}).create();

        privacyDialog.setOnShowListener(new DialogInterface.OnShowListener(){
            public void onShow(DialogInterface arg0) {
                // Dialog buttons exist only once the dialog is shown, so the gray color is applied
                // in the show listener.
                privacyDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            }
        });
        privacyDialog.show();
    }

    private void reshowPrivacyDialog() {
        // Shows the dialog again only if it was built earlier, is now hidden, and consent is still
        // missing. This is the case after the terms link dismissed it and the terms page was
        // closed.
        if (privacyDialog != null && !privacyDialog.isShowing()
                && !SystemPrefs.getBoolean2(context, "KEY_HAS_AGREE_PRIVACY")) {
            privacyDialog.show();
        }
    }

    private void showLocationPermissionTips() {
            // After the user acknowledges the tip, it runs the same two steps onCreate runs when
            // consent already exists: the permission request and the upgrade check.
            showAlertDialog(getString(R.string.request_location_permission_tips),
                    getString(R.string.i_know),
                        new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        requestLocationPermission();
                        LocationHelper.checkForUpgrade((Activity) context);
                    }
                },null,
                    null);
    }

    private View createPrivacyView() {
        View view = null;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
        View scrollView = rootView.findViewById(R.id.scrollView);
        // The scroll area is capped at half the screen height; on a 1920-pixel-tall display it
        // gets 960 pixels, so the checkbox and buttons stay visible.
        scrollView.getLayoutParams().height = (int) (screenHeight * 0.5f);
        scrollView.requestLayout();

        view = rootView;
        privacyCheckBox = view.findViewById(R.id.appCB);
        String str1 = getString(R.string.privacy_user);
        String str2 = getString(R.string.privacy_app_name, getString(R.string.app_name));
        // The clickable span covers only the app-name part, from str1.length() to str.length().
        // For example, a 10-character str1 and an 8-character str2 give a span over [10, 18).
        String str = str1 + str2;
        SpannableString ss = new SpannableString(str);

        // The app name part opens the terms of service
        ss.setSpan(new URLSpan("") {
            // onClick is overridden, so the span's empty URL is never opened. Instead the dialog
            // is dismissed, the tab bar is hidden, and the terms page fills the fragment
            // container. Closing it by back press or menu action 9 shows the dialog again through
            // reshowPrivacyDialog.
            public void onClick(View widget) {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }
                fragmentContainer.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,
                                ImagePageFragment.newInstance("https://www.property-portal.example/terms-of-service.html",
                                        getString(R.string.terms_of_service_title)))
                        .commit();
                onContentShown();
            }
        }, str1.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView agreeTv = (TextView) (view.findViewById(R.id.agreeTv));
        agreeTv.setText(ss);
        agreeTv.setPadding(25, 15, 25, 10);
        // Without LinkMovementMethod the TextView would not pass taps to the span's onClick.
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    private void onLocationPermissionResult(Boolean granted) {
        // If the map page exists but does not implement the callback, the result is dropped. If it
        // does not exist yet, no page is notified.
        Fragment fragment = pagerAdapter.getFragment(1);
        MapFragmentCallback mapFragment;
        if (fragment != null) {
            if (!(fragment instanceof MapFragmentCallback)) {
                return;
            }
            mapFragment = (MapFragmentCallback) fragment;
        } else {
            mapFragment = null;
        }
        if (granted) {
            if (mapFragment != null) {
                mapFragment.onLocationGranted();
            }
        } else if (mapFragment != null) {
            mapFragment.onLocationDenied();
        }
    }

    private void requestLocationPermission() {
        // Once onSaveInstanceState has run, no new permission request is started; the flag is set
        // there and cleared again in onResume; a request skipped here is not retried later by
        // this activity.
        if (stateSaved) {
            return;
        }
        // RxPermissions' request emits a single boolean that is true only when both location
        // permissions are granted.
        new RxPermissions(this).request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .subscribe(granted -> onLocationPermissionResult(granted));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9002 is the request code used for InterestsActivity in onNewIntent; an OK result
        // refreshes the home page.
        if (requestCode == 9002 && resultCode == RESULT_OK) {
            Fragment fragment = pagerAdapter.getFragment(0);
            if (fragment != null) {
                ((HomeFragmentCallback) fragment).refresh();
            }
        }
        // An OK result for request code 164 makes the map page reload.
        if (requestCode == 164 && resultCode == RESULT_OK) {
            Fragment fragment = pagerAdapter.getFragment(1);
            if (fragment != null) {
                ((MapFragmentCallback) fragment).reloadAfterDetail();
            }
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // An empty or missing keyword becomes null and clears the search field, so
            // applyKeyword(null) removes any keyword filter on the map page.
            String searchKeyword = data.getStringExtra("keyword");
            if (searchKeyword != null && searchKeyword.length() > 0) {
                listingsToolbar.setSearchEditInput(searchKeyword);
            } else {
                searchKeyword = null;
                listingsToolbar.setSearchEditInput("");
            }

            if (pagerAdapter != null) {
                // Any exception from the cast or the call, including a missing map page, is caught
                // and printed, so returning from the search screen can't crash the activity.
                try {
                    ((MapFragmentCallback) (pagerAdapter.getFragment(MainActivity.TAB_MAP))).applyKeyword(searchKeyword);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the toolbar configuration for each of the four tab positions and records a screen view.
     * Any other position leaves the toolbars unchanged and sends nothing. It runs from
     * initToolbar, from page changes and when the content container closes.
     */
    private void onPageChanged(int position) {
        try {
            String screenName = null;

                switch (position) {
                    case TAB_HOME:
                        listingsToolbar.setVisibility(View.GONE);
                        toolbar.setVisibility(View.VISIBLE);
                        toolbar.setTitle(R.string.home_tab);
                        screenName = "主界面";
                        break;
                    case TAB_MAP:
                        // Only the map tab shows the search-capable listings toolbar; the profile
                        // tab hides both toolbars.
                        listingsToolbar.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.GONE);
                        screenName = "地图界面";
                        break;
                    case TAB_NEWS:
                        listingsToolbar.setVisibility(View.GONE);
                        toolbar.setVisibility(View.VISIBLE);
                        toolbar.setTitle(R.string.news_title);
                        screenName = "楼市情报界面";
                        break;
                    case TAB_PROFILE:
                        listingsToolbar.setVisibility(View.GONE);
                        toolbar.setVisibility(View.GONE);
                        screenName = "个人中心界面";
                        break;
                }

            // A screen-view hit is sent only for a recognised position, because screenName stays
            // null otherwise.
            if (screenName != null) {
                Tracker tracker = ((MainApplication) getApplication()).getDefaultTracker();
                tracker.setScreenName(screenName);
                tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) { e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in three steps: from a non-home tab it returns to home; with a content page
        // open it closes that page, restores the tab bar and toolbars, and may show the privacy
        // dialog again; only on the home tab with no content page does the activity handle back
        // itself.
        if (fragmentContainer.getVisibility() == View.GONE && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0,true);
        }else if (fragmentContainer.getVisibility() == View.VISIBLE) {
            fragmentContainer.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            onPageChanged(viewPager.getCurrentItem());
            reshowPrivacyDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMenuItemSelected(MenuItem menuItem) {
        // Action codes handled: 17 terms, 16 about, 22 settings (each opens a content page and
        // titles the main toolbar), 9 closes the content page, 8 opens the scanner. Any other code
        // is ignored.
        int menuItemAction = menuItem.getItemAction();
        TextView textView;
        textView = toolbar.findViewById(R.id.toolbar_title);
        switch (menuItemAction) {
            case 17:
                fragmentContainer.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,
                                ImagePageFragment.newInstance("https://www.property-portal.example/terms-of-service.html", getString(R.string.terms_of_service_title)))
                        .commit();
                // The title is set on the main toolbar; its visibility is left as the current tab
                // set it.
                textView.setText(R.string.terms_of_service_title);
                onContentShown();
                break;
            case 16:
                fragmentContainer.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,
                                ImagePageFragment.newInstance("https://www.property-portal.example/about-us.html", getString(R.string.about_us_title)))
                        .commit();
                textView.setText(R.string.about_us_title);
                onContentShown();
                break;
            case 22:
                fragmentContainer.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new SettingsFragment())
                        .commit();
                textView.setText(R.string.settings_title);
                onContentShown();
                break;
            case 9:
                fragmentContainer.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                onPageChanged(viewPager.getCurrentItem());
                reshowPrivacyDialog();
                break;
            case 8:
                // Without camera permission it asks with request code 105, and
                // onRequestPermissionsResult opens the scanner once it is granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, 105);
                } else {
                    // Already have permission to use the camera
                    Intent intent = new Intent(this, ScanActivity.class);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from views that have no id are treated as a back press.
        if (id == View.NO_ID) {
            onBackPressed();
        }
    }

    private void cancelRefresh() {
        // Removing every pending message keeps at most one delayed refresh queued.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    // Reloads the friend request count and schedules the next run
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message runs one fetch and then re-arms. The cycle is started by onResume and
            // stopped by onStop through cancelRefresh.
            fetchFriendRequests();
            scheduleRefresh();
        }
    };

    private void scheduleRefresh()
    {
        // Cancelling first means repeated onResume calls never stack timers; the delay is 60 ×
        // 1000 = 60000 ms.
        cancelRefresh();
        refreshHandler.sendEmptyMessageDelayed(0, 60 * 1000L);
    }

    private void fetchFriendRequests()
    {
        // When no user is logged in, there is no request and no count event.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }

        String hid = UserManager.getInstance().getCurrentUser().getHid();
        // The second argument is the string "1000", made from the long value.
        ApiManager.getInstance().getInteractionService().getFriendRequestList(hid, Long.toString(1000)).enqueue(
                new ApiCallback<InteractiveFriendRequestResponse>() {
                    @Override
                    public void onFailure(Call<InteractiveFriendRequestResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        // A failed request posts a count of 0, so listeners clear their badges.
                        EventBus.getDefault().post(new FriendRequestCountEvent(0));
                    }

                    @Override
                    public void onResponse(Call<InteractiveFriendRequestResponse> call, Response<InteractiveFriendRequestResponse> response) {
                        super.onResponse(call, response);
                        InteractiveFriendRequestResponse friendListResponse = response.body();
                        // Requests whose accepted field is not "Y" are counted as unread. For
                        // example, values Y, N, N give 2: the badge is shown and 2 is posted. A
                        // response without success "Y" or without data posts nothing.
                        if(friendListResponse !=null && friendListResponse.success.equals("Y") && friendListResponse.data!=null){
                            int unreadItemCount = 0;
                            for (int i = 0; i < friendListResponse.data.size(); i++) {
                                String status = friendListResponse.data.get(i).accepted;
                                if(!status.equals("Y"))
                                    unreadItemCount++;
                            }

                            if(notificationTextView!=null)
                            notificationTextView.setVisibility(unreadItemCount == 0 ? View.GONE : View.VISIBLE);

                            EventBus.getDefault().post(new FriendRequestCountEvent(unreadItemCount));
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent refreshEvent) {
        // Runs on the main thread because it calls into fragments; it refreshes the home page and
        // the profile page.
        Fragment homeFragment = pagerAdapter.getFragment(TAB_HOME);
        if (homeFragment != null) {
            ((HomeFragmentCallback) homeFragment).refresh();
        }
        Fragment profileFragment = pagerAdapter.getFragment(TAB_PROFILE);
        if (profileFragment != null && profileFragment instanceof ProfileFragment) {
            ((ProfileFragment) profileFragment).refresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After a session change, the home and profile pages reload, the user-info event is
        // posted, the pager returns to home, a new registration opens the interests screen, and
        // the device token is uploaded for the new user.
        if (intent.getBooleanExtra(ACTION_USER_SESSION_CHANGED, false)) {
            Fragment homeFragment = pagerAdapter.getFragment(TAB_HOME);
            if (homeFragment != null) {
                ((HomeFragmentCallback) homeFragment).refresh();
            }
            Fragment profileFragment = pagerAdapter.getFragment(TAB_PROFILE);
            if (profileFragment != null && profileFragment instanceof ProfileFragment) {
                ((ProfileFragment) profileFragment).refresh();
            }
            // The profile header shows the new session's user.
            EventBus.getDefault().post(new UserInfoUpdateEvent());
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0, true);
            }
            // InterestsActivity is started with 9002, so its OK result refreshes the home page in
            // onActivityResult.
            if (intent.getBooleanExtra("user_registered_extra", false)) {
                Intent i = new Intent(this, InterestsActivity.class);
                i.putExtra("user_registered_extra", true);
                startActivityForResult(i, 9002);
            }
            uploadDeviceToken();
        }
        if(intent.getBooleanExtra("notification_extra", false)) {
            intent.putExtra("notification_extra", false);

            // A notification intent opens the listings screen with listings type 142.
            Intent appIntent = new Intent(this, PropertyListingsActivity.class);
            appIntent.putExtra("listings_type_extra", 142);
            startActivity(appIntent);
        }
    }

    private void uploadDeviceToken()
    {
        UserManager userManager = UserManager.getInstance();
        // The token is read before the checks; without a logged-in user or without a token,
        // nothing is sent.
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        if(!userManager.isLoggedIn())
            return;

        if(refreshToken == null)
            return;

        // The request sends the selected language, the user id, the platform string "android" and
        // the messaging token, with the session token passed separately.
        TokenRequest tokenRequest = new TokenRequest(
                LocaleHelper.getSelectedLanguage(this), userManager.getCurrentUser().getUserId(), "android", refreshToken);

        ApiManager.getInstance().getUserService().addUserDeviceToken(userManager.getToken(), tokenRequest).enqueue(
                new ApiCallback<ApiResponse>() {
                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        super.onResponse(call, response);
                        // Logs on every response callback, without looking at the body.
                        Log.i(TAG, "Added token to user.");
                    }
                });
    }

    @Override
    public void onHeaderImageChanged(int drawableId) {
    }

    @Override
    public void onTabChanged(int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here so that later permission requests can run again.
        stateSaved = false;
        // A language changed elsewhere while this activity was in the background relaunches it.
        // The early return also skips scheduleRefresh, which the new instance will start.
        if (savedLanguage != null && !savedLanguage.equals(LocaleHelper.getSelectedLanguage(MainActivity.this)))
        {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        }

        if (getIntent().getBooleanExtra(EXTRA_LANGUAGE_SWITCH, false)) {
            // Clearing the flag stops later resumes from jumping to the map again; the switch
            // waits 1000 ms after resume.
            getIntent().putExtra(EXTRA_LANGUAGE_SWITCH, false);
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(TAB_MAP);
                }
            }, 1000);
        }
        // Same handling as in onNewIntent, for a notification that launched the activity; the flag
        // is cleared on the activity's own intent so it fires once.
        if(getIntent().getBooleanExtra("notification_extra", false)) {
            getIntent().putExtra("notification_extra", false);
            Intent appIntent = new Intent(MainActivity.this, PropertyListingsActivity.class);
            appIntent.putExtra("listings_type_extra", 142);
            startActivity(appIntent);
        }
        // Polling starts on each resume; the first fetch happens 60 seconds later, not right away.
        scheduleRefresh();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after the superclass has saved state; from here on, requestLocationPermission
        // returns without requesting.
        stateSaved = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops whenever the activity is no longer visible.
        cancelRefresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 105 matches the camera request in onMenuItemSelected; a denial does nothing.
        if (requestCode == 105 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, ScanActivity.class);
                startActivity(intent);
            }
        }
    }

    private void onContentShown() {
    }

    /**
     * Implemented by the home tab's page; this activity casts that page straight to this type to
     * refresh it or notify a reselection.
     */
    public interface HomeFragmentCallback {
        void refresh();
        void onShown();
    }

    /**
     * Implemented by the map tab's page; this activity uses it for location results, detail
     * reloads, selection, search, keyword filtering and search-bar visibility.
     */
    public interface MapFragmentCallback {
        void onLocationGranted();
        void onLocationDenied();
        void reloadAfterDetail();
        void onShown();
        void onHidden();
        void onPageSelected();
        void search(String searchText);
        void applyKeyword(String keyword);
        void setSearchBarVisibility(int visibility, boolean anim);
    }

    /**
     * Implemented by the news tab's page and called only when that tab is tapped again.
     */
    public interface NewsFragmentCallback {
        void onShown();
    }
}
