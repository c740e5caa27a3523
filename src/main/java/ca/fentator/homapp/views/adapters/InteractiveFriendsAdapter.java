/*
 * Shows friends as rows of avatar and display name, and opens a friend's info screen when a row is
 * tapped. setFriends fills the adapter's own list and refreshes it. onCreateViewHolder inflates
 * the single row layout, and onBindViewHolder fills that row from the friend at its position.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.InteractiveFriendInfoActivity;
import ca.fentator.homapp.models.responses.InteractiveMyFriendsResponse;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InteractiveFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The adapter owns this list and creates it in the constructor, so it is never null;
     * setFriends fills it again instead of replacing it.
     */
    private List<InteractiveMyFriendsResponse.DataBean> friends;

    public InteractiveFriendsAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friends = new ArrayList<>();
    }

    /**
     * Copies the given items into the owned list, so later changes to the caller's list do not
     * show until the next call; a null argument empties the list.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast always holds because onCreateViewHolder only creates FriendViewHolder.
        FriendViewHolder viewHolder = (FriendViewHolder) holder;
        final InteractiveMyFriendsResponse.DataBean friend = friends.get(position);
        // Loads the avatar URL into the row and shows the default avatar drawable while it loads
        // or when it has none.
        ImageLoader.loadImage(context, R.drawable.icon_default_avatar, friend.user_avatar, viewHolder.avatarImage, true);
        viewHolder.nameText.setText(friend.display_name);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the info screen for this friend by its hid; the listener captures the
                // friend bound here, and each bind replaces it on a recycled row.
                InteractiveFriendInfoActivity.start(context, null, friend.hid, false);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_imteractive_friend, null, false);
        return new FriendViewHolder(view);
    }

    private class FriendViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarImage;
        TextView nameText;
        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
