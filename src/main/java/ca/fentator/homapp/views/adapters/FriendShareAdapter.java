/*
 * Shows a list of friends, each row with an avatar, a display name and a check mark, and lets the
 * user pick several of them. Tapping a row toggles that friend's hid in a selection map, then all
 * rows are rebound so each check mark follows the map. The selection is keyed by hid, not by
 * position, and setFriends does not clear it, so picks survive a list reload. getSelectedFriendIds
 * reads the picked hids back out.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.InteractiveMyFriendsResponse;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    private List<InteractiveMyFriendsResponse.DataBean> friends;
    /**
     * Holds only picked hids, each mapped to true, so a hid being present is what marks it
     * selected.
     */
    private Map<String, Boolean> selectedFriendKeys;

    public FriendShareAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friends = new ArrayList<>();
        selectedFriendKeys = new HashMap<>();
    }

    /**
     * Returns a new list that callers may change freely; its order follows the HashMap, not the
     * on-screen order.
     */
    public List<String> getSelectedFriendIds() {
        return new ArrayList<>(selectedFriendKeys.keySet());
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen; null
     * just empties the list.
     */
    public void setFriends(List<InteractiveMyFriendsResponse.DataBean> friends) {
        this.friends.clear();
        if (friends != null) {
            this.friends.addAll(friends);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FriendViewHolder friendHolder = (FriendViewHolder) holder;
        final InteractiveMyFriendsResponse.DataBean friend = friends.get(position);

        if (!TextUtils.isEmpty(friend.user_avatar)) {
            ImageLoader.loadImage(context, R.drawable.icon_default_avatar, friend.user_avatar, friendHolder.avatarImage, true);
        } else {
            ImageLoader.load(context, R.drawable.icon_default_avatar, "", friendHolder.avatarImage);
        }

        friendHolder.nameText.setText(friend.display_name);

        friendHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hid = friend.hid;

                // Only true is ever stored, so this is a presence test: a second tap on the same
                // friend removes the hid again, and rows sharing a hid toggle together.
                if (selectedFriendKeys.containsKey(hid) && selectedFriendKeys.get(hid)) {
                    selectedFriendKeys.remove(hid);
                } else {
                    selectedFriendKeys.put(hid, true);
                }

                // Rebinding all rows reruns the check-mark step below for the tapped row.
                notifyDataSetChanged();
            }
        });

        if (selectedFriendKeys.containsKey(friend.hid)) {
            friendHolder.checkImage.setImageResource(R.drawable.icon_hook);
        } else {
            // Clearing is needed because a recycled row view may still show the mark from an
            // earlier friend.
            friendHolder.checkImage.setImageDrawable(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendShareAdapter.FriendViewHolder(inflater.inflate(R.layout.item_imteractive_share_to_friend,
            null, false));
    }

    private class FriendViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private ImageView checkImage;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkImage = (ImageView) itemView.findViewById(R.id.iv_share);
        }
    }
}
