/*
 * Lets the user pick one of three cancel reasons for a repair order and sends the cancellation.
 * The order id arrives in an intent extra set by start. Each reason is an inflated row whose check
 * icon carries the reason text as its tag. cancelOrder sends the tag of the selected icon, and on
 * success a tip dialog leads back to the repair main screen.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.locale.ToastUtils;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.TipDialog;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RepairCancelOrderActivity extends BaseActivity {

    /**
     * Set by start and read in loadOptions.
     */
    private static final String EXTRA_ORDER_ID = "order_id";

    private NestedToolbar toolbar;
    private TipDialog tipDialog;
    private RadioGroup conditionGroup;
    private Button cancelButton;
    private TextView tipText;
    private LayoutInflater inflater;

    /**
     * One icon per reason, in the order the rows were added. Selection state on these icons is the
     * only record of the chosen reason.
     */
    private List<ImageView> checkIcons;
    private String orderId;

    private void cancelOrder() {
        showLoading();
        String repairId = UserManager.getInstance().getRepairUserId(context);
        String order = orderId;
        // Stays empty only if no icon is selected. loadOptions selects the first one, so a reason
        // is normally present.
        String reason = "";
        for (int i = 0; i < checkIcons.size(); i++) {
            if (checkIcons.get(i).isSelected()) {
                reason = (String) checkIcons.get(i).getTag();
                break;
            }
        }
        // A network failure shows a toast. The success dialog appears only when the body is
        // present and reports success.
        ApiManager.getInstance().getRepairService().cancelPost(repairId, order, reason).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoading();
                ApiResponse body = response.body();
                if (body != null && body.isSuccess()) {
                    tipDialog.show();
                } else {
                    ToastUtils.showToast(context, R.string.repair_cancel_failed);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                hideLoading();
                ToastUtils.showToast(context, R.string.repair_cancel_failed);
            }
        });
    }

    private void loadOptions() {
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);

        checkIcons = new ArrayList<>();

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Map<String, String> options = new HashMap<>();
        // The keys "1" to "3" only drive the loop; the server receives the display text through
        // each icon's tag.
        options.put("1", getString(R.string.repair_cancel_not_need));
        options.put("2", getString(R.string.repair_cancel_no_time));
        options.put("3", getString(R.string.repair_cancel_resolve));

        for (String value : options.keySet()) {
            View itemView = inflater.inflate(R.layout.item_repair_term, null);
            ImageView checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            // The tag holds the shown reason text, which is the value cancelOrder sends.
            checkIcon.setTag(options.get(value));
            checkIcons.add(checkIcon);
            TextView nameText = (TextView) itemView.findViewById(R.id.tv_name);
            nameText.setText(options.get(value));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Each row sits 30 dp below the previous one.
            params.topMargin = ViewUtils.dpToPx(context, 30);
            conditionGroup.addView(itemView, params);

            checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every icon first, so the toggle below always selects the tapped icon
                    // and exactly one reason stays chosen.
                    for (int i = 0; i < checkIcons.size(); i++) {
                        checkIcons.get(i).setSelected(false);
                    }
                    checkIcon.setSelected(!checkIcon.isSelected());
                }
            });
        }

        // Preselects the first row added, so a reason is chosen even if the user taps nothing.
        checkIcons.get(0).setSelected(true);
    }

    private void initViews() {
        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        conditionGroup = (RadioGroup) findViewById(R.id.rg_condition);
        tipText = (TextView) findViewById(R.id.tv_tip);
        cancelButton = (Button) findViewById(R.id.bt_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });

        toolbar.setHasBackButton(context);
        toolbar.setTitle(getString(R.string.repair_cancel));

        initDialog();
    }

    private void initDialog() {
        tipDialog = new TipDialog(context);
        tipDialog.setTitle(R.string.tip_tips);
        tipDialog.setMessage(R.string.repair_cancel_success);
        tipDialog.setButtonText(R.string.ensure);
        // Confirming the success dialog opens the repair main screen.
        tipDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                RepairMainActivity.start(context);
            }
        });
    }

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, RepairCancelOrderActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_cancel_order);

        // initViews must run first: it finds the group that loadOptions fills with rows and
        // creates the dialog used after a successful cancel.
        initViews();
        loadOptions();
    }
}
