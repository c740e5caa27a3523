/*
 * Shows one house service listing: a square image pager with a position label, title, remarks, an
 * optional details section, feature tags and three contact buttons. onCreate binds the views,
 * wires the toolbar, scroll, pager and button listeners, then reads the intent. A serialized
 * preview bean is bound at once, and when a post id is present a detail request rebinds the screen
 * with the first item the server returns. serviceDetail holds the bean bound last, and the call,
 * email and WeChat handlers read it and do nothing while it is null. Scrolling fades in the
 * toolbar and status bar colour, moves the images at half speed and slides the bottom action bar
 * in or out.
 */
package ca.fentator.homapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.HouseServiceDetailResponse;
import ca.fentator.homapp.models.responses.HouseServiceListResponse;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.EmailUtils;
import ca.fentator.homapp.utils.PhoneUtils;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.CustomTagContainerLayout;
import ca.fentator.homapp.views.adapters.PhotoPagerAdapter;
import ca.fentator.homapp.views.widgets.ObservableScrollView;
import ca.fentator.homapp.views.widgets.ScrollViewListener;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HouseServiceDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the post id; when it is non-empty, the id is sent to the detail
     * request.
     */
    private static final String POST_ID_EXTRA = "post_id";
    /**
     * Intent extra key for a serialized list bean, bound right away so the page has content before
     * the detail request returns.
     */
    private static final String PREVIEW_DATA_EXTRA = "preview_data";

    private ObservableScrollView scrollView;
    private ViewPager imagePager;
    private TextView indicatorText;
    private TextView titleText;
    private TextView descText;

    private TextView rangeText;
    private LinearLayout actionContainer;
    private TextView callAgentButton;
    private TextView emailAgentButton;
    private TextView wechatAgentButton;

    private NestedToolbar toolbar;

    private CustomTagContainerLayout featureListView;

    private Context context;

    /**
     * The bean currently on screen, first the preview and then the server copy. The contact
     * dialogs read their name, phone and email from it at click time.
     */
    private HouseServiceListResponse.DataListBean serviceDetail;

    // Parallax parameters
    private int parallaxImageHeight;
    /**
     * Minimum change in scroll position, in pixels, between two scroll events before the bottom
     * action bar is moved; smaller moves leave it where it is.
     */
    private final static int PARALLAX_SCROLL_THRESHOLD = 25;
    private PhotoPagerAdapter imageAdapter;


    /**
     * The context is cast to AppCompatActivity to set the transition animation, so a caller must
     * pass such an activity or the cast throws after the activity has already been started.
     */
    public static void start(Context context, String postId, HouseServiceListResponse.DataListBean serviceDetail) {
        Intent intent = new Intent(context, HouseServiceDetailActivity.class);
        intent.putExtra(POST_ID_EXTRA, postId);
        intent.putExtra(PREVIEW_DATA_EXTRA, serviceDetail);
        context.startActivity(intent);
        ((AppCompatActivity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * A null or empty value disables the button and greys its text, and any other value enables it
     * with the blue colour. A disabled view gets no clicks, so its dialog cannot open.
     */
    private void updateContactButton(TextView button, String data) {
        if (TextUtils.isEmpty(data)) {
            button.setEnabled(false);
            button.setTextColor(0xffaaaaab);
        } else {
            button.setEnabled(true);
            button.setTextColor(0xff3d80b4);
        }
    }

    private void bindProperty(final HouseServiceListResponse.DataListBean property) {
        // Background images
        List<String> imageUrls = new ArrayList<>();
        // A null or empty image list leaves the pager with an empty adapter instead of failing.
        if (property.business_images_array != null && property.business_images_array.size() > 0) {
            imageUrls.addAll(property.business_images_array);
        }
        imageAdapter = new PhotoPagerAdapter(context, imageUrls);
        imagePager.setAdapter(imageAdapter);

        // The label is the 1-based current page over the image count. For example, 3 images with
        // item 0 selected gives "1/3", and no images gives "0/0".
        int max = imageUrls.size();
        int curr = 0;
        if (max > 0) {
            curr = imagePager.getCurrentItem() + 1;
        }
        indicatorText.setText("" + curr + "/" + max);

        titleText.setText(property.title);
        descText.setText(property.public_remarks);

        // The section title is hidden and the range text is cleared when there are no details,
        // so a re-bind does not keep what the previous bind showed.
        if (!TextUtils.isEmpty(property.service_details)) {
            rangeText.setText(property.service_details);
            findViewById(R.id.range_title).setVisibility(View.VISIBLE);
        } else {
            rangeText.setText("");
            findViewById(R.id.range_title).setVisibility(View.GONE);
        }

        featureListView.setTags(property.features);

        // The WeChat id is written as-is, so a null id leaves this view empty.
        TextView wechatAccount = (TextView) findViewById(R.id.rent_detail_wc_account);
        wechatAccount.setText(property.contact_wechat_id);


        // Each button follows its own field, so a re-bind from the server can enable a button that
        // the preview left disabled, or the reverse.
        updateContactButton(callAgentButton, property.contact_phone);
        updateContactButton(wechatAgentButton, property.contact_wechat_id);
        updateContactButton(emailAgentButton, property.contact_email);
    }

    /**
     * Caches every view used later. It must run before initViews and readIntentExtras, because
     * both read these fields.
     */
    private void bindViews() {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        imagePager = (ViewPager) findViewById(R.id.property_image_pager);
        indicatorText = (TextView) findViewById(R.id.indicator_text);
        titleText = (TextView) findViewById(R.id.property_title);
        descText = (TextView) findViewById(R.id.desc_text);
        rangeText = (TextView) findViewById(R.id.range_text);
        actionContainer = (LinearLayout) findViewById(R.id.property_action_container);
        callAgentButton = (TextView) findViewById(R.id.call_agent_button);
        emailAgentButton = (TextView) findViewById(R.id.email_agent_button);
        wechatAgentButton = (TextView) findViewById(R.id.wechat_agent_button);
        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        featureListView = (CustomTagContainerLayout) findViewById(R.id.feature_list_view);
    }

    private void readIntentExtras() {
        // The scroll listener divides by this height. It is set here, after the listeners are
        // attached, which works because scroll events only arrive once the user scrolls.
        parallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
        if (getIntent() != null) {
            String postId = getIntent().getStringExtra(POST_ID_EXTRA);

            // This is null when the extra is absent, and then nothing is bound until the detail
            // request succeeds.
            HouseServiceListResponse.DataListBean previewData = (HouseServiceListResponse.DataListBean) getIntent().getSerializableExtra(PREVIEW_DATA_EXTRA);
            serviceDetail = previewData;
            if (serviceDetail != null) {
                bindProperty(serviceDetail);
            }
            if (!TextUtils.isEmpty(postId)) {
                loadServiceDetail(postId);
            }
        }
    }

    private void initViews() {
        setupToolbar();
        setupScrollListener();
        setupImagePager();
        setupContactButtons();
    }

    /**
     * Shows the loading indicator for the request and hides it on both outcomes. Only a reply with
     * success "Y" and at least one data item replaces the bean; any other reply keeps what the
     * preview showed.
     */
    private void loadServiceDetail(String postId) {
        showLoading();
        String locale = LocaleHelper.getSelectedLanguage(context);
        ApiManager.getInstance().getHouseService().getServiceDetail(locale, postId)
                .enqueue(new ApiCallback<HouseServiceDetailResponse>() {

                    @Override
                    public void onFailure(Call<HouseServiceDetailResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<HouseServiceDetailResponse> call, Response<HouseServiceDetailResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        HouseServiceDetailResponse body = response.body();
                        if (body != null && body.success.equals("Y")) {
                            if (body.data != null && body.data.size() > 0) {
                                // Only the first element of the returned list is used.
                                serviceDetail = body.data.get(0);
                                bindProperty(serviceDetail);
                            }
                        }
                    }
                });
    }

    private void setupContactButtons() {
        // Each handler runs only while its button is enabled, which updateContactButton controls
        // from the bound bean.
        callAgentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void setupScrollListener() {
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // set toolbar alpha (color)
                int accentColor = ContextCompat.getColor(context, R.color.colorPrimary);

                // The colour fades in over the image height. For example, with a height of 600 px,
                // y = 300 gives alpha 0.5 and any y of 600 or more gives 1.
                float alpha = Math.min(1f, (float) y / (float) parallaxImageHeight);
                toolbar.setBackgroundColor(ViewUtils.getColorWithAlpha(alpha, accentColor));
                toolbar.getChildAt(0).setBackgroundColor(ViewUtils.getColorWithAlpha(alpha, accentColor));

                // set status bar color
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(ViewUtils.getColorWithAlpha(alpha, accentColor));
                }

                // parallax image transition
                imagePager.setTranslationY(y / 2);

                // animate show/hide bottom action bar
                int dy = (oldy - y);
                // dy is positive when the scroll position moved back toward the top. A move of
                // more than 25 px that way shows the bar, and a move of more than 25 px down
                // slides it off by its own height.
                if (dy > PARALLAX_SCROLL_THRESHOLD) {
                    actionContainer.animate().setDuration(500).translationY(0);
                } else if (dy < -PARALLAX_SCROLL_THRESHOLD) {
                    actionContainer.animate().setDuration(500).translationY(actionContainer.getHeight());
                }

                // show bottom action bar when scrolled to the end
                ObservableScrollView pageScrollView = HouseServiceDetailActivity.this.scrollView;
                // True when the bottom of the last child is inside the visible area. For example,
                // child bottom 2000, view height 800 and scrollY 1200 give 0, so the bar is shown.
                boolean loadedAll = (pageScrollView.getChildAt(pageScrollView.getChildCount() - 1).getBottom() - (pageScrollView.getHeight() + pageScrollView.getScrollY())) <= 0;
                if (loadedAll) {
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
                // Starts the scroll view's own scroll check once the finger lifts. Returning false
                // lets the scroll view still handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.startScrollCheck();
                }
                return false;
            }
        });
    }

    private void setupToolbar() {
        toolbar.setHasBackButton(this);
        int accentColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // Starts at alpha 0, which matches what the scroll listener computes at y = 0, so the bar
        // only gains colour as the page scrolls.
        toolbar.setBackgroundColor(ViewUtils.getColorWithAlpha(0, accentColor));
        toolbar.getChildAt(0).setBackgroundColor(ViewUtils.getColorWithAlpha(0, accentColor));
    }

    private void setupImagePager() {
        // Sizes the pager as a square, screen width by screen width.
        RelativeLayout.LayoutParams imagePagerContainerParams =
                new RelativeLayout.LayoutParams(
                        ViewUtils.getScreenWidth(this),
                        ViewUtils.getScreenWidth(this));
        imagePager.setLayoutParams(imagePagerContainerParams);

        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    private void showCallDialog() {
        // Returns without a dialog until some bean has been bound.
        if (serviceDetail == null) {
            return;
        }

        final String phone;
        String contact = serviceDetail.contact_name;
        phone = serviceDetail.contact_phone;

        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        b.setTitle(R.string.rent_detail_call_title);
        // A null or empty name shows as blank. The phone is joined to an empty string, so a null
        // phone shows as "null".
        b.setMessage(String.format(getResources().getString(R.string.rent_detail_call_msg),
                TextUtils.isEmpty(contact) ? "" : contact,
                "" + phone));
        b.setPositiveButton(R.string.rent_detail_call_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Uses the phone captured when the dialog was built, not one from a later re-bind.
                PhoneUtils.call(context, phone);
            }
        });
        b.setNegativeButton(R.string.rent_detail_call_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        b.show();
    }

    /**
     * This reuses the call dialog's title and message strings with the email address in the phone
     * slot. A null email shows as "null" here, while a null name shows as blank.
     */
    private void showEmailDialog() {
        if (serviceDetail == null) {
            return;
        }

        final String email;
        String contact = serviceDetail.contact_name;
        email = serviceDetail.contact_email;

        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        b.setTitle(R.string.rent_detail_call_title);
        b.setMessage(String.format(getResources().getString(R.string.rent_detail_call_msg),
                TextUtils.isEmpty(contact) ? "" : contact,
                "" + email));
        b.setPositiveButton(R.string.rent_detail_email_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The cast holds because context is this activity, set in onCreate.
                EmailUtils.sendEmail((Activity) context, email);
            }
        });
        b.setNegativeButton(R.string.rent_detail_email_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        b.show();
    }

    private void toggleActionDescription() {
        // Until a bean is bound the panel stays as the layout defines it; after that each click
        // flips it between shown and gone.
        if (serviceDetail == null) {
            return;
        }
        LinearLayout actionDescView = (LinearLayout) findViewById(R.id.property_action_desc);
        if (actionDescView.getVisibility() == View.GONE) {
            actionDescView.setVisibility(View.VISIBLE);
        } else {
            actionDescView.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters: context is set first because the setup and bind steps use it, and views
     * are bound before anything reads them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_service_detail);
        context = this;
        bindViews();
        initViews();
        readIntentExtras();
    }


}
