/*
 * Shows a fixed list of user menu entries, each with an icon and a title, plus a friend request
 * badge on the first entry. createMenuItems builds eight entries from a title string, an icon
 * drawable and a number passed to MenuItem as is; both the constructor and reloadMenuItems use it.
 * A tap on a row hands its MenuItem to the registered click listener. setFriendRequestCount
 * redraws every row so the badge follows the new count.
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
import ca.fentator.homapp.models.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class UserMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem menuItem);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<MenuItem> menuItems;
    /**
     * Starts at 0, which hides the badge; any non-zero value, negative included, is shown as text.
     */
    private int friendRequestCount;
    private OnMenuItemClickListener itemClickListener;

    public UserMenuAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.menuItems = createMenuItems();
    }

    /**
     * Order matters: the badge check in onBindViewHolder is tied to position 0, which is the
     * friends entry here.
     */
    private List<MenuItem> createMenuItems() {
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(R.string.uc_menu_my_friends, R.drawable.icon_menu_friends, 27));
        items.add(new MenuItem(R.string.watching_title, R.drawable.icon_menu_watching, 10));
        items.add(new MenuItem(R.string.my_interests_title, R.drawable.icon_menu_interests, 11));
        items.add(new MenuItem(R.string.my_filters, R.drawable.icon_menu_filter, 24));
        items.add(new MenuItem(R.string.activity_title_compare, R.drawable.icon_menu_compare, 26));
        items.add(new MenuItem(R.string.recently_viewed_title, R.drawable.icon_menu_viewed, 25));
        items.add(new MenuItem(R.string.mortgage_calculator_title, R.drawable.icon_menu_calculator, 12));
        items.add(new MenuItem(R.string.rent_my_post, R.drawable.icon_menu_my_post, 30));

        return items;
    }

    /**
     * Clears the old list and tells the view it is empty, then swaps in a fresh list so rows are
     * rebuilt from new MenuItem objects.
     */
    public void reloadMenuItems() {
        menuItems.clear();
        notifyDataSetChanged();

        menuItems = createMenuItems();
        notifyDataSetChanged();
    }

    public void setFriendRequestCount(int friendRequestCount) {
        this.friendRequestCount = friendRequestCount;
        notifyDataSetChanged();
    }

    /**
     * Taps on rows do nothing while no listener is set.
     */
    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MenuItem menuItem = menuItems.get(position);
        UserMenuViewHolder holder = (UserMenuViewHolder) viewHolder;

        // A drawable of -1 hides the icon view; otherwise the icon is made visible, which also
        // undoes a GONE left on a recycled holder.
        if (menuItem.getDrawableResource() != -1) {
            holder.iconImage.setImageResource(menuItem.getDrawableResource());
            holder.iconImage.setVisibility(View.VISIBLE);
        } else {
            holder.iconImage.setVisibility(View.GONE);
        }

        holder.titleText.setText(menuItem.getTitleResource());
        // Each bind installs a listener holding this row's MenuItem, replacing the one from the
        // holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(menuItem);
                }
            }
        });
        // Software layer rendering is set again on every bound row.
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // the friend request badge is shown only on the first (friends) item
        if (friendRequestCount == 0 || position != 0) {
            // With a count of 3, position 0 shows "3" and every other row hides the badge; a count
            // of 0 hides it on all rows.
            holder.badgeText.setVisibility(View.GONE);
        } else {
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(Integer.toString(friendRequestCount));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.user_menu_item_layout2, parent, false);

        UserMenuViewHolder viewHolder = new UserMenuViewHolder(view);
        return viewHolder;
    }

    /**
     * Looks up the icon, title and badge views once per inflated row so binding reuses them.
     */
    public static class UserMenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView titleText;
        public TextView badgeText;

        public UserMenuViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView)itemView.findViewById(R.id.iv_menu_icon);
            titleText = (TextView)itemView.findViewById(R.id.tv_menu_text);
            badgeText = (TextView)itemView.findViewById(R.id.tv_notification);
        }
    }
}
