/*
 * Fills a grid menu where each cell shows an icon, a title and, for the "watching" entry only, a
 * count badge. setItems replaces the list and incrementWatchingCount bumps the badge count, and
 * both redraw the whole grid. Cells are sized in onCreateViewHolder to a quarter of the screen
 * width, and a tap opens the menu item and sends an analytics event labeled with its title.
 */
package ca.fentator.homapp.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.HomeMenuItem;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.menu.MenuItemHandler;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<HomeMenuItem> items;

    public HomeMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }


    public void setItems(List<HomeMenuItem> items) {
        // A fresh list holds the same item objects as the caller's list, so adding or removing
        // entries there does not change the grid, while incrementWatchingCount changes an item
        // both lists share.
        this.items = new ArrayList<HomeMenuItem>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            HomeMenuItem item = items.get(i);
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 增加 watching 菜单项的通知数量
     */
    public void incrementWatchingCount() {
        HomeMenuItem target = null;
        // Only the first item whose menu_type is "watching" is counted; if there is none, nothing
        // changes and no redraw happens.
        for (HomeMenuItem item : items) {
            if (item.menu_type.equals("watching")) {
                target = item;
                break;
            }
        }
        if (target != null) {
            target.notification_count++;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeMenuItem item = items.get(position);
        MenuViewHolder menuHolder = (MenuViewHolder) holder;
        // A remote icon takes priority; without one, the item's drawable resource is loaded with
        // an empty address.
        if (item.menu_icon != null) {
            ImageLoader.loadImage(context, -1, item.menu_icon, menuHolder.iconView);
        } else {
            ImageLoader.loadImage(context, item.menu_drawable, "", menuHolder.iconView);
        }
        menuHolder.titleView.setText(item.menu_title);
        // Both else branches hide the badge so a recycled cell never keeps a count from an item
        // shown there before; a watching item with a count of 0 also shows no badge.
        if (item.menu_type.equals("watching")) {
            if (item.notification_count != 0) {
                menuHolder.badgeView.setVisibility(View.VISIBLE);
                menuHolder.badgeView.setText(String.valueOf(item.notification_count));
            } else {
                menuHolder.badgeView.setVisibility(View.GONE);
            }
        } else {
            menuHolder.badgeView.setVisibility(View.GONE);
        }
        menuHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItemHandler.openMenuItem(context, item);
                ((MainApplication) context.getApplicationContext()).getTracker()
                        .send(new HitBuilders.EventBuilder().setCategory("九宫格菜单").setAction("菜单项点击").setLabel(item.menu_title).build());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_menu_item_layout, parent, false);
        RelativeLayout.LayoutParams params = null;
        // The context must be an Activity for this cast. Each cell is a square a quarter of the
        // screen wide, so a 1080-pixel-wide screen gives 270 by 270 cells.
        int width = ViewUtils.getScreenWidth((Activity) context);
        width = width / 4;
        params = new RelativeLayout.LayoutParams(width, width);
        view.setLayoutParams(params);
        return new MenuViewHolder(view);
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;
        TextView badgeView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.menu_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.menu_item_title);
            badgeView = (TextView) itemView.findViewById(R.id.notification_icon);
        }
    }

}
