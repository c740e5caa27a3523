/*
 * Paged list of commercial investment properties. A row whose report the user may already open
 * goes straight to its report; otherwise the disclaimer dialog comes first, and agreeing asks the
 * server for access before the report opens.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import common.base.config.paging.PageConfig;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.responses.CommercialDetailResponse;
import ca.fentator.homapp.models.responses.CommercialPropertyListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.AgreementDialog;
import ca.fentator.homapp.views.adapters.CommercialPropertyAdapter;
import ca.fentator.homapp.views.adapters.HomeFeedAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Listens for row taps and browse-more clicks from the adapter. Paging counts pages by index, and
 * the offset sent is the index times PAGE_SIZE.
 */
public class CommercialPropertyListActivity extends BaseActivity
        implements HomeFeedAdapter.SelectionListener<CommercialPropertyListResponse.DataListBean>,
        HomeFeedAdapter.BrowseMoreListener {

    private CommercialPropertyAdapter adapter;
    private TextView infoText;
    /**
     * The index of the last page that loaded successfully. After a failed page it stays put, so
     * the next browse more asks for that same page again.
     */
    private int pageIndex = 0;
    /**
     * True while a page request is in flight. onBrowseMoreClick checks it so the same page is not
     * requested twice.
     */
    private boolean loading;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommercialPropertyListActivity.class));
    }

    private void loadPage(final int page) {
        loading = true;
        // Only the first page shows the loading indicator; later pages load without it.
        if (page == 0) {
            showLoading();
        }
        // The offset is page times PAGE_SIZE, so page 0 starts at 0 and page 2 starts at twice the
        // page size.
        ApiManager.getInstance().getPropertiesService()
                .getCommercialList(UserManager.getInstance().getToken(), LocaleHelper.getSelectedLanguage(context),
                        page * PageConfig.PAGE_SIZE, PageConfig.PAGE_SIZE)
                .enqueue(new ApiCallback<CommercialPropertyListResponse>() {
                    @Override
                    public void onFailure(Call<CommercialPropertyListResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        loading = false;
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<CommercialPropertyListResponse> call,
                                           Response<CommercialPropertyListResponse> response) {
                        super.onResponse(call, response);
                        loading = false;
                        hideLoading();
                        CommercialPropertyListResponse rsp = response.body();
                        if (rsp != null && rsp.isSuccess()) {
                            // pageIndex advances only here, after a successful reply.
                            pageIndex = page;
                            if (page == 0) {
                                adapter.clearItems();
                            }
                            // The server's total count is given to the adapter as its browse-more
                            // threshold.
                            adapter.setBrowseMoreThreshold(rsp.total_count);
                            adapter.addItems(rsp.data_list);
                            // The format's second argument is always 0 here.
                            infoText.setText(getString(R.string.property_count_text, rsp.total_count, 0));
                        } else if (rsp != null) {
                            // A failed status shows the server's message in the info line. A null
                            // body changes nothing.
                            infoText.setText(rsp.error_message);
                        }
                    }
                });
    }

    /**
     * Opens the report's PDF link in WebViewActivity, using the row title as the page title.
     */
    private void openReport(CommercialPropertyListResponse.DataListBean bean) {
        WebViewActivity.start(context, bean.detail_pdf, bean.title);
    }

    /**
     * Asks for the report after the disclaimer was agreed; the report opens once the server grants
     * access, and the row remembers it.
     */
    private void requestReport(final CommercialPropertyListResponse.DataListBean bean) {
        // The report opens only when the reply grants report_access "Y". A failed call, a failed
        // status or any other value shows the unavailable toast.
        showLoading();
        ApiManager.getInstance().getPropertiesService()
                .getCommercialDetail(UserManager.getInstance().getToken(), bean.post_id, "Y")
                .enqueue(new ApiCallback<CommercialDetailResponse>() {
                    @Override
                    public void onFailure(Call<CommercialDetailResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                        Toast.makeText(context, R.string.commercial_report_unavailable, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<CommercialDetailResponse> call, Response<CommercialDetailResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        CommercialDetailResponse rsp = response.body();
                        if (rsp != null && rsp.isSuccess() && "Y".equals(rsp.report_access)) {
                            // The grant is copied onto the row, so the next tap on that row skips
                            // the disclaimer and the request.
                            bean.report_access = rsp.report_access;
                            openReport(bean);
                        } else {
                            Toast.makeText(context, R.string.commercial_report_unavailable, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onItemSelected(final CommercialPropertyListResponse.DataListBean bean, int position) {
        // Rows already granted open straight away. The check reads the row held in memory, which
        // requestReport updates.
        if ("Y".equals(bean.report_access)) {
            openReport(bean);
            return;
        }
        // The Runnable handed to AgreementDialog calls requestReport for this row.
        new AgreementDialog(context, new Runnable() {
            @Override
            public void run() {
                requestReport(bean);
            }
        }).show();
    }

    @Override
    public void onBrowseMoreClick() {
        // Ignored while a page request is still in flight.
        if (!loading) {
            loadPage(pageIndex + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_property_list);

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.commercial_invest_title);
        toolbar.setHasBackButton(this);

        infoText = findViewById(R.id.info_text);
        RecyclerView list = findViewById(R.id.property_listings);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter starts empty, and loadPage(0) fills it.
        adapter = new CommercialPropertyAdapter(context, new ArrayList<CommercialPropertyListResponse.DataListBean>(), false);
        adapter.setSelectionListener(this);
        adapter.setBrowseMoreListener(this);
        list.setAdapter(adapter);

        loadPage(0);
    }
}
