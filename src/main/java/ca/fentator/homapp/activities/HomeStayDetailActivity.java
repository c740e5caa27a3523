/*
 * Shows the full detail screen for one home stay listing that arrives as a serialized extra in the
 * launching intent. onCreate binds the views, wires the parallax toolbar, photo pager, contact
 * buttons and map button, and then fills the fields from the property. It then asks the properties
 * service for extra detail: school catchment, walk score and amenities. Each of these is bound
 * when a successful response arrives. The property field is state shared by every handler, and
 * each handler checks it for null because it stays null when the intent has no extra. Scrolling
 * tints the toolbar and status bar, moves the photos at half speed, and slides the bottom contact
 * bar in or out.
 */
package ca.fentator.homapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Amenity;
import ca.fentator.homapp.models.HomeStayProperty;
import ca.fentator.homapp.models.WalkScore;
import ca.fentator.homapp.models.requests.CallRecordRequest;
import ca.fentator.homapp.models.responses.CallRecordResponse;
import ca.fentator.homapp.models.responses.PropertyInfoResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.EmailUtils;
import ca.fentator.homapp.utils.PhoneUtils;
import ca.fentator.homapp.utils.ResourceStrings;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.adapters.PhotoPagerAdapter;
import ca.fentator.homapp.views.house.AmenityListView;
import ca.fentator.homapp.views.house.SchoolCatchmentListView;
import ca.fentator.homapp.views.house.WalkScoreView;
import ca.fentator.homapp.views.widgets.ObservableScrollView;
import ca.fentator.homapp.views.widgets.ScrollViewListener;
import ca.fentator.homapp.views.MapDialogFragment;
import ca.fentator.lib.base.views.NestedToolbar;
import app.locale.LocaleHelper;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The detail activity of Home Stay property
 */
public class HomeStayDetailActivity extends BaseActivity {

    /**
     * Intent key under which the caller must put a Serializable HomeStayProperty; loadInitialData
     * reads it and casts it to that type.
     */
    public static final String EXTRA_PROPERTY = "home_stay_property";

    /**
     * Minimum change in pixels between two scroll events before the action bar is shown or hidden;
     * smaller movements leave the bar where it is.
     */
    private static final int SCROLL_THRESHOLD = 25;

    private ObservableScrollView scrollView;
    private ViewPager imagePager;
    private TextView indicatorText;
    private TextView titleText;
    private TextView addressText;
    private TextView priceText;
    private TextView levelText;
    private TextView mealText;
    private TextView languageText;
    private TextView genderText;
    private TextView adultNumText;
    private TextView childrenText;
    private TextView petText;
    private TextView availableDateText;
    private TextView descText;

    private LinearLayout actionContainer;

    private TextView callAgentButton;
    private TextView emailAgentButton;
    private TextView wechatAgentButton;

    /**
     * Scroll distance in pixels over which the toolbar tint fraction rises from 0 to 1. It is read
     * from a dimension in loadInitialData, after the scroll listener is registered but before any
     * scrolling can happen.
     */
    private int parallaxHeight;

    /**
     * Set to this activity in onCreate; the anonymous listeners use it in place of the outer
     * instance.
     */
    private Context context;
    private PhotoPagerAdapter albumAdapter;

    /**
     * Stays null until loadInitialData reads the intent extra, and remains null if the extra is
     * absent.
     */
    private HomeStayProperty property;
    /**
     * The pattern groups digits in threes, so a list price of 1234567 is shown as 1,234,567 inside
     * the price_format string.
     */
    private DecimalFormat priceFormat = DecimalFormatter.createFormat("#,###,###");

    private PropertiesService propertiesService;

    private NestedToolbar toolbar;
    /**
     * Second price view that always copies whatever text bindProperty put into priceText.
     */
    private TextView mobilePriceText;
    /**
     * These three section views are looked up lazily by their bind methods the first time a detail
     * response needs them.
     */
    private SchoolCatchmentListView schoolCatchmentView;
    private WalkScoreView walkScoreView;
    private AmenityListView amenityView;

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bindViews can find anything. initViews needs the
        // bound fields, and loadInitialData runs last so that bindProperty writes into views that
        // are already set up.
        setContentView(R.layout.activity_home_stay_detail);
        context = this;
        bindViews();
        initViews();
        loadInitialData();
    }

    /**
     * Called only from loadDetail, and only when the response has a non-null catchment. The
     * catchment is drawn around the coordinates of the property from the intent, not coordinates
     * from the response.
     */
    private void bindSchoolCatchment(PropertyInfoResponse response) {
        if (schoolCatchmentView == null) {
            schoolCatchmentView = findViewById(R.id.school_catchment_list_view);
        }

        if (property == null) {
            schoolCatchmentView.setVisibility(View.GONE);
            return;
        }

        double lat = property.lat;
        double lng = property.lng;

        schoolCatchmentView.showCatchment(response.school_catchment, lat, lng);
    }

    private void setupScrollListeners() {
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                int color = ContextCompat.getColor(context, R.color.colorPrimary);
                // Fraction of the parallax height scrolled, capped at 1. For example, with
                // parallaxHeight 300, y 150 gives 0.5, and any y of 300 or more gives 1.
                float pct = Math.min(1, y / (float) parallaxHeight);
                toolbar.setBackgroundColor(ViewUtils.blendColors(pct, color));
                // The toolbar's first child gets the same blended colour as the toolbar itself.
                toolbar.getChildAt(0).setBackgroundColor(ViewUtils.blendColors(pct, color));
                // Window.setStatusBarColor exists only from API 21, so older devices keep their
                // status bar as it is.
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(ViewUtils.blendColors(pct, color));
                }
                // Integer division moves the pager down by half the scroll, so the photo scrolls
                // at half speed; y 151 gives a translation of 75.
                imagePager.setTranslationY(y / 2);
                // Positive when the content moves back toward the top. For oldY 200 and y 160 the
                // result is 40, which exceeds 25 and shows the bar; y 240 gives -40 and moves the
                // bar down by its own height, out of sight.
                int scrollDistance = oldY - y;
                if (scrollDistance > SCROLL_THRESHOLD) {
                    actionContainer.animate().setDuration(500).translationY(0);
                } else if (scrollDistance < -SCROLL_THRESHOLD) {
                    actionContainer.animate().setDuration(500).translationY(actionContainer.getHeight());
                }
                // Distance between the bottom of the last child and the bottom of the visible
                // area; zero or less means the end of the content has been reached.
                View view = HomeStayDetailActivity.this.scrollView.getChildAt(
                        HomeStayDetailActivity.this.scrollView.getChildCount() - 1);
                int distanceToEnd = (view.getBottom() - (HomeStayDetailActivity.this.scrollView.getHeight()
                        + HomeStayDetailActivity.this.scrollView.getScrollY()));
                if (distanceToEnd <= 0) {
                    // At the end of the content the bar is always brought back, even right after a
                    // downward scroll has hidden it, so the contact buttons stay reachable.
                    actionContainer.animate().setDuration(500).translationY(0);
                }
            }

            @Override
            public void onScrollEnded() {
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Starts polling for the end of the scroll as soon as the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.startScrollCheck();
                }
                // Returning false leaves the event unconsumed, so the scroll view still performs
                // its own scrolling.
                return false;
            }
        });
    }

    /**
     * Lets the photo draw under a transparent status bar, which the scroll listener tints along
     * with the toolbar, and moves the toolbar down by the status bar height so it is not covered.
     */
    private void setupBase() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // The top margin equals the status bar height because the layout now extends under the
        // status bar.
        params.topMargin = ViewUtils.getStatusBarHeight(this);
        toolbar.setLayoutParams(params);
    }

    private void setupToolbar() {
        toolbar.setHasBackButton(this);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        // A fraction of 0 gives the starting colour for a page that has not been scrolled, the
        // same value the scroll listener computes at y 0.
        toolbar.setBackgroundColor(ViewUtils.blendColors(0f, color));
        toolbar.getChildAt(0).setBackgroundColor(ViewUtils.blendColors(0f, color));
    }

    private void setupImagePager() {
        // The pager is made a square whose side is the screen width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewUtils.getScreenWidth(this),
                ViewUtils.getScreenWidth(this));
        imagePager.setLayoutParams(params);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (property != null) {
                    // Pager positions start at zero, so selecting position 2 of a five-photo album
                    // shows 3/5.
                    String current = String.valueOf(position + 1);
                    int total = property.album_array.size();
                    indicatorText.setText(current + "/" + total);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindWalkScore(WalkScore walkScore) {
        if (walkScoreView == null) {
            walkScoreView = findViewById(R.id.v_walk_score);
        }

        if (walkScore == null) {
            walkScoreView.setVisibility(View.GONE);
            return;
        }

        walkScoreView.setData(walkScore);
    }

    /**
     * show dialog to confirm calling
     */
    private void showCallDialog() {
        // Nothing happens until a property is loaded.
        if (property == null) {
            return;
        }
        final String agentName = property.contact_name;
        final String phone = property.contact_phone;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.rent_detail_call_title);
        // The message format's two placeholders receive the contact name and the phone number.
        builder.setMessage(String.format(getResources().getString(R.string.rent_detail_call_msg),
                "" + agentName, "" + phone));
        builder.setPositiveButton(R.string.rent_detail_call_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The phone call starts only from the positive button; the negative button just
                // dismisses the dialog.
                PhoneUtils.call(context, phone);
            }
        });
        builder.setNegativeButton(R.string.rent_detail_call_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * show dialog to confirm emailing
     */
    private void showEmailDialog() {
        if (property == null) {
            return;
        }

        final String agentName = property.contact_name;
        final String email = property.contact_email;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.rent_detail_call_title);
        // The email dialog reuses the call title and message format, with the email address in
        // place of the phone number.
        builder.setMessage(String.format(getResources().getString(R.string.rent_detail_call_msg),
                "" + agentName, "" + email));
        builder.setPositiveButton(R.string.rent_detail_email_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The cast holds because context is always this activity.
                EmailUtils.sendEmail((Activity) context, email);
            }
        });
        builder.setNegativeButton(R.string.rent_detail_email_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows or hides the panel that belongs to the WeChat button. The account text in that panel
     * is filled in by bindProperty.
     */
    private void toggleActionDescription() {
        if (property == null) {
            return;
        }

        LinearLayout targetLayout = findViewById(R.id.property_action_desc);
        if (targetLayout.getVisibility() == View.GONE) {
            targetLayout.setVisibility(View.VISIBLE);
        } else {
            targetLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Posts a call record in the background and does not wait for it. Both callbacks only delegate
     * to ApiCallback, so the outcome does not affect the screen. The user id is added only when a
     * user is logged in.
     */
    private void recordCallAndCall() {
        if (property == null) {
            return;
        }

        CallRecordRequest callRecordRequest = new CallRecordRequest();
        if (UserManager.getInstance().getUser() != null) {
            callRecordRequest.setUserId(UserManager.getInstance().getUser().getUserId());
        }
        callRecordRequest.setType("development");
        callRecordRequest.setDescription(property.title);
        // The call is marked as outgoing only when the listing has a non-empty contact phone.
        callRecordRequest.setCallOut(!TextUtils.isEmpty(property.contact_phone));
        callRecordRequest.setTargetPhone(property.contact_phone);
        ApiManager.getInstance().getPropertiesService().createCallRecord(callRecordRequest).enqueue(new ApiCallback<CallRecordResponse>() {
            @Override
            public void onFailure(Call<CallRecordResponse> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<CallRecordResponse> call, Response<CallRecordResponse> response) {
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Disables the button and greys it out when its contact value is null or empty; otherwise it
     * is enabled and shown in the link colour.
     */
    private void setContactEnabled(TextView btn, String data) {
        if (TextUtils.isEmpty(data)) {
            btn.setEnabled(false);
            btn.setTextColor(0xFFAAAAAB);
        } else {
            btn.setEnabled(true);
            btn.setTextColor(0xFF3D80B4);
        }
    }

    /**
     * Needs a non-null property; it is called only from loadInitialData after that check.
     */
    private void bindProperty() {
        albumAdapter = new PhotoPagerAdapter(context, property.album_array);
        imagePager.setAdapter(albumAdapter);
        // The indicator shows the current item plus one over the album size. A four-photo album
        // starts at 1/4, and an empty album shows 0/0.
        int current = imagePager.getCurrentItem();
        int total = property.album_array.size();
        if(total > 0 ){
            current++;
        } else {
            current = 0;
        }
        indicatorText.setText(current + "/" + total);
        titleText.setText(property.title);
        addressText.setText(property.address);

        //deal with POR price
        int priceResult = property.list_price;
        // A list price of 0 is shown with the POR2 string, and the price unit label is hidden.
        if (priceResult == 0) {
            priceText.setText(getString(R.string.POR2));
            findViewById(R.id.price_unit_text).setVisibility(View.GONE);
        } else {
            priceText.setText(getString(R.string.price_format, priceFormat.format(priceResult)));
        }
        mobilePriceText.setText(priceText.getText());

        // Each coded value is shown through a string looked up by the key "home_stay_" followed by
        // the value; a level of x uses the key home_stay_x.
        levelText.setText(ResourceStrings.getLocalizedString(context, "home_stay_" + property.level));

        StringBuilder mealsBuilder = new StringBuilder();
        // Meals are joined with slashes without a trailing one, so two meals become A/B. A null or
        // empty list shows the any-meals string instead.
        if (property.meals != null && property.meals.size() > 0) {
            for (int i = 0; i < property.meals.size(); i++) {
                mealsBuilder.append(ResourceStrings.getLocalizedString(context, "home_stay_" + property.meals.get(i)));
                if (i != property.meals.size() - 1) {
                    mealsBuilder.append("/");
                }
            }
        } else {
            mealsBuilder.append(context.getString(R.string.home_stay_any_meals));
        }
        mealText.setText(mealsBuilder.toString());
        genderText.setText(ResourceStrings.getLocalizedString(context, "home_stay_" + property.gender_restrictions));
        // The count chooses the plural form and is also passed as the text placed into that form.
        adultNumText.setText(context.getResources().getQuantityString(R.plurals.home_stay_adult_num, property.adult_num, "" + property.adult_num));
        childrenText.setText(context.getResources().getQuantityString(R.plurals.home_stay_children, property.kid_num, "" + property.kid_num));

        // Only the first pet value is shown. An empty list uses the key home_stay_none_pets.
        String petData = "none_pets";
        if (property.pets.size() > 0) {
            petData = property.pets.get(0);
        }
        petText.setText(ResourceStrings.getLocalizedString(context, "home_stay_" + petData));

        availableDateText.setText(property.available_date);

        StringBuilder languageBuilder = new StringBuilder();
        // A null language list leaves the text empty.
        if (property.languages != null) {
            for (int i = 0; i < property.languages.size(); i++) {
                languageBuilder.append(ResourceStrings.getLocalizedString(context, "home_stay_" + property.languages.get(i)));
                if (i != property.languages.size() - 1) {
                    languageBuilder.append("/");
                }
            }
        }
        languageText.setText(languageBuilder.toString());

        descText.setText(property.public_remarks);
        ((TextView) findViewById(R.id.rent_detail_wc_account)).setText(property.contact_wechat_id);
        setContactEnabled(callAgentButton, property.contact_phone);
        setContactEnabled(wechatAgentButton, property.contact_wechat_id);
        setContactEnabled(emailAgentButton, property.contact_email);

        // Without a phone number, the second action container replaces the first. Its button opens
        // the listing's web link in WebViewActivity instead of the call, email and WeChat buttons.
        if (TextUtils.isEmpty(property.contact_phone)) {
            findViewById(R.id.property_action_container2).setVisibility(View.VISIBLE);
            findViewById(R.id.property_action_container).setVisibility(View.GONE);
            findViewById(R.id.contact_agent_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.start(context, property.detail_web_link, "");
                }
            });
        }
    }

    private void bindViews() {
        scrollView = findViewById(R.id.scrollview);
        imagePager = findViewById(R.id.property_image_pager);
        indicatorText = findViewById(R.id.indicator_text);
        titleText = findViewById(R.id.property_title);
        addressText = findViewById(R.id.address_text);
        priceText = findViewById(R.id.price_text);
        levelText = findViewById(R.id.level_text);
        mealText = findViewById(R.id.meal_text);
        languageText = findViewById(R.id.language_text);
        genderText = findViewById(R.id.gender_text);
        adultNumText = findViewById(R.id.adult_num_text);
        childrenText = findViewById(R.id.children_text);
        petText = findViewById(R.id.pet_text);
        availableDateText = findViewById(R.id.available_date_text);
        descText = findViewById(R.id.rent_detail_desc_content);
        // This is the bar that the scroll listener slides in and out.
        actionContainer = findViewById(R.id.property_action_container);
        callAgentButton = findViewById(R.id.call_agent_button);
        emailAgentButton = findViewById(R.id.email_agent_button);
        wechatAgentButton = findViewById(R.id.wechat_agent_button);
        toolbar = findViewById(R.id.toolbar);
        mobilePriceText = findViewById(R.id.tv_property_price);
    }

    private void loadInitialData() {
        propertiesService = ApiManager.getInstance().getPropertiesService();
        // parallaxHeight must be set before any scroll event divides by it.
        parallaxHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);

        // Without the extra, the screen keeps its empty views and no detail request is made.
        if (getIntent() != null) {
            property = (HomeStayProperty) getIntent().getSerializableExtra(EXTRA_PROPERTY);
            if (property != null) {
                bindProperty();
                loadDetail(property.post_id, property.lat, property.lng);
            }
        }
    }

    /**
     * setupBase and setupToolbar both work on the bound toolbar. All of the setup steps rely on
     * the fields filled by bindViews.
     */
    private void initViews() {
        setupBase();
        setupToolbar();
        setupScrollListeners();
        setupImagePager();
        setupActions();
        setupMapButton();
    }

    private void loadDetail(long postId, final Double propertyLat, final Double
            propertyLng) {
        // The loading indicator is hidden again in both the failure and the response callbacks.
        showLoading();

        propertiesService.getHomeStayDetail(postId + "", LocaleHelper.getSelectedLanguage(this)).enqueue(new ApiCallback<PropertyInfoResponse>() {
            @Override
            public void onFailure(Call<PropertyInfoResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onResponse(Call<PropertyInfoResponse> call, Response<PropertyInfoResponse> response) {
                super.onResponse(call, response);
                PropertyInfoResponse propertyInfo = response.body();
                // Sections are bound only for a non-null body that reports success. Otherwise they
                // stay as the layout defines them, and only the loading indicator is cleared.
                if (propertyInfo != null && propertyInfo.isSuccess()) {

                    if (propertyInfo.school_catchment != null) {
                        bindSchoolCatchment(propertyInfo);
                    }

                    WalkScore walkScore = propertyInfo.walkScore;
                    // When the response has no walk score, bindWalkScore is not called, so its
                    // view keeps its layout visibility rather than being hidden.
                    if (walkScore != null) {
                        bindWalkScore(walkScore);
                    }

                    // The amenity list goes to the view as it is, whether or not it is null.
                    bindAmenities(propertyInfo.amenities);
                }
                hideLoading();
            }
        });
    }

    private void bindAmenities(List<Amenity> amenityList) {
        if (amenityView == null) {
            amenityView = findViewById(R.id.v_amenity_list_view);
        }
        amenityView.setData(amenityList);
    }

    private void setupActions() {
        callAgentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call is recorded before the confirmation dialog appears, so it is posted
                // even when the user then declines.
                recordCallAndCall();
                showCallDialog();
            }
        });

        emailAgentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailDialog();
            }
        });

        wechatAgentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionDescription();
            }
        });
    }

    private void setupMapButton() {
        findViewById(R.id.rl_go_to_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A longitude or latitude of exactly 0 is treated as unknown, and no map is
                // opened.
                if (property != null && property.lng != 0 && property.lat != 0) {
                    MapDialogFragment dialogFragment = new MapDialogFragment();
                    // The location is passed to the map dialog longitude first, then latitude.
                    dialogFragment.setLocation(property.lng, property.lat);
                    dialogFragment.showOn(getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any loading indicator still showing when the activity is destroyed, such as one
        // left by a detail request that has not finished.
        hideLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
