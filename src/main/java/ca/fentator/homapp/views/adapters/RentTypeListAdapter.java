/*
 * Shows a fixed three-row RecyclerView menu of rent categories (assignment, residential,
 * commercial), each row with an icon and a title, and opens a follow-up screen when a row is
 * tapped. The constructor builds the menu from string and drawable resources, setLaunchType
 * decides which screen a tap opens, and onCreateViewHolder and onBindViewHolder inflate and fill
 * the rows. A tap finishes the hosting Activity first. It then either opens the new-post form with
 * the row's numeric action, or opens the user's post list filtered by a type keyword derived from
 * that action.
 */
package ca.fentator.homapp.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.RentPostListActivity;
import ca.fentator.homapp.activities.RentPostNewActivity;
import ca.fentator.homapp.models.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for rent home ,rent assignment and rent commercial type list
 */
public class RentTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity, because the click handler casts it to Activity in order to finish it;
     * any other Context fails with a ClassCastException on the first tap.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<MenuItem> menuItems;
    /**
     * Defaults to POST, so taps open the new-post form unless setLaunchType is called with
     * MY_POST_LIST.
     */
    private ItemLaunchType launchType = ItemLaunchType.POST;

    private final class RentTypeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        ImageView iconView;
        TextView titleView;
        View dividerView;

        public RentTypeViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
            titleView = (TextView) itemView.findViewById(R.id.menu_title);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    public RentTypeListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        populateItems();
    }

    private void populateItems() {
        menuItems = new ArrayList<>();
        // The third argument is the action number handed to the next screen: 1 for assignment, 2
        // for residential and 3 for commercial. The order of these calls is also the display
        // order.
        menuItems.add(new MenuItem(context.getString(R.string.rent_assignment), R.drawable.rent_assignment, 1));
        menuItems.add(new MenuItem(context.getString(R.string.rent_residential), R.drawable.rent_residential, 2));
        menuItems.add(new MenuItem(context.getString(R.string.rent_commercial), R.drawable.rent_commercial, 3));

        notifyDataSetChanged();
    }

    /**
     * The value is read when a row is tapped, not when it is bound, so a change applies to rows
     * already on screen without a refresh.
     */
    public void setLaunchType(ItemLaunchType launchType) {
        this.launchType = launchType;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuItem menuItem = this.menuItems.get(position);

        // The cast holds because onCreateViewHolder only ever creates RentTypeViewHolder
        // instances.
        RentTypeViewHolder viewHolder = (RentTypeViewHolder) holder;
        viewHolder.iconView.setImageResource(menuItem.getDrawableResource());
        viewHolder.titleView.setText(menuItem.getTitle());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();

                // The host Activity has already been finished at this point, so pressing back on
                // the screen started below does not return to this menu.
                if (launchType == ItemLaunchType.POST) {
                    // Launch rent post page
                    Intent intent = new Intent(context, RentPostNewActivity.class);
                    // The extra "rent_type" carries the raw action number, for example 2 for the
                    // residential row.
                    intent.putExtra("rent_type", menuItem.getItemAction());
                    context.startActivity(intent);
                } else if (launchType == ItemLaunchType.MY_POST_LIST) {
                    // Maps the action number to the keyword the post list filters on; for example,
                    // the residential row (action 2) becomes "rental". An action that matches none
                    // of the checks keeps this initial value.
                    String itemType = "";
                    if (menuItem.getItemAction() == 1) {
                        itemType = "assignment";
                    } else if (menuItem.getItemAction() == 2) {
                        itemType = "rental";
                    } else if (menuItem.getItemAction() == 3) {
                        itemType = "commercial_rental";
                    } else if (menuItem.getItemAction() == 4) {
                        itemType = "homestay";
                    }

                    // Launch my rent posts page
                    RentPostListActivity.start(context, menuItem.getTitle(), itemType);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the row's layout parameters apply.
        View itemView = inflater.inflate(R.layout.rent_tyle_list_item_layout, parent, false);
        RentTypeViewHolder viewHolder = new RentTypeViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Chooses what a row tap opens: POST opens the new-post form, and MY_POST_LIST opens the
     * user's own posts of that type.
     */
    public enum ItemLaunchType {
        POST,
        MY_POST_LIST
    }
}
