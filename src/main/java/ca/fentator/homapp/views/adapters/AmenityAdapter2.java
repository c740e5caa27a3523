/*
 * Shows a list of nearby places in a RecyclerView, one row per place with an image, name, address
 * and distance in kilometres. The list is replaced as a whole through setItems, and rows are bound
 * from it by position. Taps go to an optional OnPlaceClickListener along with the row's position
 * and place.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.Amenity;
import ca.fentator.homapp.utils.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AmenityAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Amenity.Place> items;
    private DecimalFormat decimalFormat;
    private LayoutInflater inflater;
    private OnPlaceClickListener listener;

    public AmenityAdapter2(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Formats kilometre values to one decimal place with thousands grouping, so 12345.678
        // becomes "12,345.7".
        decimalFormat = new DecimalFormat("#,###,##0.0");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies the given places into the adapter's own list instead of keeping the caller's list,
     * then redraws every row.
     */
    public void setItems(List<Amenity.Place> places) {
        items.clear();
        items.addAll(places);
        notifyDataSetChanged();
    }

    public void setOnPlaceClickListener(OnPlaceClickListener l) {
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaceViewHolder vh = (PlaceViewHolder) holder;
        Amenity.Place place = items.get(position);
        ImageLoader.load(context, R.drawable.default_placeholder_snapshot_image, place.image_url, vh.image);
        vh.name.setText(place.name);
        vh.address.setText(place.address);
        // Distance is stored in metres and shown in kilometres, so 1500 becomes 1.5 and is shown
        // as "1.5km".
        float distanceInKm = ((float)place.distance / 1000.0f);
        String distanceStr = decimalFormat.format(distanceInKm) + "km";
        vh.distance.setText(distanceStr);
        // The separator line is hidden only on the last row. Because this depends on the list
        // size, it is set on every bind, so a recycled holder does not keep an earlier row's
        // state.
        vh.bottomLine.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE );
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still
                // receives taps. If no listener is set, taps do nothing.
                if(listener != null) {
                    listener.onItemClick(position, place);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaceViewHolder(inflater.inflate(R.layout.item_place_layout, parent, false));
    }

    private class PlaceViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView address;
        private TextView distance;
        private View bottomLine;

        public PlaceViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.place_icon);
            name = itemView.findViewById(R.id.place_name);
            address = itemView.findViewById(R.id.place_address);
            distance = itemView.findViewById(R.id.place_distance);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    public interface OnPlaceClickListener {
        void onItemClick(int position, Amenity.Place place);
    }
}
