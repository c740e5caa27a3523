/*
 * Lists repair workers for one order and drives a contact-then-complete flow from each row.
 * bindWorker fills a row and shows either the contact buttons or the complete button, depending on
 * whether the worker has been contacted. Tapping contact dials the worker and reports the contact
 * to the server, whose callback marks the worker contacted and redraws the list. Tapping complete
 * sends a "finish" status change, opens the feedback screen and closes the current activity.
 * Server results are announced on the default EventBus as OrderChangedEvent; context, items and
 * inflater are inherited from SimpleListAdapter.
 */
package ca.fentator.homapp.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.RepairFeedbackActivity;
import ca.fentator.homapp.event.OrderChangedEvent;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.RepairChangeOrderStatusRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.RepairWorkerListResponse;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.PhoneUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RepairWorkerAdapter extends SimpleListAdapter<RepairWorkerListResponse.DataBean> {
    /**
     * Fixed at construction and used by every request this adapter sends.
     */
    private final String orderId;

    public RepairWorkerAdapter(Context context, String orderId) {
        super(context);
        this.orderId = orderId;
    }

    private void dialPhone(String phone) {
        PhoneUtils.dial(context, phone);
    }

    private void completeOrder() {
        // The request carries the repair user id from UserManager, status "finish" and an empty
        // last field; both callbacks post OrderChangedEvent without checking the response, so
        // listeners refresh whether the change succeeded or not.
        final String token = UserManager.getInstance()
                .getRepairUserId(context);
        final RepairChangeOrderStatusRequest request = new RepairChangeOrderStatusRequest(orderId, token, "finish", "");

        ApiManager.getInstance().getApi()
                .changeOrderStatus(request)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        EventBus.getDefault().post(new OrderChangedEvent());
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        EventBus.getDefault().post(new OrderChangedEvent());
                    }
                });
    }

    /**
     * Only a delivered response marks the worker contacted and posts OrderChangedEvent; a network
     * failure resets the flag to false and redraws with no event. The flag lives on the item, so
     * the next bind swaps this row to the complete layout.
     */
    private void contactWorker2(final String orderId, final RepairWorkerListResponse.DataBean worker) {
        ApiManager.getInstance()
                .getApi()
                .contactWorker(orderId, worker.eng_id)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        worker.setContacted(true);
                        EventBus.getDefault().post(new OrderChangedEvent());

                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        worker.setContacted(false);
                        notifyDataSetChanged();
                    }
                });
    }

    private void bindWorker(RepairWorkerViewHolder viewHolder, int position) {
        final RepairWorkerListResponse.DataBean worker = items.get(position);
        ImageLoader.loadImage(context, R.drawable.icon_default_avatar, worker.img, viewHolder.avatarView, true);
        viewHolder.nameView.setText(worker.name);
        viewHolder.ratingBar.setRating(worker.star);
        viewHolder.descView.setText(worker.desc);
        // INVISIBLE rather than GONE keeps both layouts' space, so the row height stays the same
        // when they swap.
        if (worker.hasContacted()) {
            viewHolder.contactLayout.setVisibility(View.INVISIBLE);
            viewHolder.completeLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contactLayout.setVisibility(View.VISIBLE);
            viewHolder.completeLayout.setVisibility(View.INVISIBLE);
            // usage count shown is a random value between 100 and 149
            int count = (int) (Math.random() * 50) + 100;
            // Picked again on every bind, so the number changes whenever the row is rebound; e.g.
            // Math.random() of 0.37 gives (int) 18.5 = 18, plus 100 = 118, stored on the worker
            // and shown through repair_people_use.
            worker.count = count;
            viewHolder.peopleUseText.setText(
                    context.getString(R.string.repair_people_use, Integer.toString(count))
            );
        }

        // Both contact buttons act the same: dial first, then report the contact, so the dial
        // happens even if the report later fails.
        viewHolder.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(worker.phone);
                contactWorker2(orderId, worker);
            }
        });
        viewHolder.contactAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(worker.phone);
                contactWorker2(orderId, worker);
            }
        });

        // The context must be an Activity, since it is cast and finished right after the feedback
        // screen starts; the finish request is only enqueued, so the screen can close before the
        // server replies.
        viewHolder.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeOrder();
                RepairFeedbackActivity.start(context, orderId, worker);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWorker((RepairWorkerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_repair_worker and this holder type, which onBindViewHolder relies on
        // when it casts.
        View view = inflater.inflate(R.layout.item_repair_worker, parent, false);
        return new RepairWorkerViewHolder(view);
    }

    /**
     * Looks up the row's views once per holder so binds need no findViewById calls.
     */
    private class RepairWorkerViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        LinearLayout centerLayout;
        TextView nameView;
        RatingBar ratingBar;
        TextView descView;
        LinearLayout contactLayout;
        Button contactButton;
        LinearLayout completeLayout;
        Button completeButton;
        Button contactAgainButton;
        TextView peopleUseText;

        public RepairWorkerViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            centerLayout = (LinearLayout) itemView.findViewById(R.id.ll_center);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_start);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            contactLayout = (LinearLayout) itemView.findViewById(R.id.ll_contact);
            contactButton = (Button) itemView.findViewById(R.id.bt_contact);
            completeLayout = (LinearLayout) itemView.findViewById(R.id.ll_complete);
            completeButton = (Button) itemView.findViewById(R.id.bt_complete);
            contactAgainButton = (Button) itemView.findViewById(R.id.bt_contact_again);
            peopleUseText = (TextView) itemView.findViewById(R.id.tv_people_use);
        }
    }
}
