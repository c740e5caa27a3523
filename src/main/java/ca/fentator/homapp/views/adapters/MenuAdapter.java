/*
 * Lays out home menu entries as square grid cells, each a quarter of the screen width, with an
 * icon, a title and a count badge for the entry whose menu_type is "watching". setMenuItems
 * replaces the entries. The two badge methods change the watching entry's notification_count and
 * then rebind, and onBindViewHolder reads that count to show or hide the badge. Tapping a cell
 * hands the entry to MenuItemHandler and sends an analytics event through the application's
 * tracker. MenuItemDivider is a separate decoration that draws lines to the right of and below
 * every visible cell.
 */
package ca.fentator.homapp.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.HomeMenuItem;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.menu.MenuItemHandler;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<HomeMenuItem> menuItems;
    /**
     * Used for image loading and for the click handler. onCreateViewHolder casts it to Activity to
     * read the screen width, so it must be an Activity.
     */
    private Context context;
    private OnMenuItemClickListener listener;

    public MenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        menuItems = new ArrayList<>();
    }

    public void setMenuItems(List<HomeMenuItem> items) {
        // Builds a new list, so later changes to the caller's list do not reach the adapter. The
        // HomeMenuItem objects are shared, though, so badge changes made here also alter them for
        // the caller.
        menuItems = new ArrayList<>();
        for (int i = 0, size = items.size(); i < size; i++) {
            HomeMenuItem item = items.get(i);
            menuItems.add(item);
        }
        notifyDataSetChanged();
    }

    public void incrementWatchingBadge() {
        HomeMenuItem watchingMenuItem = null;
        for (HomeMenuItem item : menuItems) {
            // The first item with this menu_type wins; every item's menu_type must be non-null, or
            // equals throws.
            if (item.menu_type.equals("watching")) {
                watchingMenuItem = item;
                break;
            }
        }
        if (watchingMenuItem != null) {
            watchingMenuItem.notification_count++;
            notifyDataSetChanged();
        }
    }

    public void setWatchingBadgeCount(int bookmarkBadgeCount) {
        HomeMenuItem watchingMenuItem = null;
        for (HomeMenuItem item : menuItems) {
            if (item.menu_type.equals("watching")) {
                watchingMenuItem = item;
                break;
            }
        }
        if (watchingMenuItem != null) {
            // Overwrites the count rather than adding to it; a count of 0 hides the badge on the
            // next bind.
            watchingMenuItem.notification_count = bookmarkBadgeCount;
            notifyDataSetChanged();
        }
    }

    public int getItemCount() {
        return menuItems.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeMenuItem menuItem = menuItems.get(position);

        MenuItemViewHolder itemViewHolder = (MenuItemViewHolder) holder;
        // A remote icon URL takes precedence; without one, the local drawable id is passed along
        // with an empty URL.
        if (menuItem.menu_icon != null) {
            ImageLoader.loadImage(context, -1, menuItem.menu_icon, itemViewHolder.icon);
        } else {
            ImageLoader.loadImage(context, menuItem.menu_drawable, "", itemViewHolder.icon);
        }
        itemViewHolder.title.setText(menuItem.menu_title);

        if (menuItem.menu_type.equals("watching")) {
            // Any nonzero count shows the badge with that number. All other menu types hide it,
            // which also clears a badge left on a recycled cell.
            if (menuItem.notification_count != 0) {
                itemViewHolder.badge.setVisibility(View.VISIBLE);
                itemViewHolder.badge.setText(String.valueOf(menuItem.notification_count));
            } else {
                itemViewHolder.badge.setVisibility(View.GONE);
            }
        } else {
            itemViewHolder.badge.setVisibility(View.GONE);
        }

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event uses fixed category and action strings and the tapped entry's title as
                // its label. The application context must be a MainApplication for the cast to
                // work.
                MenuItemHandler.openMenuItem(context, menuItem);
                //analytics
                ((MainApplication) context.getApplicationContext()).getTracker()
                        .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                        .setCategory("九宫格菜单")
                        .setAction("菜单项点击")
                        .setLabel(menuItem.menu_title)
                        .build());
            }
        });
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.grid_menu_item_layout, parent, false);
        // Integer division sets the square's side: 1080 pixels wide gives 270 by 270, and 1081
        // also gives 270.
        int width = ViewUtils.getScreenWidth((Activity) context);
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(width / 4, width / 4));
        return new MenuItemViewHolder(itemView);
    }

    /**
     * Item decoration that paints the divider drawable around the grid's children on every draw
     * pass.
     */
    public static class MenuItemDivider extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public MenuItemDivider(Context context) {
            divider = ContextCompat.getDrawable(context, R.drawable.divider);
        }

        private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
            // Each horizontal line spans the RecyclerView's full width inside its padding. It
            // starts just below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        private void drawVerticalDividers(Canvas c, RecyclerView parent) {
            // Each vertical line spans the RecyclerView's full inner height rather than the
            // child's height. It starts just right of the child's right margin and is as wide as
            // the drawable's intrinsic width.
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // onDraw runs before the children are drawn, so these lines sit underneath the cells.
            drawVerticalDividers(c, parent);
            drawHorizontalDividers(c, parent);
        }
    }

    private class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView badge;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.menu_item_icon);
            title = (TextView) itemView.findViewById(R.id.menu_item_title);
            badge = (TextView) itemView.findViewById(R.id.notification_icon);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(HomeMenuItem item);
    }
}
