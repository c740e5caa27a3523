/*
 * Displays friend requests in a RecyclerView using the same row layout and binding rules as the
 * apply adapter: the sender's avatar, display name and origin label. Each row shows either the two
 * action buttons or a status label, depending on whether the request is accepted. The whole list
 * is replaced through updateItems, which copies the given elements into the adapter's own list and
 * redraws every row. Holders are created by inflating the shared request row layout and caching
 * its child views.
 */
package ca.fentator.homapp.views.adapters;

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

public class InteractiveFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Always non-null: it starts empty and updateItems only clears and refills it.
     */
    private List<InteractiveFriendRequestResponse.DataBean> items;

    public InteractiveFriendListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
    }

    /**
     * A null argument leaves the adapter empty rather than failing. For example, passing null
     * after three items makes getItemCount return 0.
     */
    public void updateItems(List<InteractiveFriendRequestResponse.DataBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendRequestViewHolder requestViewHolder = (FriendRequestViewHolder) holder;
        // The position comes from RecyclerView and is kept below getItemCount, so get does not go
        // out of range.
        final InteractiveFriendRequestResponse.DataBean item = items.get(position);

        // from_user_detail and its fields are read without a null check, so every request must
        // include sender details.
        InteractiveFriendRequestResponse.DataBean.FromUserDetailBean fromUserDetail = item.from_user_detail;

        ImageLoader.loadImage(context, R.drawable.icon_default_avatar, fromUserDetail.user_avatar, requestViewHolder.avatar, true);
        requestViewHolder.name.setText(fromUserDetail.display_name);
        // Any method other than "search" is shown with the scan label.
        String applyFrom = context.getString(item.method.equals("search")
                ? R.string.interactive_from_search
                : R.string.interactive_from_scan);
        requestViewHolder.applyMethod.setText(applyFrom);

        // Visibility is set in both branches because recycled holders keep whatever state they
        // were last given.
        if(item.accepted.equals("Y")) {
            requestViewHolder.ignoreButton.setVisibility(View.GONE);
            requestViewHolder.passButton.setVisibility(View.GONE);
            requestViewHolder.status.setVisibility(View.VISIBLE);
        } else {
            requestViewHolder.ignoreButton.setVisibility(View.VISIBLE);
            requestViewHolder.passButton.setVisibility(View.VISIBLE);
            requestViewHolder.status.setVisibility(View.GONE);
        }

        requestViewHolder.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        requestViewHolder.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendRequestViewHolder(inflater.inflate(R.layout.item_interactive_friend_apply, null, false));
    }

    /**
     * Holds the row's views so each bind only sets text, images and visibility.
     */
    private class FriendRequestViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView applyMethod;
        Button ignoreButton;
        Button passButton;
        TextView status;

        public FriendRequestViewHolder(View itemView) {
            super(itemView);
            avatar= itemView.findViewById(R.id.iv_avatar);
            name= itemView.findViewById(R.id.tv_name);
            applyMethod = itemView.findViewById(R.id.tv_apply_method);
            ignoreButton = itemView.findViewById(R.id.bt_ignore);
            passButton = itemView.findViewById(R.id.bt_pass);
            status = itemView.findViewById(R.id.tv_status);
        }
    }

}
