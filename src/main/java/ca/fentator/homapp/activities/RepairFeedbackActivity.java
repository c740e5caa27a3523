/*
 * Rates the worker who finished a repair order: stars and a comment.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.locale.ToastUtils;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.RepairFeedbackRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.RepairWorkerListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;

public class RepairFeedbackActivity extends BaseActivity {
    /**
     * Both keys are read back in onCreate, so this screen must be opened through start() for the
     * order id and worker to be present.
     */
    private static final String ORDER_ID_EXTRA = "order_id";
    private static final String WORKER_EXTRA = "worker";

    private String orderId;
    /**
     * Rebuilt from the JSON extra in onCreate; its eng_id names the worker being rated when the
     * feedback is sent.
     */
    private RepairWorkerListResponse.DataBean worker;
    private RatingBar ratingBar;
    private EditText commentText;

    /**
     * The worker travels as JSON, since the worker model is not Serializable.
     */
    public static void start(Context context, String orderId, RepairWorkerListResponse.DataBean worker) {
        Intent intent = new Intent(context, RepairFeedbackActivity.class);
        intent.putExtra(ORDER_ID_EXTRA, orderId);
        intent.putExtra(WORKER_EXTRA, new Gson().toJson(worker));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_feedback);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(getString(R.string.repair_feedback_title));

        // The order id is passed through unchanged into the feedback request and is not shown on
        // screen.
        orderId = getIntent().getStringExtra(ORDER_ID_EXTRA);
        worker = new Gson().fromJson(getIntent().getStringExtra(WORKER_EXTRA), RepairWorkerListResponse.DataBean.class);
        // The default avatar drawable is passed along with the worker's image URL for the avatar
        // view.
        ImageLoader.loadImage(context, R.drawable.icon_default_avatar, worker.img, (ImageView) findViewById(R.id.iv_avatar), true);
        ((TextView) findViewById(R.id.tv_name)).setText(worker.name);
        ((TextView) findViewById(R.id.tv_people_use)).setText(getString(R.string.repair_people_use, Integer.toString(worker.count)));
        ratingBar = (RatingBar) findViewById(R.id.rb_star);
        commentText = (EditText) findViewById(R.id.et_comment);
        Button submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        float star = ratingBar.getRating();
        // Any rating below one star is rejected, including zero when no star was touched, so the
        // request never goes out without a star value.
        if (star < 1) {
            ToastUtils.showToast(context, R.string.repair_feedback_no_star);
            return;
        }
        // The rater is the repair user id that UserManager keeps (RepairMainActivity fills it from
        // the app's user id); the comment is trimmed and may be empty.
        RepairFeedbackRequest request = new RepairFeedbackRequest(orderId, UserManager.getInstance().getRepairUserId(context),
                worker.eng_id, star, commentText.getText().toString().trim());
        // Every path out of the call below hides this loading indicator again: success, server
        // failure and network failure.
        showLoading();
        ApiManager.getInstance().getRepairService().feedback(request).enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                super.onResponse(call, response);
                hideLoading();
                ApiResponse body = response.body();
                // Only a present body that reports success closes the screen; any other reply
                // keeps it open with the stars and comment still entered, so the user can submit
                // again.
                if (body != null && body.isSuccess()) {
                    ToastUtils.showToast(context, R.string.repair_feedback_success);
                    finish();
                } else {
                    ToastUtils.showToast(context, R.string.repair_feedback_failed);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
                // A network failure shows the same message as a failed reply and likewise leaves
                // the entered rating in place.
                ToastUtils.showToast(context, R.string.repair_feedback_failed);
            }
        });
    }
}
