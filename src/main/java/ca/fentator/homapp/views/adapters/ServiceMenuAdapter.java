/*
 * Shows repair service categories as menu cells with an icon and a name, and reports taps to an
 * optional listener. It binds from the items, context and inflater fields inherited from
 * SimpleListAdapter, and a caller registers an OnServiceClickListener through
 * setOnItemClickListener to receive the tapped category and its position.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.RepairCategoryListResponse;
import ca.fentator.homapp.utils.ImageLoader;

public class ServiceMenuAdapter extends SimpleListAdapter<RepairCategoryListResponse.DataBean> {

    public interface OnServiceClickListener {
        void onItemClick(RepairCategoryListResponse.DataBean category, int position);
    }

    /**
     * Null until setOnItemClickListener is called; while it is null, taps do nothing.
     */
    protected OnServiceClickListener itemClickListener2;

    public ServiceMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ServiceViewHolder serviceViewHolder = (ServiceViewHolder) viewHolder;
        bindItem(serviceViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_house_service_menu, viewGroup, false);
        return new ServiceViewHolder(itemView);
    }

    private void bindItem(ServiceViewHolder viewHolder, final int position) {
        // Every bind sets software rendering on the cell view.
        viewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        RepairCategoryListResponse.DataBean data = items.get(position);
        ImageLoader.loadImage(context, -1, data.icon, viewHolder.icon);
        viewHolder.name.setText(data.name);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows are bound still
                // receives taps; the category is looked up again from items by the position
                // captured at bind time.
                if (itemClickListener2 != null) {
                    itemClickListener2.onItemClick(items.get(position), position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnServiceClickListener listener) {
        itemClickListener2 = listener;
    }

    private static class ServiceViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        private TextView name;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
