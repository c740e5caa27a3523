/*
 * Shows a grid of home menu entries, each a square cell a quarter of the screen wide with an icon
 * and a title. setMenuItems copies the given list and refreshes the grid. Binding loads either a
 * remote icon or a local drawable. A tap opens the entry through MenuItemHandler and then sends an
 * analytics event whose label is the entry's title. The context must be an Activity because the
 * cell size is measured from it.
 */
package ca.fentator.homapp.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

public class HomeMenuAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<HomeMenuItem> menuItems;

    public HomeMenuAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.menuItems = new ArrayList<>();
    }

    /**
     * Copies element by element into a new list, so later changes to the caller's list do not
     * reach the grid until this is called again; a null argument throws from size().
     */
    public void setMenuItems(List<HomeMenuItem> homeMenuItems) {
        menuItems = new ArrayList<>();
        for (int i = 0, n = homeMenuItems.size(); i != n; ++i) {
            HomeMenuItem item = homeMenuItems.get(i);
            menuItems.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final HomeMenuItem menuItem = menuItems.get(position);
        MenuViewHolder holder = (MenuViewHolder) viewHolder;

        // A non-empty menu_icon is loaded as a URL with -1 as the drawable argument; otherwise the
        // local menu_drawable is loaded with an empty URL.
        if (!TextUtils.isEmpty(menuItem.menu_icon)) {
            ImageLoader.loadImage(context, -1, menuItem.menu_icon, holder.iconImage);
        } else {
            ImageLoader.loadImage(context, menuItem.menu_drawable, "", holder.iconImage);
        }
        holder.titleText.setText(menuItem.menu_title);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry opens before the event is sent; the tracker comes from the application
                // context cast to MainApplication.
                MenuItemHandler.openMenuItem(context, menuItem);
                MainApplication application = (MainApplication)context.getApplicationContext();
                // Category and action are fixed strings, so events differ only by their label, the
                // menu title.
                application.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("九宫格菜单").setAction("菜单项点击").setLabel(menuItem.menu_title).build());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_menu_item_layout, parent, false);

        // Casting the context to Activity throws ClassCastException if the adapter was built with
        // any other kind of context.
        int screenWidth = ViewUtils.getScreenWidth((Activity) context);
        // Integer division gives square cells, e.g. a 1080-pixel-wide screen yields 270 by 270,
        // with leftover pixels dropped.
        int itemSize = screenWidth / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        view.setLayoutParams(layoutParams);

        MenuViewHolder viewHolder = new MenuViewHolder(view);
        return viewHolder;
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView titleText;
        public TextView badgeText;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView)itemView.findViewById(R.id.menu_item_icon);
            titleText = (TextView)itemView.findViewById(R.id.menu_item_title);
            badgeText = (TextView)itemView.findViewById(R.id.notification_icon);
        }
    }
}
