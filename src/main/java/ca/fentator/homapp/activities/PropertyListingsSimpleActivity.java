/*
 * Shows property listings for the single catchment id passed in the intent, in a RecyclerView with
 * swipe-to-refresh and a "browse more" pager. loadProperties builds a fresh request through
 * buildPropertiesCall, which resets page to 0, and replaces the adapter contents. loadNextPage
 * copies the stored propertiesRequest with a larger offset and appends the results. Both choose
 * the logged-in or anonymous getPropertyList call from UserManager and the selected metro area
 * from CityManager. If the display language changes, the activity restarts itself by finishing and
 * relaunching its own intent.
 */
package ca.fentator.homapp.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.locale.LocaleHelper;

import common.base.config.paging.PageConfig;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.responses.PropertiesResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;
import ca.fentator.homapp.views.widgets.AnimatedFloatingActionLayout;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class PropertyListingsSimpleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    public static final String TAG = PropertyListingsSimpleActivity.class.getSimpleName();

    /**
     * Intent extra holding the catchment id. A value of -1 means it is absent, and onCreate then
     * finishes without loading.
     */
    public static final String CATCHMENT_ID_EXTRA = "catchment_id_extra";

    private PropertyListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private TextView infoText;

    /**
     * A page index, not an offset. buildPropertiesCall resets it to 0, and loadNextPage increments
     * it before each request.
     */
    private int page = 0;
    private ProgressDialog progressDialog;

    private PropertiesService propertiesService;

    private UserManager userManager;

    /**
     * The last request sent. loadNextPage copies it, so the language and catchment filter carry
     * over to later pages.
     */
    private PropertiesRequest propertiesRequest;

    /**
     * Captured in onCreate and compared in onResume to detect a language change made on another
     * screen.
     */
    private String language;

    private SwipeRefreshLayout refresher;

    private int catchmentId = -1;

    /**
     * Besides building the call, this resets page to 0, so from() is always 0 here. The catchment
     * filter is added only when an id is present.
     */
    private Call<PropertiesResponse> buildPropertiesCall(){

        page = 0;
        PropertiesRequest.PropertiesRequestBuilder propertiesRequestBuilder = new PropertiesRequest.PropertiesRequestBuilder();
        propertiesRequestBuilder.lang(LocaleHelper.getSelectedLanguage(this));
        propertiesRequestBuilder.from(page);

        if (catchmentId != -1){
            propertiesRequestBuilder.catchmentId(catchmentId);
        }

        propertiesRequest = propertiesRequestBuilder.createPropertiesRequest();

        Call<PropertiesResponse> listCall;
        // Logged-in users send their token and user id. Everyone else uses the overload without
        // credentials.
        if (userManager.isLoggedIn()) {
            listCall = propertiesService.getPropertyList(userManager.getToken(), propertiesRequest,
                    userManager.getUserInfo().getUserId(), CityManager.getInstance().getSelectedMetroAreaName());
        } else {
            listCall = propertiesService.getPropertyList(propertiesRequest, CityManager.getInstance().getSelectedMetroAreaName());
        }

        return listCall;
    }

    /**
     * Does nothing but clear the spinner when the adapter reports no more items.
     */
    private void loadNextPage() {

        if (adapter.hasMore()) {

            page++;

            // The offset is page times PageConfig.PAGE_COUNT. The first call sends PAGE_COUNT, the
            // second sends 2 × PAGE_COUNT, and so on.
            propertiesRequest = new PropertiesRequest.PropertiesRequestBuilder(propertiesRequest)
                    .from(page * PageConfig.PAGE_COUNT)
                    .createPropertiesRequest();

            Call<PropertiesResponse> moreListings;
            if (userManager.isLoggedIn()) {
                moreListings = propertiesService.getPropertyList(userManager.getToken(), propertiesRequest,
                        userManager.getUserInfo().getUserId(), CityManager.getInstance().getSelectedMetroAreaName());
            } else {
                moreListings = propertiesService.getPropertyList(propertiesRequest, CityManager.getInstance().getSelectedMetroAreaName());
            }

            // The refresh spinner doubles as the paging indicator. Every path below clears it.
            refresher.setRefreshing(true);
            moreListings.enqueue(new ApiCallback<PropertiesResponse>() {
                @Override
                public void onFailure(Call<PropertiesResponse> call, Throwable throwable) {

                    super.onFailure(call, throwable);
                    page--;
                    refresher.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<PropertiesResponse> call, Response<PropertiesResponse> response ) {

                    super.onResponse(call, response);

                    // A reply that is not "Y" appends nothing and leaves the current list as it
                    // is.
                    if (response.body() != null && response.body().success.equals("Y")) {
                        adapter.addProperties(response.body().properties);
                        adapter.setHasMore(response.body().hasMore());
                    } else {
                        page--;
                    }
                    refresher.setRefreshing(false);
                }
            });
        } else {
            refresher.setRefreshing(false);
        }
    }

    /**
     * The non-cancelable dialog blocks input until one of the callbacks dismisses it.
     */
    private void loadProperties(){
        progressDialog.show();
        infoText.setVisibility(View.GONE);
        buildPropertiesCall().enqueue(new ApiCallback<PropertiesResponse>() {
            @Override
            public void onFailure(Call<PropertiesResponse> call, Throwable throwable) {

                super.onFailure(call, throwable);

                refresher.setRefreshing(false);
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call<PropertiesResponse> call, Response<PropertiesResponse> response) {

                super.onResponse(call, response);

                // The list is cleared before the success check, so a failed reply leaves an empty
                // list with the error message shown. A network failure, by contrast, keeps the
                // existing items.
                adapter.clearProperties();

                if (response.body() != null && response.body().success.equals("Y")) {

                    PropertiesResponse propertiesResponse = response.body();

                    adapter.addProperties(propertiesResponse.properties);
                    adapter.setHasMore(propertiesResponse.hasMore());
                    adapter.setOnBrowseMoreListener(new PropertyListAdapter.BrowseMoreListener() {
                        @Override
                        public void onBrowseMoreClick() {

                            // The next page is requested only when refresher.isRefreshing() returns
                            // false.
                            if (!refresher.isRefreshing()) {
                                loadNextPage();
                            }
                        }
                    });

                    // Pull-to-refresh is enabled only after a successful load has completed.
                    refresher.setEnabled(true);

                    infoText.setVisibility(View.VISIBLE);
                    // Fills the count template with the total results and today's results from the
                    // reply.
                    infoText.setText(getString(R.string.property_count_text, response.body().results_found,
                            response.body().today_results_found));

                    recyclerView.scrollToPosition(0);
                } else {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(response.body() != null ? response.body().error_message : null);
                }

                refresher.setRefreshing(false);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Offers to switch to LocaleHelper.getLaunchLanguage. Accepting persists that choice and
     * restarts this activity by finishing and relaunching its own intent.
     */
    private void showLanguageDialog() {

        final String preferredLanguage = LocaleHelper.getLaunchLanguage(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.change_language_title);
        builder.setMessage(R.string.language_prompt);
        builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                LocaleHelper.persistSelectedLanguage(PropertyListingsSimpleActivity.this, preferredLanguage);
                Intent intent = getIntent();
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

    @Override
    public void onRefresh() {

        loadProperties();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_listings_simple);

        language = LocaleHelper.getSelectedLanguage(this);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setHasLanguageToggleButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showLanguageDialog();
            }
        });

        progressDialog = new ProgressDialog(this, R.style.CustomDialog);
        progressDialog.setTitle(R.string.loading_text);
        progressDialog.setMessage(getResources().getString(R.string.loading_message_text));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        infoText = (TextView) findViewById(R.id.info_text);

        recyclerView = (RecyclerView) findViewById(R.id.property_listings);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Starts empty; loadProperties fills it.
        adapter = new PropertyListAdapter(this, new ArrayList<>(), false);
        recyclerView.setAdapter(adapter);

        refresher = (SwipeRefreshLayout) findViewById(R.id.properties_refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        refresher.setOnRefreshListener(this);

        AnimatedFloatingActionLayout onTopArrow = (AnimatedFloatingActionLayout) findViewById(R.id.scroll_up_button);
        onTopArrow.attachToRecyclerView(recyclerView);
        onTopArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recyclerView.scrollToPosition(0);
            }
        });

        userManager = UserManager.getInstance();
        propertiesService = ApiManager.getInstance().getPropertiesService();

        // Without the extra, catchmentId stays -1 and the activity finishes before any request is
        // made.
        catchmentId = getIntent().getIntExtra(CATCHMENT_ID_EXTRA, -1);

        if (catchmentId != -1){

            toolbar.setTitle(R.string.catchment_listings_title);
            loadProperties();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        if (intent != null) {
            // If the new intent lacks the extra, catchmentId becomes -1 and the reload is sent
            // without a catchment filter.
            catchmentId = intent.getIntExtra(CATCHMENT_ID_EXTRA, -1);

            adapter.clearProperties();
            loadProperties();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Restart when the language was changed elsewhere
        if ((language != null) && (!language.equals(LocaleHelper.getSelectedLanguage(this)))) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
