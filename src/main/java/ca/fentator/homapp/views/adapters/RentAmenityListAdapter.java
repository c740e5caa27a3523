/*
 * Lists rental amenities as rows that pair an icon with the amenity's name. It reuses the parent
 * adapter's slug-to-icon map and the items, context and inflater inherited from SimpleListAdapter.
 * It swaps in its own row layout and holder so a name can be shown next to the icon.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.utils.ImageLoader;

public class RentAmenityListAdapter extends RentAmenityOverviewAdapter {
    public RentAmenityListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AmenityListViewHolder amenityListViewHolder = (AmenityListViewHolder) holder;
        RentPropertyTerms terms = items.get(position);
        // The slug is the map key. A slug with no entry returns null, which is passed on as -1
        // instead of being unboxed.
        Integer iconResId = iconMap.get(terms.slug);
        ImageLoader.load(context, iconResId == null ? -1 : iconResId, "", amenityListViewHolder.icon);
        // The name comes from the terms object itself given a context, rather than from the slug.
        amenityListViewHolder.name.setText(terms.getName(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching it, so the parent's layout params apply
        // and RecyclerView can add the view itself.
        return new AmenityListViewHolder(inflater.inflate(R.layout.rent_amenity_list_item, viewGroup, false));
    }

    /**
     * Static, so holders keep no reference to the adapter instance.
     */
    private static class AmenityListViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        public AmenityListViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
