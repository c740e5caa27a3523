/*
 * Shows rental amenities as icons only, choosing each drawable from the amenity's slug. The
 * slug-to-drawable map is built in the constructor and is protected, so subclasses such as the
 * list variant bind with the same icons. Items, context and inflater come from SimpleListAdapter.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class RentAmenityOverviewAdapter extends SimpleListAdapter<RentPropertyTerms> {

    /**
     * Filled once per adapter with a fixed set of slugs. It is read by this adapter's binding and
     * by subclasses.
     */
    protected final Map<String, Integer> iconMap;

    public RentAmenityOverviewAdapter(Context context) {
        super(context);
        iconMap = new HashMap<>();
        iconMap.put("dishwasher", R.drawable.icon_dishwasher);
        iconMap.put("furnished", R.drawable.icon_furnished);
        iconMap.put("secured_entry", R.drawable.icon_access_control_system);
        iconMap.put("pool", R.drawable.icon_pool);
        iconMap.put("wheelchair_accessible", R.drawable.icon_wheelchair_accessible);
        iconMap.put("elevator", R.drawable.icon_elevator);
        iconMap.put("storage", R.drawable.icon_storage_room);
        iconMap.put("hardwood_floor", R.drawable.icon_hardwood_floor);
        iconMap.put("fitness_room", R.drawable.icon_fitness_room);
        iconMap.put("laundry_in_unit", R.drawable.icon_in_suite_laundry);
        iconMap.put("private_parking", R.drawable.icon_exclusive_parking);
        iconMap.put("private_bathroom", R.drawable.icon_shower);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AmenityOverviewViewHolder amenityOverviewViewHolder = (AmenityOverviewViewHolder) holder;
        RentPropertyTerms terms = items.get(position);
        // For example, slug "pool" maps to icon_pool, while a slug missing from the map gives null
        // and becomes -1 below. A null slug also gives null, because HashMap allows a null key
        // lookup.
        Integer iconResId = iconMap.get(terms.slug);
        // An empty string is passed as the image source, so the icon comes only from the resource
        // id argument.
        ImageLoader.load(context, iconResId == null ? -1 : iconResId, "", amenityOverviewViewHolder.icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the icon-only layout, and does not attach it to the parent, so RecyclerView
        // controls when it is added.
        return new AmenityOverviewViewHolder(inflater.inflate(R.layout.rent_amenity_over_view_item, viewGroup, false));
    }

    /**
     * Caches the single icon view so binding does not repeat the lookup.
     */
    private static class AmenityOverviewViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        public AmenityOverviewViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
