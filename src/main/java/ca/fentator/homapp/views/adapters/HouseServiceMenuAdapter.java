/*
 * Shows a menu of service categories, each row with an icon loaded from the category's image_url
 * and its name. The items, context and inflater fields come from SimpleListAdapter. A click stores
 * the row's position as the selection, rebinds every row and then tells the registered
 * OnCategoryClickListener. The selected row is drawn disabled and every other row enabled; until
 * the first click, all rows are enabled.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.HouseServiceListResponse;
import ca.fentator.homapp.utils.ImageLoader;

public class HouseServiceMenuAdapter extends SimpleListAdapter<HouseServiceListResponse.CategoriesBean> {

    /**
     * Index of the last clicked row, or -1 while nothing has been chosen; bindItem reads it to
     * decide which single row to disable.
     */
    protected int selectedPosition = -1;
    protected OnCategoryClickListener listener;

    public HouseServiceMenuAdapter(Context context) {
        super(context);
    }

    private void bindItem(MenuItemViewHolder holder, final int position) {
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        HouseServiceListResponse.CategoriesBean item = items.get(position);

        ImageLoader.loadImage(context, -1, item.image_url, holder.iconView);
        holder.nameView.setText(item.name);
        // The listener captures the position passed to this bind call, so the listener must be set
        // again each time the holder is rebound to a different position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing the index before notifyDataSetChanged lets every visible row rebind: the
                // old selection turns enabled again and the new one turns disabled.
                selectedPosition = position;
                notifyDataSetChanged();
                // The listener is optional; with none set, a click still moves the selection.
                if(listener != null) {
                    listener.onCategorySelected(items.get(position), position);
                }
            }
        });

        // For example, with selectedPosition 2, row 2 binds disabled and rows 0, 1 and 3 bind
        // enabled; with -1, all rows bind enabled.
        if(selectedPosition != -1) {
            holder.itemView.setEnabled(selectedPosition != position);
        } else {
            holder.itemView.setEnabled(true);
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((MenuItemViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_house_service_menu, viewGroup, false);
        return new MenuItemViewHolder(view);
    }

    private static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public MenuItemViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives the tapped category and its index after the selection has already been updated.
     */
    public interface OnCategoryClickListener {
        void onCategorySelected(HouseServiceListResponse.CategoriesBean category, int position);
    }
}
