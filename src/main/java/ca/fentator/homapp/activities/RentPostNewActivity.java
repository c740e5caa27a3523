/*
 * Runs a multi-page wizard that posts a rental listing of one of four types, chosen by an integer
 * intent extra. All pages share one request object that each page fills in. A delayed Handler loop
 * saves that request as JSON under a per-type key every second, so a later visit can restore it.
 * Next and previous move between pages, skipping the optional detail page when needed. Publish
 * first uploads the chosen photos, then sends the filled request to the endpoint that matches the
 * rent type and shows a success or failure dialog.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.locale.LocaleHelper;
import app.locale.SystemPrefs;
import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.BindableFormFragment;
import ca.fentator.homapp.fragments.RentPostAssignmentInfoFragment;
import ca.fentator.homapp.fragments.RentPostAssignmentMoreFragment;
import ca.fentator.homapp.fragments.RentPostCommercialInfoFragment;
import ca.fentator.homapp.fragments.RentPostCommercialMoreFragment;
import ca.fentator.homapp.fragments.RentPostContactFragment;
import ca.fentator.homapp.fragments.RentPostHomeStayInfoFragment;
import ca.fentator.homapp.fragments.RentPostResidentialInfoFragment;
import ca.fentator.homapp.fragments.RentPostResidentialMoreFragment;
import ca.fentator.homapp.fragments.RentPostSummaryFragment;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.RentPostAssignmentRequest;
import ca.fentator.homapp.models.requests.RentPostBaseRequest;
import ca.fentator.homapp.models.requests.RentPostCommercialRequest;
import ca.fentator.homapp.models.requests.RentPostHomeStayRequest;
import ca.fentator.homapp.models.requests.RentPostResidentialRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.CallbackHolder;
import ca.fentator.homapp.network.UploadConfig;
import ca.fentator.homapp.utils.FilterUtils;
import ca.fentator.homapp.views.adapters.FragmentListAdapter2;
import ca.fentator.homapp.views.widgets.CustomViewPager;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/***
 * Activity for posting a rental listing.
 *
 * Pages:
 * 1. RentPostSummaryFragment - choose summary pictures
 * 2. The info fragment of the chosen rent type - a form for basic rent info
 *    The more fragment of the chosen rent type - a form for more details, which can be skipped
 *    (home stay has no more fragment)
 * 3. RentPostContactFragment - the contact info
 */
public class RentPostNewActivity extends BaseActivity implements BindableFormFragment.RefreshListener, BindableFormFragment.ErrorListener {

    /**
     * Intent key for the rent type. Values 1 to 4 select assignment, residential, commercial or
     * home stay in both createFragments and submitRequest. When the extra is missing it reads as
     * -1 and onCreate stops before building any pages.
     */
    public static final String EXTRA_RENT_TYPE = "rent_type";

    private NestedToolbar toolbar;
    private CustomViewPager viewPager;
    private FragmentListAdapter2 adapter;

    private List<Fragment> fragments;
    /**
     * Single form object shared by every page. createFragments creates it or restores it from the
     * draft, the pages write into it through collectValidRequest or collectRequest, and
     * submitRequest sends it.
     */
    private RentPostBaseRequest request;
    /**
     * Picture list taken from the summary page each time Next is pressed there, and later handed
     * to the upload in submitPost.
     */
    private List<String> photoUrls;

    private TextView previousText;
    private TextView nextText;
    private TextView publishText;

    /**
     * Used only for the one-time delayed selection of the first page, and cleared in onDestroy.
     */
    private Handler delayHandler;
    private Context context;

    // the draft key with its type. e.x.: rent_request_1
    private final String draftKeyPrefix = "rent_request_";

    // the rent type passed in the intent
    private int rentType = 1;

    // default rent type value
    private final int defaultRentType = 1;

    /**
     * Every page change goes through here, whether it comes from a button, from onRefresh or from
     * the delayed first-page call in initViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // cancel all the pending delay calls to save request data
            removeSaveCallbacks();

            // Pushes the shared request into the new page, so values entered on other pages or
            // restored from the draft show up there.
            BindableFormFragment fragment = (BindableFormFragment) fragments.get(position);
            fragment.showRequest(request);
            toolbar.setTitle(fragment.getScreenName());

            // The last page, which is always the contact page, shows Publish in place of Next.
            if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                publishText.setVisibility(View.VISIBLE);
                nextText.setVisibility(View.GONE);
            } else {
                publishText.setVisibility(View.GONE);
                nextText.setVisibility(View.VISIBLE);
            }

            // The autosave loop is cancelled at the top of this method and restarted here, so the
            // next save reads the newly selected page.
            scheduleSave();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rent_post_new);

        context = this;
        initToolbar();

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A default of -1 marks a missing type. The early return leaves the activity showing only
        // the toolbar.
        rentType = intent.getIntExtra(EXTRA_RENT_TYPE, -1);
        if (rentType == -1) {
            return;
        }
        // Builds the fragments and the request, so it must run before any button handler can read
        // them.
        initViewPager();
        initButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending first-page call and the repeating autosave, so neither runs after the
        // activity is gone.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        removeSaveCallbacks();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initButtons() {
        previousText = (TextView) findViewById(R.id.previous_text);
        nextText = (TextView) findViewById(R.id.next_text);
        publishText = (TextView) findViewById(R.id.publish_text);

        previousText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the contact page of types 1 to 3 this steps back two pages to the info
                // page. For example, with four pages it goes from position 3 to position 1.
                // Otherwise it steps back one page.
                int position = viewPager.getCurrentItem();
                BindableFormFragment currentFragment = (BindableFormFragment) fragments.get(position);
                if (needsSkipBack(currentFragment)) {
                    position = position - 2;
                    if (position >= 0) {
                        viewPager.setCurrentItem(position);
                    }
                } else {
                    position = position - 1;
                    if (position >= 0) {
                        viewPager.setCurrentItem(position);
                    } else if (viewPager.getCurrentItem() == 0) {
                        finish();
                    }
                }
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewPager.getCurrentItem();
                BindableFormFragment currentFragment = (BindableFormFragment) fragments.get(position);
                // Copies the current page into the shared request and returns whether the page
                // passed its checks.
                boolean correct = currentFragment.collectValidRequest(request, true);
                // The summary page also needs at least one picture. The list is refreshed even
                // when the form is invalid, and an empty list stops here with the generic toast.
                if (currentFragment instanceof RentPostSummaryFragment) {
                    List<String> pics = ((RentPostSummaryFragment) currentFragment).getPhotoUrls();
                    photoUrls.clear();
                    photoUrls.addAll(pics);
                    if (photoUrls.size() <= 0) {
                        showInvalidToast(null);
                        return;
                    }
                }

                if (correct) {
                    // Info pages of types 1 to 3 jump over the optional detail page. For a
                    // residential post the pages are summary 0, info 1, more 2 and contact 3, so
                    // Next on 1 goes to 3, because 1 < 4 - 2.
                    if (isInfoFragment(currentFragment)) {
                        if (position < adapter.getCount() - 2) {
                            viewPager.setCurrentItem(position + 2);
                        }
                    } else {
                        // Every other page advances one step. This includes the home stay info
                        // page, which is followed directly by contact.
                        if (position < adapter.getCount() - 1) {
                            viewPager.setCurrentItem(position + 1);
                        }
                    }
                }
            }
        });

        publishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewPager.getCurrentItem();
                BindableFormFragment currentFragment = (BindableFormFragment) fragments.get(position);
                // Only the last page is checked here; earlier pages were checked when Next left
                // them.
                boolean correct = currentFragment.collectValidRequest(request, true);
                if (correct) {
                    onPublishClicked();
                }
            }
        });
    }

    private void initToolbar() {
        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(getString(R.string.rent_listing_type));
    }

    private void initViewPager() {
        photoUrls = new ArrayList<>();

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // With swiping turned off, pages change only through the buttons, onRefresh or the delayed
        // call below.
        viewPager.setHorizontalScrollDisabled(true);
        // Also creates or restores the request field for this rent type.
        fragments = createFragments(rentType);

        toolbar.setTitle(getString(R.string.rent_post_title_summary));
        // Every page reports refresh requests and missing fields back to this activity.
        for (int i = 0; i < fragments.size(); i++) {
            ((BindableFormFragment) fragments.get(i)).setRefreshListener(this);
            ((BindableFormFragment) fragments.get(i)).setErrorListener(this);
        }
        adapter = new FragmentListAdapter2(getSupportFragmentManager(), fragments);
        viewPager.setHorizontalScrollDisabled(true);
        // Keeps every page alive, so a fragment is not recreated when it is selected again.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // if current page is not the first page, it will not be refreshed.
        delayHandler = new Handler();
        // Setting the adapter fires no selection for page 0, so this simulates it after one second
        // to fill the first page and start the autosave.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(0);
            }

        }, 1000);
    }


    /**
     * Upload pictures to server.
     * The pictures will be upload first to get the album url from server.
     * So remember to submit request after getting the url.
     */
    private void submitPost() {
        // Photos are uploaded first, and the returned list is what submitRequest stores as the
        // album. An upload failure goes straight to the failure dialog.
        showLoading();
        ApiManager.getInstance().getNotificationService()
            .upload(UploadConfig.RENT_PHOTO, photoUrls, new CallbackHolder.UploadCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> list) {
                    submitRequest(list);
                }

                @Override
                public void onFailure(Exception e) {
                    onPostFailure();
                }
            });
    }

    /**
     * Submit request to server.
     */
    public void submitRequest(List<String> albumUrls) {
        // Fills the server-side fields just before sending. The language is "C" when Chinese is
        // selected and "E" otherwise.
        Integer userId = UserManager.getInstance().getUserInfo().getUserId();
        String lang = LocaleHelper.isChineseSelected(context) ? "C" : "E";
        String albumUrlArray = FilterUtils.joinList(albumUrls);
        request.album_array = albumUrlArray;
        request.user_id = userId;
        request.rental_lang = lang;
        request.handle();
        Call<ApiResponse> call = null;
        // Each cast matches the request class that createFragments built for the same rentType.
        switch (rentType) {
            case 1:
                call = ApiManager.getInstance().getRentalService().postAssignmentRent(
                    UserManager.getInstance().getToken(),
                    (RentPostAssignmentRequest) request);
                break;
            case 2:
                call = ApiManager.getInstance().getRentalService().postResidentialRent(
                    UserManager.getInstance().getToken(),
                    (RentPostResidentialRequest) request);
                break;
            case 3:
                call = ApiManager.getInstance().getRentalService().postCommercialRent(
                    UserManager.getInstance().getToken(),
                    (RentPostCommercialRequest) request);
                break;
            case 4:
                call = ApiManager.getInstance().getRentalService().postHomeStayRent(
                    UserManager.getInstance().getToken(),
                    (RentPostHomeStayRequest) request);
                break;
        }
        // A rent type outside 1 to 4 leaves no call, which is reported as a failure.
        if (call == null) {
            onPostFailure();
            return;
        }
        call.enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoading();
                // Success needs a body whose success field is exactly "Y"; anything else,
                // including a missing body, shows the failure dialog.
                if (response.body() != null && "Y".equals(response.body().success)) {
                    onPostSuccess();
                } else {
                    onPostFailure();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // onPostFailure also hides the loading indicator shown in submitPost.
                onPostFailure();
            }
        });
    }

    public void onPublishClicked() {
        submitPost();
    }

    /**
     * Handle the fragment's error position.
     */
    @Override
    public void onFieldError(String fieldName, View view) {
        // When the missing field's view is a TextView, its text names the field in the toast;
        // otherwise the generic message is shown.
        doShakeAnimation(view);
        if (view != null && view instanceof TextView) {
            showInvalidToast(((TextView) view).getText().toString());
        } else {
            showInvalidToast(null);
        }
    }

    /**
     * The selector and field's shaking animation.
     */
    public void doShakeAnimation(View view) {
        if (view == null) {
            return;
        }
        // Moves the view 10 pixels left and back. With 50 ms per run, 3 repeats and REVERSE mode
        // it plays 4 times, about 200 ms in all.
        TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(50);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        view.clearAnimation();
        view.startAnimation(animation);
    }


    /**
     * Moves from an info fragment to the next page when its form is valid.
     */
    @Override
    public void onRefresh() {
        // Unlike the Next button, a valid info page steps to position + 1, which is its optional
        // detail page. Pages that are not info pages ignore the call.
        int position = viewPager.getCurrentItem();
        BindableFormFragment currentFragment = (BindableFormFragment) fragments.get(position);
        boolean correct = currentFragment.collectValidRequest(request, true);
        if (correct && isInfoFragment(currentFragment)) {
            viewPager.setCurrentItem(position + 1);
        }
    }

    @Override
    public void onBackPressed() {
        showAlertDialog(getString(R.string.rent_post_back_tips),
            getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            },
            getString(R.string.exit),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the LocalCacheManager draft only. The per-type draft in SystemPrefs
                    // stays and is restored on the next visit.
                    LocalCacheManager.getInstance().clearRentPostDraft();
                    finish();
                }
            });
    }

    /**
     * Show a toast for an invalid field.
     */
    public void showInvalidToast(String text) {
        // With a field name the message includes it; with null or empty text the generic
        // invalid-form message is used.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, getString(R.string.rent_post_filed_un_valid, text), Toast.LENGTH_LONG)
                .show();
        } else {
            Toast.makeText(context, getString(R.string.rent_post_filed_un_valid2), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Everything is fine, release draft and finish activity.
     */
    private void onPostSuccess() {
        removeSaveCallbacks();
        // Storing an empty string makes createFragments start a new request next time instead of
        // restoring the posted one.
        SystemPrefs.putString2(context, draftKeyPrefix + rentType, "");
        showAlertDialog(getString(R.string.rent_post_success), null, null, getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalCacheManager.getInstance().clearRentPostDraft();
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Notify the user that posting failed.
     */
    public void onPostFailure() {
        hideLoading();
        showAlertDialog(getString(R.string.rent_post_failure), null, null, getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void removeSaveCallbacks() {
        saveHandler.removeCallbacksAndMessages(null);
    }

    private void scheduleSave() {
        // Cancelling first means only one save message is ever pending, so repeated calls delay
        // the save rather than stack it.
        removeSaveCallbacks();
        saveHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Save the form as a draft and reschedule the next save.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Always saves the page that is current when the message fires, not the page
                    // that scheduled it.
                    int position = viewPager.getCurrentItem();
                    BindableFormFragment currentFragment = (BindableFormFragment) fragments.get(position);
                    // Validity only colours the Next button. collectRequest then stores the page
                    // even when incomplete, so the draft keeps partial input.
                    boolean correct = currentFragment.collectValidRequest(request, false);
                    currentFragment.collectRequest(request);

                    String draft = new Gson().toJson(request);
                    // The draft key joins the prefix and the type, for example "rent_request_3"
                    // for commercial.
                    SystemPrefs.putString2(context, draftKeyPrefix + rentType, draft);
                    if (correct) {
                        nextText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        nextText.setTextColor(context.getResources().getColor(R.color.colorLine));
                    }
                    // Re-arms itself, so saving repeats every second until removeSaveCallbacks
                    // runs.
                    scheduleSave();
                }
                break;
            }
        }
    };

    /**
     * Create fragment by rent type.
     */
    private List<Fragment> createFragments(int rentType) {
        // The page order is always summary first and contact last. Types 1 to 3 have four pages
        // and home stay has three.
        List<Fragment> list = new ArrayList<>();
        list.add(new RentPostSummaryFragment());

        // Reads the draft for the current type, and a non-empty draft is parsed into that type's
        // request class.
        String draft = SystemPrefs.getString2(context, draftKeyPrefix + this.rentType);
        switch (rentType) {
            case 1:
                if (!TextUtils.isEmpty(draft)) {
                    request = new Gson().fromJson(draft, RentPostAssignmentRequest.class);
                } else {
                    request = new RentPostAssignmentRequest();
                }
                list.add(new RentPostAssignmentInfoFragment());
                list.add(new RentPostAssignmentMoreFragment());
                break;
            case 2:
                if (!TextUtils.isEmpty(draft)) {
                    request = new Gson().fromJson(draft, RentPostResidentialRequest.class);
                } else {
                    request = new RentPostResidentialRequest();
                }
                list.add(new RentPostResidentialInfoFragment());
                list.add(new RentPostResidentialMoreFragment());
                break;
            case 3:
                if (!TextUtils.isEmpty(draft)) {
                    request = new Gson().fromJson(draft, RentPostCommercialRequest.class);
                } else {
                    request = new RentPostCommercialRequest();
                }
                list.add(new RentPostCommercialInfoFragment());
                list.add(new RentPostCommercialMoreFragment());
                break;
            case 4:
                if (!TextUtils.isEmpty(draft)) {
                    request = new Gson().fromJson(draft, RentPostHomeStayRequest.class);
                } else {
                    request = new RentPostHomeStayRequest();
                }
                list.add(new RentPostHomeStayInfoFragment());
        }
        list.add(new RentPostContactFragment());
        return list;
    }

    /**
     * True only on the contact page of types that have a detail page. Previous then lands on the
     * info page instead of the optional detail page.
     */
    private boolean needsSkipBack(BindableFormFragment fragment) {
        if (fragment instanceof RentPostContactFragment) {
            int type = rentType;
            if (type == 1 || type == 2 || type == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * The home stay info page is left out on purpose. Contact follows it directly, so it uses the
     * normal one-step Next.
     */
    private boolean isInfoFragment(BindableFormFragment fragment) {
        return (fragment instanceof RentPostAssignmentInfoFragment)
            || (fragment instanceof RentPostResidentialInfoFragment)
            || (fragment instanceof RentPostCommercialInfoFragment);
    }

}
