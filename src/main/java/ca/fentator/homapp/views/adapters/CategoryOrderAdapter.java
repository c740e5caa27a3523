/*
 * Shows repair orders in a RecyclerView as a four-step progress track (commit, send, accept,
 * complete), choosing one of four row layouts from how far each order has progressed.
 * getItemViewType works out the stage from the order's eng_list, accept_count and send_count.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes the
 * order to that holder's bind. Each holder subclass first calls BaseViewHolder.bind for the shared
 * fields and the cancel button, then turns the later steps on or off. The category map, filled
 * through setCategoryMap, is read when a button is clicked to pass the order's category to the
 * worker list screen.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.RepairCancelOrderActivity;
import ca.fentator.homapp.activities.RepairWorkerListActivity;
import ca.fentator.homapp.models.responses.RepairCategoryListResponse;
import ca.fentator.homapp.models.responses.RepairOrderListResponse;
import ca.fentator.homapp.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryOrderAdapter extends SimpleListAdapter<RepairOrderListResponse.DataBean> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each
     * names the furthest step an order has reached.
     */
    private final int TYPE_COMMIT = 1;
    private final int TYPE_SEND = 2;
    private final int TYPE_ACCEPT = 3;
    private final int TYPE_COMPLETE = 4;
    /**
     * Keyed by the order's category field and filled only by copying, so later changes to the
     * caller's own map do not reach it.
     */
    private Map<String, RepairCategoryListResponse.DataBean> categoryMap;

    public CategoryOrderAdapter(Context context) {
        super(context);
        categoryMap = new HashMap<>();
    }

    public void setCategoryMap(Map<String, RepairCategoryListResponse.DataBean> categoryMap) {
        // Clearing first makes this a full replacement rather than a merge. The map is read inside
        // click handlers, so the new entries apply to every later click, including on rows that
        // are already bound.
        this.categoryMap.clear();
        this.categoryMap.putAll(categoryMap);
    }

    @Override
    public int getItemViewType(int position) {
        RepairOrderListResponse.DataBean data = items.get(position);
        List<String> completeList = data.eng_list;

        // Checks run from the latest stage down, so the furthest stage wins. An order with a
        // non-empty eng_list is type 4 even if both counts are zero, and one with accept_count 2
        // and send_count 5 is type 3. A null eng_list counts as empty. The returned literals equal
        // the TYPE_ constants.
        if (completeList != null && completeList.size() > 0) {
            return 4;
        } else if (data.accept_count > 0) {
            return 3;
        } else if (data.send_count > 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created in onCreateViewHolder extends BaseViewHolder, and bind dispatches
        // to the override for that row's type.
        if (holder instanceof BaseViewHolder){
            ((BaseViewHolder) holder).bind(items.get(position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        // viewType comes from getItemViewType for the same position, so each layout is paired with
        // the holder that knows its extra buttons.
        switch (viewType) {
            case TYPE_COMMIT:
                view = inflater.inflate(R.layout.item_repair_order_commit, parent, false);
                viewHolder = new CommitViewHolder(view);
                break;
            case TYPE_SEND:
                view = inflater.inflate(R.layout.item_repair_order_send, parent, false);
                viewHolder = new SendViewHolder(view);
                break;
            case TYPE_ACCEPT:
                view = inflater.inflate(R.layout.item_repair_order_accept, parent, false);
                viewHolder = new AcceptViewHolder(view);
                break;
            case TYPE_COMPLETE:
                view = inflater.inflate(R.layout.item_repair_order_complete, parent, false);
                viewHolder = new CompleteViewHolder(view);
                break;
            default:
                break;
        }

        return viewHolder;
    }



    private class BaseViewHolder extends RecyclerView.ViewHolder{
        TextView categoryView;
        TextView contentView;
        TextView createTimeView;
        TextView commitView;
        TextView sendTextView;
        TextView acceptTextView;
        TextView completeTextView;
        Button cancelButton;
        View commitCircle;
        View sendCircle;
        View acceptCircle;
        View completeCircle;

        /**
         * Read once per holder in the constructor and reused by setStepState on every bind.
         */
        protected int textPrimaryColor;
        protected int primaryLightColor;

        /**
         * All four layouts are searched for the same ids, so each layout must contain them. A
         * missing view leaves its field null, and bind would then throw a NullPointerException.
         */
        public BaseViewHolder(View itemView) {
            super(itemView);
            textPrimaryColor = context.getResources().getColor(R.color.colorTextPrimary);
            primaryLightColor = context.getResources().getColor(R.color.colorPrimaryLight);
            categoryView = itemView.findViewById(R.id.tv_category);
            contentView = itemView.findViewById(R.id.tv_content);
            createTimeView = itemView.findViewById(R.id.tv_create_time);
            commitView = itemView.findViewById(R.id.tv_commit);
            sendTextView = itemView.findViewById(R.id.tv_send);
            acceptTextView = itemView.findViewById(R.id.tv_accept);
            completeTextView = itemView.findViewById(R.id.tv_complete);
            cancelButton = itemView.findViewById(R.id.bt_cancel);

            commitCircle = itemView.findViewById(R.id.circle_commit);
            sendCircle = itemView.findViewById(R.id.circle_send);
            acceptCircle = itemView.findViewById(R.id.circle_accept);
            completeCircle = itemView.findViewById(R.id.circle_compelte);
        }

        public void bind(final RepairOrderListResponse.DataBean data){
            // Hidden when category_cn is null or empty, so a blank label takes no space in the
            // row.
            categoryView.setVisibility(TextUtils.isEmpty(data.category_cn) ? View.GONE : View.VISIBLE);
            categoryView.setText(data.category_cn);
            contentView.setText(data.content);
            // The create_at value is formatted into the repair_create_time string resource.
            createTimeView.setText(context.getResources().getString(R.string.repair_create_time,  data.create_at));

            commitView.setText(R.string.repair_order_commit_step1_tip);
            // The commit step is marked active for every view type, so subclasses only set the
            // send, accept and complete steps.
            setStepState(true, commitView, commitCircle);

            // Holders are recycled, so a new listener is set on each bind. It captures the current
            // row's data and cancels the right order.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //cancel order
                    RepairCancelOrderActivity.start(context, data.getOrderId());
                }
            });
        }

        /**
         * An active step gets the primary text colour and a 15dp dot. An inactive step gets the
         * light colour and a 10dp dot. Width and height take the same value, so the dot stays
         * square.
         */
        protected void setStepState(boolean selected, TextView stepTextView, View circleView){
            stepTextView.setTextColor(selected ? textPrimaryColor : primaryLightColor);
            ViewGroup.LayoutParams params = circleView.getLayoutParams();
            params.width = params.height = ViewUtils.dpToPx(context, selected ? 15 : 10);
            // Setting the params back makes the view request a new layout with the changed size;
            // changing the fields alone does not.
            circleView.setLayoutParams(params);
        }
    }

    private class CommitViewHolder extends BaseViewHolder{

        public CommitViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(RepairOrderListResponse.DataBean data) {
            super.bind(data);
            // Type 1 row: only commit is active, and the other three steps show their disabled
            // tips.
            sendTextView.setText(R.string.repair_order_send_disable_tip);
            setStepState(false, sendTextView, sendCircle);

            acceptTextView.setText(R.string.repair_order_accept_disable_tip);
            setStepState(false, acceptTextView, acceptCircle);

            completeTextView.setText(R.string.repair_order_complete_disable_tip);
            setStepState(false, completeTextView, completeCircle);
        }
    }


    private class SendViewHolder extends BaseViewHolder{

        public SendViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(RepairOrderListResponse.DataBean data) {
            super.bind(data);

            // send_count is formatted into the tip, and the send step is marked active because
            // this type means the count is above zero.
            sendTextView.setText(context.getResources().getString(R.string.repair_order_send_tip, data.send_count));
            setStepState(true, sendTextView, sendCircle);

            acceptTextView.setText(R.string.repair_order_accept_disable_tip);
            setStepState(false, acceptTextView, acceptCircle);

            completeTextView.setText(R.string.repair_order_complete_disable_tip);
            setStepState(false, completeTextView, completeCircle);
        }
    }

    private class AcceptViewHolder extends BaseViewHolder{

        Button selectWorkerButton;
        public AcceptViewHolder(View itemView) {
            super(itemView);
            // Only the accept layout has bt_select_worker. Looking it up here keeps it out of the
            // shared base constructor.
            selectWorkerButton = itemView.findViewById(R.id.bt_select_worker);
        }

        @Override
        public void bind(final RepairOrderListResponse.DataBean data) {
            super.bind(data);

            sendTextView.setText(context.getResources().getString(R.string.repair_order_send_tip, data.send_count));
            setStepState(true, sendTextView, sendCircle);

            acceptTextView.setText(context.getResources().getString(R.string.repair_order_accept_tip, data.accept_count));
            setStepState(true, acceptTextView, acceptCircle);

            completeTextView.setText(R.string.repair_order_complete_disable_tip);
            setStepState(false, completeTextView, completeCircle);


            // The category entry is looked up when the button is clicked. If the map has no entry
            // for data.category, the worker list receives null.
            selectWorkerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //to choose worker
                    RepairWorkerListActivity.start(context, categoryMap.get(data.category), data.getOrderId());
                }
            });
        }
    }

    private class CompleteViewHolder extends BaseViewHolder{
        Button completeButton;

        public CompleteViewHolder(View itemView) {
            super(itemView);
            completeButton = itemView.findViewById(R.id.bt_complete);
        }

        @Override
        public void bind(final RepairOrderListResponse.DataBean data) {
            super.bind(data);

            sendTextView.setText(context.getResources().getString(R.string.repair_order_send_tip, data.send_count));
            setStepState(true, sendTextView, sendCircle);

            acceptTextView.setText(context.getResources().getString(R.string.repair_order_accept_tip, data.accept_count));
            setStepState(true, acceptTextView, acceptCircle);

            // The complete step is marked active. Its text is set further down as styled,
            // clickable text instead of a plain string resource.
            setStepState(true, completeTextView, completeCircle);


            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(context.getString(R.string.repair_order_complete_tip));
            // Characters 10 through 13 of the complete tip become a link that opens the worker
            // list. The string must be at least 14 characters long, or setSpan throws an
            // IndexOutOfBoundsException.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    RepairWorkerListActivity.start(context, categoryMap.get(data.category), data.getOrderId());
                }
            }, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeTextView.setText(ssb);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod sends touches on the text to the ClickableSpan. Without it the
            // span is drawn but does not respond.
            completeTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The text is set after both spans are attached, so the link and its colour show
            // together.
            completeTextView.setText(ssb);


            // The button opens the same worker list, with the same arguments, as the link in the
            // complete tip.
            completeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepairWorkerListActivity.start(context, categoryMap.get(data.category), data.getOrderId());
                }
            });
        }
    }
}
