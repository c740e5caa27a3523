/*
 * Shows amenity categories in a RecyclerView, each row an icon and a category name, and opens a
 * map of that category's places when a row is tapped. The adapter keeps its own list, which
 * setAmenities refills, and binds rows from it by position. One PlacesMapView, built in the
 * constructor, is shared by every row; each tap hands it the tapped amenity's places and then
 * shows it.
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
import ca.fentator.homapp.models.Amenity;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.PlacesMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设施适配器
 */
public class AmenityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Amenity> amenities;
    private LayoutInflater inflater;
    /**
     * Created once and reused by all rows, so a tap on any row overwrites whatever places it held
     * before.
     */
    private PlacesMapView placesView;

    public AmenityAdapter(Context context) {
        this.context = context;
        amenities = new ArrayList<>();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placesView = new PlacesMapView(this.context);
    }

    public void setAmenities(List<Amenity> amenities) {
        // Clearing and copying keeps the adapter's list separate from the caller's, so later edits
        // to the passed list do not reach the rows until setAmenities is called again.
        this.amenities.clear();
        this.amenities.addAll(amenities);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return amenities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns AmenityViewHolder, so this cast holds for every
        // position.
        AmenityViewHolder amenityHolder = (AmenityViewHolder) holder;
        final Amenity amenity = amenities.get(position);
        ImageLoader.loadImage(context, -1, amenity.category_icon_outline, amenityHolder.icon);
        amenityHolder.name.setText(amenity.category);
        // The listener is set again on every bind so a recycled row opens the places of its
        // current amenity, not those of an amenity shown there earlier.
        amenityHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placesView.setPlaces(amenity.places);
                placesView.show();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_amenity, parent, false);
        return new AmenityViewHolder(view);
    }

    /*****View Holder*****/

    private class AmenityViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView name;

        public AmenityViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
