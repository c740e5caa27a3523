/*
 * Displays incoming friend requests in a RecyclerView, one row per request, showing the sender's
 * avatar, display name and a label for how the request was sent. Callers replace the rows with
 * updateItems and register a RequestActionListener through setRequestListener. Rows for requests
 * that are not yet accepted show ignore and pass buttons. A tap sends that row's request to the
 * listener with false for ignore or true for pass. The listener field is read when the tap
 * happens, so a listener set after rows are bound still receives the taps.
 */
package ca.fentator.homapp.views.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.InteractiveFriendRequestResponse;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InteractiveFriendApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The adapter owns this list. updateItems copies elements into it instead of keeping the
     * caller's list, so later changes to the caller's list do not show until the next updateItems.
     */
    private List<InteractiveFriendRequestResponse.DataBean> items;
    private ProgressDialog progressDialog;
    private RequestActionListener listener;

    public InteractiveFriendApplyAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
    }

    /**
     * Replaces the whole contents, and a null argument just empties the list. notifyDataSetChanged
     * then rebinds every visible row, because no finer change is known.
     */
    public void updateItems(List<InteractiveFriendRequestResponse.DataBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setRequestListener(RequestActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ApplyViewHolder applyViewHolder = (ApplyViewHolder) holder;
        // Declared final so the click listeners below can capture this row's request.
        final InteractiveFriendRequestResponse.DataBean item = items.get(position);

        // The request must carry a non-null from_user_detail, or the field reads that follow throw
        // NullPointerException.
        InteractiveFriendRequestResponse.DataBean.FromUserDetailBean fromUserDetail = item.from_user_detail;

        ImageLoader.loadImage(context, R.drawable.icon_default_avatar, fromUserDetail.user_avatar, applyViewHolder.avatar, true);
        applyViewHolder.name.setText(fromUserDetail.display_name);
        // Only the exact value "search" picks the search label. "scan", or any other value, falls
        // through to the scan label. method must be non-null, since equals is called on it.
        String applyFrom = context.getString(item.method.equals("search")
                ? R.string.interactive_from_search
                : R.string.interactive_from_scan);
        applyViewHolder.applyMethod.setText(applyFrom);

        // Only the exact string "Y" counts as accepted. Both branches set all three views because
        // holders are recycled, and a row would otherwise keep the visibility left by a previous
        // request.
        if(item.accepted.equals("Y")) {
            applyViewHolder.ignoreButton.setVisibility(View.GONE);
            applyViewHolder.passButton.setVisibility(View.GONE);
            applyViewHolder.status.setVisibility(View.VISIBLE);
        } else {
            applyViewHolder.ignoreButton.setVisibility(View.VISIBLE);
            applyViewHolder.passButton.setVisibility(View.VISIBLE);
            applyViewHolder.status.setVisibility(View.GONE);
        }

        // The listeners are replaced on every bind, so a recycled holder reports the request now
        // at its position, not the one it first showed.
        applyViewHolder.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClicked(item, false);
                }
            }
        });

        applyViewHolder.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClicked(item, true);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApplyViewHolder(inflater.inflate(R.layout.item_interactive_friend_apply, null, false));
    }

    /**
     * Looks up the row's child views once per holder, so binding does no findViewById calls.
     */
    private class ApplyViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView applyMethod;
        Button ignoreButton;
        Button passButton;
        TextView status;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            avatar= itemView.findViewById(R.id.iv_avatar);
            name= itemView.findViewById(R.id.tv_name);
            applyMethod = itemView.findViewById(R.id.tv_apply_method);
            ignoreButton = itemView.findViewById(R.id.bt_ignore);
            passButton = itemView.findViewById(R.id.bt_pass);
            status = itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Called on the main thread when a row button is tapped. isPassed is true for the pass button
     * and false for the ignore button.
     */
    public interface RequestActionListener{
        public void onActionClicked(InteractiveFriendRequestResponse.DataBean request, boolean isPassed);
    }
}
