/*
 * The workers who took one repair order, for the user to call and then mark the work complete.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.RepairCategoryListResponse;
import ca.fentator.homapp.models.responses.RepairWorkerListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.adapters.RepairWorkerAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import retrofit2.Call;
import retrofit2.Response;

public class RepairWorkerListActivity extends BaseActivity {
    /**
     * Keys read back in onCreate; the category travels as a Serializable extra, the order id as a
     * string.
     */
    private static final String CATEGORY_EXTRA = "category";
    private static final String ORDER_ID_EXTRA = "order_id";

    /**
     * Built with the order id so that each row's actions refer to this order.
     */
    private RepairWorkerAdapter workerAdapter;

    /**
     * The category may be null when the order's category is unknown; the header then stays empty.
     */
    public static void start(Context context, RepairCategoryListResponse.DataBean category, String orderId) {
        Intent intent = new Intent(context, RepairWorkerListActivity.class);
        // The category goes in as a Serializable extra and is read back with getSerializableExtra
        // in onCreate.
        intent.putExtra(CATEGORY_EXTRA, category);
        intent.putExtra(ORDER_ID_EXTRA, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_worker_list);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(getString(R.string.repair_worker_title));

        // A null category skips the header block, leaving its name and icon unset.
        RepairCategoryListResponse.DataBean category = (RepairCategoryListResponse.DataBean) getIntent().getSerializableExtra(CATEGORY_EXTRA);
        if (category != null) {
            ((TextView) findViewById(R.id.category_name_text)).setText(category.name);
            ImageLoader.loadImage(context, -1, category.icon, (ImageView) findViewById(R.id.category_icon));
        }

        String orderId = getIntent().getStringExtra(ORDER_ID_EXTRA);
        RecyclerView workerList = (RecyclerView) findViewById(R.id.worker_list);
        workerList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the same order id that is used to load the list.
        workerAdapter = new RepairWorkerAdapter(context, orderId);
        workerList.setAdapter(workerAdapter);
        // The list is fetched once per creation of this screen.
        loadWorkers(orderId);
    }

    private void loadWorkers(String orderId) {
        // The indicator is hidden in both callbacks, whether the list arrives or the call fails.
        showLoading();
        ApiManager.getInstance().getRepairService().getWorkerList(orderId).enqueue(new ApiCallback<RepairWorkerListResponse>() {
            @Override
            public void onResponse(Call<RepairWorkerListResponse> call, Response<RepairWorkerListResponse> response) {
                super.onResponse(call, response);
                hideLoading();
                RepairWorkerListResponse body = response.body();
                // On failure or an unsuccessful reply the list stays empty, since items are only
                // set here.
                if (body != null && body.isSuccess() && body.data != null) {
                    workerAdapter.setItems(body.data);
                }
            }

            @Override
            public void onFailure(Call<RepairWorkerListResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }
}
