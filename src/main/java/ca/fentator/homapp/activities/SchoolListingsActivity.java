/*
 * School catchments ranked by the server, filtered by city, level and ranking order from the menus
 * the response carries. A school row opens SchoolDetailActivity (SchoolListAdapter), and Browse
 * More at the end loads the next page.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import common.base.config.paging.PageConfig;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.CatchmentResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.SchoolListAdapter;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import retrofit2.Call;
import retrofit2.Response;

public class SchoolListingsActivity extends BaseActivity implements View.OnClickListener,
        SpinnerTextAdapter.OnItemSelectedListener, SchoolListAdapter.SchoolBrowseMoreListener {

    private SchoolListAdapter adapter;
    private TextView infoText;
    private TextView cityText;
    private TextView levelText;
    private TextView orderText;
    private Spinner citySpinner;
    private Spinner levelSpinner;
    private Spinner orderSpinner;
    private SpinnerTextAdapter cityAdapter;
    private SpinnerTextAdapter levelAdapter;
    private SpinnerTextAdapter orderAdapter;

    /** The filter menus of the last response; a selection maps back to their slugs. */
    private CatchmentResponse.Filter cities;
    private CatchmentResponse.Filter levels;
    private CatchmentResponse.Filter orders;
    /**
     * The slug of the chosen city; null until a city is picked, and it is sent as is in every
     * request.
     */
    private String city;
    private String level;
    private String order;
    /**
     * The last page that loaded successfully; Browse More asks for the one after it.
     */
    private int pageIndex = 0;

    /**
     * One listener serves all three spinners, so the spinner id is kept in each adapter to tell
     * the filters apart in onItemSelected.
     */
    private SpinnerTextAdapter setupFilter(Spinner spinner, int spinnerId) {
        // Starts with no items; the names arrive with the first successful response.
        SpinnerTextAdapter spinnerAdapter = new SpinnerTextAdapter(spinner, context, new String[0], spinnerId);
        spinnerAdapter.setOnItemSelectedListener(this);
        spinner.setAdapter(spinnerAdapter);
        return spinnerAdapter;
    }

    private void initViews() {
        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.school_listings_title);
        toolbar.setHasBackButton(this);

        infoText = findViewById(R.id.info_text);
        cityText = findViewById(R.id.city_text);
        levelText = findViewById(R.id.level_text);
        orderText = findViewById(R.id.order_text);
        citySpinner = findViewById(R.id.city_spinner);
        levelSpinner = findViewById(R.id.level_spinner);
        orderSpinner = findViewById(R.id.order_spinner);
        // Each label opens its spinner through onClick.
        cityText.setOnClickListener(this);
        levelText.setOnClickListener(this);
        orderText.setOnClickListener(this);
        cityAdapter = setupFilter(citySpinner, R.id.city_spinner);
        levelAdapter = setupFilter(levelSpinner, R.id.level_spinner);
        orderAdapter = setupFilter(orderSpinner, R.id.order_spinner);

        RecyclerView list = findViewById(R.id.school_list);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new SchoolListAdapter(context);
        adapter.setBrowseMoreListener(this);
        list.setAdapter(adapter);
    }

    /**
     * Names keep the order of the options, so the position reported on selection is also the index
     * of the matching slug.
     */
    private static String[] names(CatchmentResponse.Filter filter) {
        String[] names = new String[filter.options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = filter.options.get(i).name;
        }
        return names;
    }

    private void showFilters(CatchmentResponse rsp) {
        // Only the menus present in the response are replaced; a missing menu keeps its earlier
        // options and the positions mapped to them.
        if (rsp.cities != null) {
            cities = rsp.cities;
            cityAdapter.setItems(names(cities));
        }
        if (rsp.levels != null) {
            levels = rsp.levels;
            levelAdapter.setItems(names(levels));
        }
        if (rsp.orders != null) {
            orders = rsp.orders;
            orderAdapter.setItems(names(orders));
        }
    }

    private void loadPage(final int page) {
        showLoading();
        ApiManager.getInstance().getPropertiesService()
                .getCatchmentList(LocaleHelper.getSelectedLanguage(context), city, level, order,
                        page * PageConfig.PAGE_SIZE, PageConfig.PAGE_SIZE)
                .enqueue(new ApiCallback<CatchmentResponse>() {
                    @Override
                    public void onFailure(Call<CatchmentResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<CatchmentResponse> call, Response<CatchmentResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        CatchmentResponse rsp = response.body();
                        if (rsp != null && rsp.isSuccess()) {
                            // Updated only on success, so a failed Browse More asks for the same
                            // page again next time.
                            pageIndex = page;
                            // Page 0, used by the first load and every filter change, starts the
                            // list afresh; later pages are appended.
                            if (page == 0) {
                                adapter.clearSchools();
                            }
                            showFilters(rsp);
                            adapter.setDisclaimerText(rsp.disclaimer);
                            adapter.addSchools(rsp.schools);
                            // Browse More stays visible while the adapter holds fewer items than
                            // the server's total; for example, 20 items against 45 results keeps
                            // it visible.
                            adapter.setShowBrowseMore(adapter.getItemCount() < rsp.results_found);
                            infoText.setText(getString(R.string.school_count_text, rsp.results_found));
                        } else if (rsp != null) {
                            infoText.setText(rsp.error_message);
                        }
                    }
                });
    }

    @Override
    public void onItemSelected(int spinnerId, String title, int position) {
        if (spinnerId == R.id.city_spinner) {
            cityAdapter.setSelectedPosition(position);
            cityText.setText(title);
            // The position indexes the options kept from the last response, so the slug matches
            // the name the user tapped.
            city = cities.options.get(position).slug;
        } else if (spinnerId == R.id.level_spinner) {
            levelAdapter.setSelectedPosition(position);
            levelText.setText(title);
            level = levels.options.get(position).slug;
        } else if (spinnerId == R.id.order_spinner) {
            orderAdapter.setSelectedPosition(position);
            orderText.setText(title);
            order = orders.options.get(position).slug;
        }
        // Any filter change reloads from the first page, which clears the earlier results.
        loadPage(0);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three labels are ignored.
        switch (v.getId()) {
            case R.id.city_text:
                citySpinner.performClick();
                break;
            case R.id.level_text:
                levelSpinner.performClick();
                break;
            case R.id.order_text:
                orderSpinner.performClick();
                break;
        }
    }

    @Override
    public void onBrowseMoreClick() {
        // Builds on pageIndex, which only advances once a page has loaded.
        loadPage(pageIndex + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_listings);
        // The views must exist before the first load, since its callback fills the spinners and
        // the list.
        initViews();
        loadPage(0);
    }
}
