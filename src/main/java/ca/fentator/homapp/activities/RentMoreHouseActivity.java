/*
 * The other rentals of the company that posted a rental, paged by Browse More. A row opens its
 * detail without the "find more" button, so the company list is not opened again from itself.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import common.base.config.paging.PageConfig;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.models.responses.RentListingsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.RentListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RentMoreHouseActivity extends BaseActivity implements RentListAdapter.OnItemSelectListener,
        RentListAdapter.OnBrowseMoreListener {

    private static final String RENT_PROPERTY_EXTRA_KEY = "rent_property";

    /**
     * Taken from the verified account when there is one, otherwise from the rental's own
     * company_id.
     */
    private String companyId;
    private RentListAdapter adapter;
    private TextView infoText;
    /**
     * The last page that loaded successfully. Browse More asks for the next one, so a page that
     * failed is requested again on the next click.
     */
    private int pageIndex = 0;

    public static void start(Context context, RentProperty property) {
        Intent intent = new Intent(context, RentMoreHouseActivity.class);
        // The whole rental travels as a Serializable extra; onCreate reads its company fields
        // back.
        intent.putExtra(RENT_PROPERTY_EXTRA_KEY, property);
        context.startActivity(intent);
    }

    /**
     * Pages by offset: page × PAGE_SIZE, fetching PAGE_SIZE rows. For example, page 2 with a
     * PAGE_SIZE of 20 starts at row 40.
     */
    private void loadPage(final int page) {
        showLoading();
        ApiManager.getInstance().getRentalService()
                .getCompanyRentList(companyId, LocaleHelper.getSelectedLanguage(context),
                        page * PageConfig.PAGE_SIZE, PageConfig.PAGE_SIZE)
                .enqueue(new ApiCallback<RentListingsResponse>() {
                    @Override
                    public void onFailure(Call<RentListingsResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<RentListingsResponse> call, Response<RentListingsResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        RentListingsResponse rsp = response.body();
                        if (rsp != null && rsp.isSuccess()) {
                            // Advances only on success, so pageIndex never moves past a page that
                            // failed.
                            pageIndex = page;
                            // The total result count goes to the adapter as the Browse More
                            // threshold. Rows are appended rather than replaced, so pages
                            // accumulate. A failed reply with no body leaves the info text
                            // unchanged.
                            adapter.setBrowseMoreThreshold(rsp.results_found);
                            adapter.addProperties(rsp.properties);
                            infoText.setText(getString(R.string.rent_count_text, rsp.results_found, rsp.today_results_found));
                        } else if (rsp != null) {
                            infoText.setText(rsp.error_message);
                        }
                    }
                });
    }

    @Override
    public void onItemSelected(boolean selectionMode, RentProperty property, int position) {
        RentDetailActivity.pendingProperty = property;
        // No find-more flag is set, so getBooleanExtra in the detail falls back to false.
        startActivity(new Intent(context, RentDetailActivity.class));
    }

    @Override
    public void onBrowseMoreClick() {
        loadPage(pageIndex + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_more_house);
        RentProperty property = (RentProperty) getIntent().getSerializableExtra(RENT_PROPERTY_EXTRA_KEY);
        // When verified_account is present, it supplies both the id here and the company name in
        // the title.
        companyId = property.verified_account != null ? property.verified_account.company_id : property.company_id;

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.rent_more_house_title,
                property.verified_account != null ? property.verified_account.company_name : property.company_name));
        toolbar.setHasBackButton(this);

        infoText = findViewById(R.id.info_text);
        RecyclerView list = findViewById(R.id.rent_listings);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new RentListAdapter(context, new ArrayList<RentProperty>());
        adapter.setOnItemSelectListener(this);
        adapter.setOnBrowseMoreListener(this);
        list.setAdapter(adapter);

        // Fetches the first page at offset 0; later pages come only from Browse More.
        loadPage(0);
    }
}
