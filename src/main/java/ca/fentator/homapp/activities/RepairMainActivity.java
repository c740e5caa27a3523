/*
 * Books a repair and follows the user's open orders. A service is picked from the category grid,
 * the problem is described (with photos) in RepairPostFragment, and Submit uploads the photos and
 * posts the order. Below, each open order shows how far it has come; its buttons lead to
 * cancelling it or choosing a worker. The orders reload whenever an order changes.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import app.locale.ToastUtils;

import ca.fentator.homapp.R;
import ca.fentator.homapp.event.OrderChangedEvent;
import ca.fentator.homapp.fragments.RepairPostFragment;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.RepairPostRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.RepairCategoryListResponse;
import ca.fentator.homapp.models.responses.RepairOrderListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.CallbackHolder;
import ca.fentator.homapp.network.UploadConfig;
import ca.fentator.homapp.views.adapters.CategoryOrderAdapter;
import ca.fentator.homapp.views.adapters.ServiceMenuAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RepairMainActivity extends BaseActivity {

    /**
     * Shows the name of the category last tapped in the grid.
     */
    private TextView selectedCategoryText;
    private ServiceMenuAdapter serviceAdapter;
    private CategoryOrderAdapter orderAdapter;
    private RepairPostFragment postFragment;
    /**
     * Null until a grid item is tapped; submitRepair refuses to post while it is null, and a later
     * tap replaces it.
     */
    private RepairCategoryListResponse.DataBean selectedCategory;

    /**
     * Brings an open repair screen back to the front (the cancel screen returns here) rather than
     * stacking a second one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RepairMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_main);
        // Registration lets onOrderChanged receive OrderChangedEvent posts, which is how the order
        // list learns that an order changed.
        registerEventBus();

        // The repair server knows the user by the app's user id.
        if (TextUtils.isEmpty(UserManager.getInstance().getRepairUserId(context)) && UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().setRepairUserId(context, UserManager.getInstance().getUserInfo().getUserIdString());
        }

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(getString(R.string.repair_main_title));
        selectedCategoryText = (TextView) findViewById(R.id.selected_category_text);

        RecyclerView serviceList = (RecyclerView) findViewById(R.id.service_list);
        // The service grid shows four categories per row.
        serviceList.setLayoutManager(new GridLayoutManager(context, 4));
        serviceList.setNestedScrollingEnabled(false);
        serviceAdapter = new ServiceMenuAdapter(context);
        // Tapping a category only records it and shows its name; nothing is sent until Submit.
        serviceAdapter.setOnItemClickListener(new ServiceMenuAdapter.OnServiceClickListener() {
            @Override
            public void onItemClick(RepairCategoryListResponse.DataBean category, int position) {
                selectedCategory = category;
                selectedCategoryText.setText(category.name);
            }
        });
        serviceList.setAdapter(serviceAdapter);

        RecyclerView orderList = (RecyclerView) findViewById(R.id.order_list);
        orderList.setLayoutManager(new LinearLayoutManager(context));
        orderList.setNestedScrollingEnabled(false);
        orderAdapter = new CategoryOrderAdapter(context);
        orderList.setAdapter(orderAdapter);

        postFragment = new RepairPostFragment();
        // The fragment holds the description and photos; submitRepair reads both from it when
        // Submit is pressed.
        getSupportFragmentManager().beginTransaction().replace(R.id.repair_post_container, postFragment).commit();

        Button submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRepair();
            }
        });

        // Starts the load chain: categories first, and loadCategories then loads the orders.
        loadCategories();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadOrders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChanged(OrderChangedEvent event) {
        loadOrders();
    }

    /**
     * The orders are loaded after the categories, since each order's worker list needs its
     * category.
     */
    private void loadCategories() {
        ApiManager.getInstance().getRepairService().getCategoryList(LocaleHelper.getSelectedLanguage(context))
                .enqueue(new ApiCallback<RepairCategoryListResponse>() {
                    @Override
                    public void onResponse(Call<RepairCategoryListResponse> call, Response<RepairCategoryListResponse> response) {
                        super.onResponse(call, response);
                        RepairCategoryListResponse body = response.body();
                        if (body != null && body.isSuccess() && body.data != null) {
                            serviceAdapter.setItems(body.data);
                            // Keyed by the category code each order carries; if two categories
                            // share a code, the later one in the list wins.
                            Map<String, RepairCategoryListResponse.DataBean> categoryMap = new HashMap<>();
                            for (RepairCategoryListResponse.DataBean category : body.data) {
                                categoryMap.put(category.category, category);
                            }
                            orderAdapter.setCategoryMap(categoryMap);
                        }
                        // The orders are loaded whatever the outcome, so they still show when the
                        // categories arrive empty or unsuccessful.
                        loadOrders();
                    }

                    @Override
                    public void onFailure(Call<RepairCategoryListResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        // A failed category request still leads to the orders being loaded.
                        loadOrders();
                    }
                });
    }

    private void loadOrders() {
        // No loading indicator and no failure branch here: a failed or unsuccessful reload leaves
        // the list as it was.
        ApiManager.getInstance().getRepairService().getOrderList(UserManager.getInstance().getRepairUserId(context))
                .enqueue(new ApiCallback<RepairOrderListResponse>() {
                    @Override
                    public void onResponse(Call<RepairOrderListResponse> call, Response<RepairOrderListResponse> response) {
                        super.onResponse(call, response);
                        RepairOrderListResponse body = response.body();
                        if (body != null && body.isSuccess() && body.data != null) {
                            orderAdapter.setItems(body.data);
                        }
                    }
                });
    }

    /**
     * The photos are uploaded first; the order carries their URLs.
     */
    private void submitRepair() {
        // Checks run in order: category first, then description, and each failure only shows a
        // message and returns.
        if (selectedCategory == null) {
            ToastUtils.showToast(context, R.string.repair_no_category);
            return;
        }
        // Trimmed, so a description of only spaces counts as empty; final because the upload
        // callback below uses it.
        final String content = postFragment.getDescription().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(context, R.string.repair_no_content);
            return;
        }
        // The indicator stays up across both requests; it is hidden on upload failure here or when
        // postRepair's call finishes.
        showLoading();
        // The fragment's photos go up first, and only their returned URLs are sent with the order.
        ApiManager.getInstance().getNotificationService().upload(UploadConfig.REPAIR_PHOTO, postFragment.getPhotos(),
                new CallbackHolder.UploadCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> urls) {
                        // Loading is still showing; postRepair hides it once the order call
                        // returns.
                        postRepair(content, urls);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        hideLoading();
                        ToastUtils.showToast(context, R.string.repair_post_failed);
                    }
                });
    }

    private void postRepair(String content, List<String> imageUrls) {
        // The order sends the category code, not its display name, with the trimmed description,
        // the repair user id and the uploaded photo URLs.
        RepairPostRequest request = new RepairPostRequest(selectedCategory.category, content,
                UserManager.getInstance().getRepairUserId(context), imageUrls);
        ApiManager.getInstance().getRepairService().postRepair(request).enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                super.onResponse(call, response);
                hideLoading();
                ApiResponse body = response.body();
                if (body != null && body.isSuccess()) {
                    ToastUtils.showToast(context, R.string.repair_post_success);
                    // On success the order list reloads so the new order appears; the category and
                    // description are left as they were.
                    loadOrders();
                } else {
                    ToastUtils.showToast(context, R.string.repair_post_failed);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
                ToastUtils.showToast(context, R.string.repair_post_failed);
            }
        });
    }
}
