/*
 * Shows the realtors for one listing and logs each contact attempt. onCreate reads the tracker
 * category, sys id and MLS number from the launching intent, attaches a vertical list to a
 * ListingRealtorAdapter, and starts one agent-list request. A successful reply fills the adapter's
 * listing and recommended groups and reveals the disclaimer footer. When the adapter reports that
 * the user picked an agent, a call record carrying the MLS number and that agent's phone is sent,
 * and its reply is left to ApiCallback. mlsNumber is set before the request starts, so it is
 * already known when the first agent can be picked.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Realtor;
import ca.fentator.homapp.models.requests.CallRecordRequest;
import ca.fentator.homapp.models.responses.CallRecordResponse;
import ca.fentator.homapp.models.responses.RealtorResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.DisclaimerLogoView;
import ca.fentator.homapp.views.adapters.ListingRealtorAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ContactAgentActivity extends BaseActivity {


    /**
     * Intent extra keys for the analytics category (a string), the listing sys id (a long) and the
     * MLS number (a string).
     */
    public static final String TRACKER_CATEGORY_KEY = "tracker_category";
    public static final String SYS_ID_EXTRA_KEY = "sys_id_extra_key";
    public static final String MLS_NUMBER_EXTRA_KEY = "mls_number_extra_key";

    private final static String TAG = ContactAgentActivity.class.getSimpleName();

    /**
     * Set once in onCreate from the intent, then used as the description of every call record and
     * handed to the adapter.
     */
    private String mlsNumber;
    private String trackerCategory;

    private RecyclerView realtorList;
    private ListingRealtorAdapter adapter;

    // Bottom part.
    private RelativeLayout disclaimerLayout;
    private TextView serviceAttributionText;
    private ImageView copyrightLogo;
    private TextView disclaimerText;
    private DisclaimerLogoView disclaimerLogo;

    private NestedToolbar toolbar;

    /**
     * Builds an mls call record for the chosen realtor. The user id is added only when a user is
     * logged in, the description is the listing's MLS number, and callOut is true only when the
     * realtor has a non-empty phone. Both callbacks only defer to ApiCallback, so the screen does
     * not change whatever the outcome.
     */
    private void sendCallRecord(Realtor realtor) {
        CallRecordRequest request = new CallRecordRequest();
        if (UserManager.getInstance().getUserInfo() != null) {
            request.setUserId(UserManager.getInstance().getUserInfo().getUserId());
        }
        request.setType("mls");
        request.setDescription(mlsNumber);
        request.setCallOut(!TextUtils.isEmpty(realtor.phone));
        request.setTargetPhone(realtor.phone);
        ApiManager.getInstance().getPropertiesService().createCallRecord(request)
                .enqueue(new ApiCallback<CallRecordResponse>() {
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
     * Looks up the layout views, then hides the footer texts and logos until a successful reply
     * supplies their content. setViewsVisibility has to run after these lookups, because it uses
     * the fields they set.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        realtorList = findViewById(R.id.realtor_list);
        disclaimerLayout = findViewById(R.id.rl_disclaimer);
        serviceAttributionText = findViewById(R.id.service_attribution_text);
        copyrightLogo = findViewById(R.id.copyright_logo);
        disclaimerText = findViewById(R.id.disclaimer_text);
        disclaimerLogo = findViewById(R.id.disclaimer_logo);
        setViewsVisibility(View.GONE);
    }

    /**
     * Shows the loading indicator, then asks for the realtors of this sys id in the selected app
     * language. The indicator is hidden on failure and on every response, so a failed or rejected
     * request leaves an empty list and a hidden footer.
     */
    private void loadRealtors(long sysId) {
        showLoading();
        ApiManager.getInstance().getPropertiesService()
                .getAgentList("r", sysId, LocaleHelper.getSelectedLanguage(this))
                .enqueue(new ApiCallback<RealtorResponse>() {
                    @Override
                    public void onFailure(Call<RealtorResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<RealtorResponse> call, Response<RealtorResponse> response) {
                        super.onResponse(call, response);
                        RealtorResponse rsp = response.body();
                        // Only a non-null body whose success flag is exactly "Y" fills the list;
                        // any other body goes straight to hiding the loader.
                        if (rsp != null && rsp.success.equals("Y")) {
                            RealtorResponse.Realtors realtors = response.body().realtors;
                            // The listing's realtors and the app's own agents go into the adapter
                            // as two separate groups.
                            adapter.addListingRealtors(realtors.listing_realtors);
                            adapter.addRecommendedRealtors(realtors.homapp_agents);
                            showRealtorInfo(rsp);
                        }
                        hideLoading();
                    }
                });
    }

    /**
     * Switches the four footer views together, so they are always either all shown or all hidden.
     */
    private void setViewsVisibility(int visibility) {
        serviceAttributionText.setVisibility(visibility);
        disclaimerLogo.setVisibility(visibility);
        disclaimerText.setVisibility(visibility);
        copyrightLogo.setVisibility(visibility);
    }

    private void showRealtorInfo(RealtorResponse rsp) {
        setViewsVisibility(View.VISIBLE);
        if (rsp.service_provided_by != null) {
            serviceAttributionText.setText(rsp.service_provided_by.text);
            disclaimerLogo.setLogo(rsp.service_provided_by.logo);
        }
        disclaimerText.setText(rsp.disclaimer);
        ImageLoader.load(context, -1, rsp.logo_url, copyrightLogo);
    }

    private void setupToolbar() {
        NestedToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setHasBackButton(this);
            toolbar.setTitle(R.string.contact_agent_text);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_agent);
        // This is null when the caller leaves out the extra, and it is passed to the adapter
        // unchanged.
        trackerCategory = getIntent().getStringExtra(TRACKER_CATEGORY_KEY);
        initViews();
        setupToolbar();

        realtorList = findViewById(R.id.realtor_list);
        realtorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ListingRealtorAdapter(this, new ArrayList<>());
        // Each agent the user picks in the list produces exactly one call record for that agent.
        adapter.setContactListener(new ListingRealtorAdapter.OnContactListener() {
            @Override
            public void onAgentSelected(Realtor realtor) {
                sendCallRecord(realtor);
            }
        });
        adapter.setCategory(trackerCategory);
        realtorList.setAdapter(adapter);

        // When the sys id extra is missing it defaults to 0, and that value is still sent to the
        // server.
        final long sysId = getIntent().getLongExtra(SYS_ID_EXTRA_KEY, 0);
        mlsNumber = getIntent().getStringExtra(MLS_NUMBER_EXTRA_KEY);
        adapter.setMlsNumber(mlsNumber);
        loadRealtors(sysId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends a screen view on every resume, so each return to this screen from another activity
        // counts as a new view.
        Tracker tracker = ((MainApplication) getApplication()).getTracker();
        tracker.setScreenName("预约看房界面");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
