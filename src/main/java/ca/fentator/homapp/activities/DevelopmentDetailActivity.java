/*
 * Shows the details of one development received as a serializable intent extra: a photo pager with
 * parallax scrolling, price, unit and floor-plan info, and buttons to call the contact, share,
 * open a map, view tour media or open a community intro. onCreate inflates the layout, stores the
 * context, then bindViews looks up every view, sets the fixed listeners and sizes the pagers.
 * After that, loadDevelopment reads the extra and bindDevelopment fills the views and builds the
 * share dialog. The development field is shared by all of these steps and by the click handlers,
 * which check it for null before use.
 */
package ca.fentator.homapp.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.locale.LocaleHelper;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.CommunityIntroFragment;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Development;
import ca.fentator.homapp.models.requests.CallRecordRequest;
import ca.fentator.homapp.models.responses.CallRecordResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.share.WeChatShareHelper;
import ca.fentator.homapp.utils.AnalyticsTracker;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.PhoneUtils;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.MapDialogFragment;
import ca.fentator.homapp.views.adapters.PhotoPagerAdapter;
import ca.fentator.homapp.views.widgets.BottomDialog;
import ca.fentator.homapp.views.widgets.ObservableScrollView;
import ca.fentator.homapp.views.widgets.ScrollViewListener;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DevelopmentDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate before bindViews, because bindDevelopment and the share and
     * call handlers read it instead of this.
     */
    private Context context;
    /**
     * Created lazily by the first WeChat share and reused for later shares from the same activity.
     */
    private WeChatShareHelper weChatShareHelper;

    private ObservableScrollView scrollView;
    private ViewPager featureImagePager;
    private View dropShadowView;
    private RelativeLayout importantInfoLayout;
    private TextView titleText;
    private TextView addressText;
    private TextView postalCodeText;
    private TextView priceText;
    private TextView rmbPriceText;
    private TextView pricePerSqftText;
    private LinearLayout houseSizeLayout;
    private TextView areaText;
    private TextView totalUnitsText;
    private TextView buildingTypeText;
    private TextView releaseDateText;
    private TextView descriptionText;
    private TextView fullDescriptionText;
    private RelativeLayout communityIntroLayout;
    private TextView communityNameText;
    private TextView developerTitle;
    private TextView developerText;

    private LinearLayout propertyActionContainer;
    private TextView seeHouseButton;
    private TextView shareToButton;
    private TextView indicatorText;

    private Toolbar toolbar;

    /**
     * Toolbar fade distance in pixels, read from resources in loadDevelopment; the scroll listener
     * divides by it, so the toolbar is fully opaque once the page has scrolled this far.
     */
    private int parallaxImageHeight;
    /**
     * Serves both as the intent extra key that carries the Development and as the type string sent
     * with each call record.
     */
    public static final String DEVELOPMENT_TYPE = "development";

    /**
     * Null until loadDevelopment finds the extra; the map, community and media handlers return
     * early while it is still null.
     */
    private Development development;

    /**
     * Built by setupShareDialog during binding, so the share button only works after a development
     * has been bound.
     */
    private BottomDialog shareDialog;

    private TextView priceUnitText;
    private ViewPager floorPlanImagePager;
    private TextView floorPlanNoneText;
    private LinearLayout mediaInfoLayout;

    /**
     * Whole-number grouping pattern used for the non-Chinese price, e.g. 1250000 becomes
     * "1,250,000".
     */
    private DecimalFormat priceFormat = DecimalFormatter.createFormat("#,###,###");
    private MapDialogFragment mapFragment;
    private CommunityIntroFragment communityFragment;

    /**
     * Posts a call record asynchronously through the API service each time the see-house button is
     * pressed, before the call dialog opens. The user id is added only when someone is logged in.
     * Call-out is true only when the contact phone is non-empty. Both callbacks simply defer to
     * ApiCallback, so this screen does not react to the result.
     */
    private void recordCall() {
        CallRecordRequest request = new CallRecordRequest();

        if (UserManager.getInstance().getCurrentUser() != null) {
            request.setUserId(UserManager.getInstance().getCurrentUser().getUserId());
        }

        request.setType(DEVELOPMENT_TYPE);
        request.setDescription(development.title);
        request.setCallOut(!TextUtils.isEmpty(development.contact_phone));
        request.setTargetPhone(development.contact_phone);
        ApiManager.getInstance().getService().createCallRecord(request).enqueue(new ApiCallback<CallRecordResponse>() {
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
     * Returns "-" for null or empty text, so blank fields show a dash rather than an empty label.
     */
    private String valueOrDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    /**
     * Reports whether any usable virtual-tour URL exists. As a side effect it removes empty and
     * "N/A" entries from development.v_tour_url in place. That leaves the list already filtered
     * when onClick passes it to PropertyMediaActivity. Example: ["", "N/A", "x"] becomes ["x"] and
     * the method returns true.
     */
    private boolean hasTourMedia() {
        if (development == null) {
            return false;
        }

        List<String> media = development.v_tour_url;
        if (media == null || media.size() <= 0) {
            return false;
        }

        // Drop empty and "N/A" entries; walk backwards so removals don't skip items
        for (int i = media.size() - 1; i >= 0; i--) {
            String tourUrl = media.get(i);

            if (TextUtils.isEmpty(tourUrl) || tourUrl.equals("N/A")) {
                media.remove(i);
            }
        }

        return media.size() > 0;
    }

    /**
     * The parallax height is read before the intent check, so it is set even if no development
     * arrives. The views must already be bound, because bindDevelopment writes into them.
     */
    private void loadDevelopment() {
        this.parallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        development = (Development) intent.getSerializableExtra(DEVELOPMENT_TYPE);

        if (development != null) {
            bindDevelopment(development);
        }
    }

    /**
     * Looks up every view and sets the listeners that do not depend on data. It also calls
     * setupToolbar, which assigns the toolbar field that the scroll listener later tints.
     */
    private void bindViews() {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        featureImagePager = (ViewPager) findViewById(R.id.feature_image_pager);
        dropShadowView = findViewById(R.id.drop_shadow);
        importantInfoLayout = (RelativeLayout) findViewById(R.id.rl_important_info);
        titleText = (TextView) findViewById(R.id.title_text);
        addressText = (TextView) findViewById(R.id.address_text);
        postalCodeText = (TextView) findViewById(R.id.postal_code_text);
        priceText = (TextView) findViewById(R.id.price_text);
        rmbPriceText = (TextView) findViewById(R.id.rmb_price_text);
        pricePerSqftText = (TextView) findViewById(R.id.price_per_sqft_text);
        houseSizeLayout = (LinearLayout) findViewById(R.id.ll_house_size);
        areaText = (TextView) findViewById(R.id.area_text);
        totalUnitsText = (TextView) findViewById(R.id.total_units_text);
        buildingTypeText = (TextView) findViewById(R.id.building_type_text);
        releaseDateText = (TextView) findViewById(R.id.release_date_text);
        descriptionText = (TextView) findViewById(R.id.description_text);
        fullDescriptionText = (TextView) findViewById(R.id.full_description_text);
        developerTitle = (TextView) findViewById(R.id.developer_title);
        developerText = (TextView) findViewById(R.id.developer_text);
        propertyActionContainer = (LinearLayout) findViewById(R.id.property_action_container);
        seeHouseButton = (TextView) findViewById(R.id.see_house_button);
        shareToButton = (TextView) findViewById(R.id.share_to_button);
        indicatorText = (TextView) findViewById(R.id.indicator_text);
        priceUnitText = (TextView) findViewById(R.id.price_unit_text);
        floorPlanImagePager = (ViewPager) findViewById(R.id.floor_plan_image_pager);
        floorPlanNoneText = (TextView) findViewById(R.id.floor_plan_none_text);
        mediaInfoLayout = findViewById(R.id.ll_media_info);
        communityIntroLayout = (RelativeLayout) findViewById(R.id.rl_community_intro);
        communityNameText = (TextView) findViewById(R.id.property_community_name);

        mediaInfoLayout.setOnClickListener(this);
        communityIntroLayout.setOnClickListener(this);

        // Makes the feature photo pager a square as wide as the screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtils.getScreenWidth(this), ViewUtils.getScreenWidth(this));
        featureImagePager.setLayoutParams(params);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floorPlanImagePager.getLayoutParams();
        layoutParams.width = ViewUtils.getScreenWidth(this);
        // Floor-plan pager height is three quarters of the screen width, e.g. 1080 px wide gives
        // 810 px high.
        layoutParams.height = ViewUtils.getScreenWidth(this) * 3 / 4;

        floorPlanImagePager.setLayoutParams(layoutParams);

        setupToolbar();

        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {

                int color = ContextCompat.getColor(DevelopmentDetailActivity.this, R.color.colorPrimary);


                // Fades the toolbar in with scroll distance, capped at fully opaque. For example,
                // with a parallax height of 600, y = 300 gives alpha 0.5, and y = 900 still gives
                // 1.
                float alpha = Math.min(1, (float) y / parallaxImageHeight);
                toolbar.setBackgroundColor(ViewUtils.applyAlpha(alpha, color));

                if (Build.VERSION.SDK_INT >= 21) {
                    // The status bar color can only be set from API 21 on, so older devices keep
                    // only the toolbar fade.
                    getWindow().setStatusBarColor(ViewUtils.applyAlpha(alpha, color));
                }

                // Moves the photo pager down by half the scroll distance so it scrolls at half
                // speed. Integer division drops the remainder, so y = 301 gives 150.
                featureImagePager.setTranslationY(y / 2);
            }

            @Override
            public void onScrollEnded() {

            }
        });

        // A new MapDialogFragment is built on every tap, placed at the development's longitude and
        // latitude in that order.
        findViewById(R.id.rl_go_to_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (development == null) {
                    return;
                }
                mapFragment = new MapDialogFragment();
                mapFragment.setLocation(development.lng, development.lat);
                mapFragment.showOn(getSupportFragmentManager());
            }
        });
    }

    private void shareToWeChat(Development development, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = development.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = development.title;
        msg.description = development.full_description;
        if (bitmap != null) {
            msg.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到聊天界面
        ((MainApplication) getApplication()).getWxApi().sendReq(req);
    }

    /**
     * Fills every view from the development and attaches the handlers that need its data. It must
     * run after bindViews and after context is set, since it uses context to convert the
     * floor-plan page margin.
     */
    private void bindDevelopment(final Development development) {
        if (development == null) {
            return;
        }

        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(this, (ArrayList) development.feature_images);

        featureImagePager.setAdapter(photoPagerAdapter);

        // The indicator shows the page as 1-based position over total, e.g. "1/5" on the first of
        // five photos. The listener updates it on each page change. With no photos the indicator
        // is hidden.
        if (development.feature_images != null && development.feature_images.size() > 0) {
            int total = development.feature_images.size();
            int current = featureImagePager.getCurrentItem();
            indicatorText.setText((current + 1) + "/" + total);

            featureImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    String index = String.valueOf(position + 1);
                    int total = development.feature_images.size();
                    indicatorText.setText(index + "/" + total);
                }
            });
        } else {
            indicatorText.setVisibility(View.GONE);
        }

        List<String> floorPlanImages = development.floor_plan_images;
        if (floorPlanImages != null && floorPlanImages.size() > 0) {
            floorPlanNoneText.setVisibility(View.GONE);
            floorPlanImagePager.setVisibility(View.VISIBLE);


            PhotoPagerAdapter floorPlanAdapter = new PhotoPagerAdapter(this, development.floor_plan_images);
            // Each floor-plan page takes half the pager width, so two plans are visible side by
            // side, with a 10 dp gap between pages.
            floorPlanAdapter.setPageWidth(0.5f);
            floorPlanImagePager.setPageMargin(ViewUtils.dpToPx(context, 10));
            floorPlanImagePager.setAdapter(floorPlanAdapter);

        } else {
            floorPlanNoneText.setVisibility(View.VISIBLE);
            floorPlanImagePager.setVisibility(View.GONE);
        }


        titleText.setText(development.title);
        addressText.setText(development.address);
        areaText.setText(development.area);
        totalUnitsText.setText(getString(R.string.house_unit, development.total_units));
        buildingTypeText.setText(valueOrDash(development.type));

        releaseDateText.setText(valueOrDash(development.release_date));
        fullDescriptionText.setText(development.full_description);

        developerText.setText(development.developer);

        // A zero or negative starting price is shown as the POR string and hides both the RMB line
        // and the unit label. Neither label is made visible again in the other branch.
        if (development.starting_price <= 0) {
            priceText.setText(getString(R.string.POR));
            rmbPriceText.setVisibility(View.GONE);
            priceUnitText.setVisibility(View.GONE);
        } else {
            if (LocaleHelper.isChineseLocale(this)) {
                DecimalFormat decimalFormat = DecimalFormatter.createFormat("#,###,###.00");
                // Chinese locales show the price divided by 10000 with two decimals, e.g. 1250000
                // becomes "125.00", inside the chinese_price_format2 string.
                priceText.setText(getString(R.string.chinese_price_format2, decimalFormat.format(development.starting_price / 10000f)));
            } else {
                priceText.setText(getString(R.string.price_format, priceFormat.format(development.starting_price)));
            }

            // The second price line is the starting price multiplied by 5.2668 with no decimals,
            // e.g. 500000 becomes "2,633,400".
            rmbPriceText.setText(getString(R.string.rmb_price_format, DecimalFormatter.createFormat("#,###,###").format(development.starting_price * 5.2668)));
        }

        if (development.price_per_sqft <= 0) {
            pricePerSqftText.setVisibility(View.GONE);
        } else {
            pricePerSqftText.setVisibility(View.VISIBLE);
            // The raw per-square-foot value is passed as plain text next to the same value
            // multiplied by 5.2668. For example, 800 gives "800" and "4,213".
            pricePerSqftText.setText(getString(R.string.price_per_sqft_format, development.price_per_sqft + "", DecimalFormatter.createFormat("#,###,###").format(development.price_per_sqft * 5.2668)));
        }

        seeHouseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.trackEvent("新楼盘", "预约看房");

                // The call record is sent before the dialog opens, so a record is posted even if
                // the user then cancels the call.
                recordCall();

                showCallDialog(development.contact_phone);
            }
        });

        setupShareDialog(development);

        shareToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });

        // Reads from the field rather than the parameter; the two refer to the same object when
        // the method is reached from loadDevelopment.
        communityNameText.setText(this.development.sub_area);

        // This check also strips blank tour URLs from the list, as described on hasTourMedia.
        if (hasTourMedia()) {
            mediaInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mediaInfoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the bottom share sheet from a plain-text send intent carrying the development URL.
     * Each pick is handled by package name. Facebook uses a link-content ShareDialog and WeChat
     * gets a mini-program share. The image-generation entry opens ShareImageActivity, and any
     * other target first tries SMS, then the chosen app itself. The sheet is dismissed after any
     * branch that does not return early.
     */
    private void setupShareDialog(final Development development) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String urlStr = development.url;
        // Html.fromHtml turns the URL string into styled text, so any HTML markup in it is
        // rendered rather than sent literally.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(urlStr));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Nestora");

        shareDialog = new BottomDialog.Builder(this)
                .setTitle(R.string.share_title_text)
                .share(shareIntent, new BottomDialog.OnShareTargetListener() {

                    @Override
                    public void onShare(String packageName, ResolveInfo info, Intent intent) {
                        if (packageName.contains("com.facebook.katana")) {
                            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                    .setContentTitle(development.title)
                                    .setContentDescription(development.full_description)
                                    .setContentUrl(Uri.parse(development.url))
                                    .setImageUrl(Uri.parse(development.image))
                                    .build();

                            // The Facebook dialog needs an Activity, so the stored context, which
                            // is this activity, is cast back.
                            ShareDialog shareDialog = new ShareDialog((Activity) DevelopmentDetailActivity.this.context);
                            shareDialog.show(shareLinkContent);
                        } else if (packageName.contains(BottomDialog.Builder.ShareView.SHARE_TO_WECHAT.packageName)) {
                            if (development == null) {
                                return;
                            }

                            if (weChatShareHelper == null) {
                                weChatShareHelper = new WeChatShareHelper(((MainApplication) getApplication()).getWxApi(), context);
                            }

                            // A fixed drawable is decoded as the local thumbnail, while
                            // development.image is passed as the remote thumbnail URL.
                            final Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.default_placeholder_snapshot_image);
                            // The whole development is serialized to JSON and URL-encoded into the
                            // data query parameter, so the mini-program page receives the same
                            // data shown here.
                            final String path = "pages/devDetail/devDetail?data=" + Uri.encode(new Gson().toJson(development));
                            weChatShareHelper.shareMiniProgramWithThumbUrl(development.url, "MINI_PROGRAM_ID_PLACEHOLDER", path, development.address, development.description, development.image, thumb);
                        } else if (packageName.contains("com.homapp.generate")) {
                            Intent intent1 = new Intent(context, ShareImageActivity.class);
                            startActivity(intent1);
                        } else {
                            // For every other target, an SMS composer is preferred whenever one
                            // resolves. Only when none does is the send intent pointed at the
                            // picked activity. If that activity cannot be found, the exception is
                            // ignored and the sheet just closes.
                            if (!shareBySms(urlStr)) {
                                try {
                                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }

                        shareDialog.dismiss();
                    }
                }, false)
                .create();
    }

    /**
     * Installs the toolbar as the action bar and wires its back arrow to onBackPressed.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ImageView toolbarBackButton = (ImageView) toolbar.findViewById(R.id.toolbar_back_button);
            toolbarBackButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_action_navigation_arrow_back));
            toolbarBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (Build.VERSION.SDK_INT >= 16) {
            Window window = getWindow();

            if (window == null) {
                return;
            }

            // On API 16 and up the layout extends under the status bar. The status bar is made
            // transparent on API 21 and up so the photo shows through until scrolling tints it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            RelativeLayout.LayoutParams paddingParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            // Pushes the toolbar down by the status bar height so it sits below the bar once
            // content is drawn fullscreen.
            paddingParams.topMargin = ViewUtils.getStatusBarHeight(this);

            toolbar.setLayoutParams(paddingParams);
        }
    }

    /**
     * Opens an SMS composer prefilled with the given text. It returns true only when some app
     * resolves the intent, so the caller can fall back to another target.
     */
    private boolean shareBySms(String reportContent) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", reportContent);
        intent.setType("vnd.android-dir/mms-sms");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * 显示拨号
     */
    private void showCallDialog(final String phoneNumber) {
        // The message is the raw phone number. Tapping yes logs an analytics event and dials
        // through PhoneUtils, and tapping no logs a separate event and closes the dialog.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        dialog.setTitle(R.string.rent_detail_call_title);
        dialog.setMessage(phoneNumber);
        dialog.setPositiveButton(R.string.rent_detail_call_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsTracker.trackEvent("新楼盘", "电话按钮");

                PhoneUtils.call(DevelopmentDetailActivity.this.context, phoneNumber);
            }
        });
        dialog.setNegativeButton(R.string.rent_detail_call_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsTracker.trackEvent("新楼盘", "取消按钮");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles the two views registered in bindViews. Tour media opens only when hasTourMedia
        // finds a usable URL after filtering, and the community intro opens only once a
        // development is loaded.
        switch (v.getId()) {
            case R.id.ll_media_info:
                if (hasTourMedia()) {
                    PropertyMediaActivity.launch(context, (ArrayList) development.v_tour_url);
                }
                break;
            case R.id.rl_community_intro:
                if (development == null) {
                    break;
                }
                communityFragment = CommunityIntroFragment.newInstance(development.community_intro_url);
                communityFragment.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews can find views. Context must be stored before
        // loadDevelopment, because binding uses it.
        setContentView(R.layout.activity_development_detail);
        context = this;
        bindViews();
        loadDevelopment();
    }
}
