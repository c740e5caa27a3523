/*
 * Supplies the contents of Google Maps info windows for rental markers. Each marker's snippet
 * carries JSON for MarkerInfo, which getInfoContents parses with Gson and writes into one inflated
 * view that is reused: photo through Picasso, title, city with bed and bath counts, price and
 * availability. Because getInfoWindow returns null, the map draws its default frame around these
 * contents. When Picasso finishes, MarkerImageCallback calls showInfoWindow again so the map
 * redraws the window with the loaded image. The lastMarker check then skips the rebuild, so the
 * refresh does not start the load over.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.fentator.homapp.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import ca.fentator.homapp.utils.DecimalFormatter;

import java.text.DecimalFormat;

public class RentMarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private static final String TAG = "k1";
    private Context context;
    private LayoutInflater inflater;
    /**
     * A single view is inflated once and reused for every marker, so each rebuild overwrites every
     * field.
     */
    private View infoView;
    private Gson gson;
    /**
     * Caches the marker last rendered so that repeated calls for the same marker skip re-parsing
     * and reloading the image; reset() clears it.
     */
    private Marker lastMarker = null;

    public RentMarkerInfoWindowAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        gson = new Gson();
    }

    @Override
    public View getInfoContents(Marker marker) {

        if (infoView == null) {
            // The view is inflated with no parent because the map hosts it itself.
            infoView = inflater.inflate(R.layout.rent_marker_info_window_layout, null);
        }
        // The view is rebuilt only when the marker differs from lastMarker by getId(). A null
        // lastMarker forces a rebuild.
        if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
            lastMarker = marker;
            String markerInfoJson = marker.getSnippet();
            // Gson matches JSON keys to MarkerInfo's field names (imageUrl, title, price,
            // bedrooms, bathrooms, city, availability). A snippet without valid JSON cannot fill
            // the view.
            MarkerInfo markerInfo = gson.fromJson(markerInfoJson, MarkerInfo.class);
            ImageView imageView = (ImageView) infoView.findViewById(R.id.property_image);
            // Both branches pass a MarkerImageCallback, so the window is re-shown whether the
            // photo comes from the URL or the placeholder drawable.
            if (!TextUtils.isEmpty(markerInfo.getImageUrl())) {
                Picasso
                        .with(context)
                        .load(markerInfo.getImageUrl())
                        .error(R.drawable.default_placeholder_snapshot_image)
                        .placeholder(R.drawable.default_placeholder_snapshot_image)
                        .noFade()
                        .centerCrop()
                        .fit()
                        .into(imageView, new MarkerImageCallback(marker));
            } else {
                Picasso
                        .with(context)
                        .load(R.drawable.default_placeholder_snapshot_image).noFade()
                        .centerCrop()
                        .fit()
                        .into(imageView, new MarkerImageCallback(marker));
            }

            ((TextView) infoView.findViewById(R.id.property_title)).setText(markerInfo.title);
            String bathRooms;
            // Zero bathrooms shows a resource string instead of the number; any other count is
            // shown as digits.
            if (markerInfo.bathrooms == 0) {
                bathRooms = this.context.getResources().getString(R.string.rent_list_item_common_bath);
            } else {
                bathRooms = "" + markerInfo.bathrooms;
            }
            ((TextView) infoView.findViewById(R.id.property_city_bed_bath))
                    .setText(markerInfo.city
                            + " "
                            + String.format(context.getResources().getString(R.string.rent_list_item_rooms), markerInfo.bedrooms, bathRooms));
            TextView priceView = (TextView)infoView.findViewById(R.id.property_price);
            // The grouped pattern turns a price of 2500 into "2,500" before it is placed into the
            // rent-price string.
            DecimalFormat priceFormat = DecimalFormatter.createFormat("#,###,###");
            // A price of zero shows a fixed resource string instead of a number.
            if (markerInfo.price != 0) {
                String formattedPrice;
                formattedPrice = priceFormat.format(markerInfo.price);
                priceView.setText(String.format(this.context.getString(R.string.home_map_rent_price), formattedPrice));
            } else {
                priceView.setText(this.context.getString(R.string.POR2));
            }
            ((TextView)infoView.findViewById(R.id.availability_in_map_marker)).setText(AvailableDateFormatter.formatAvailability(context, markerInfo.availability));

        }

        return infoView;
    }

    /**
     * Forces the next call to getInfoContents() to rebuild the view, even for the same marker.
     */
    public void reset() {
        lastMarker = null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map use its default window frame and call getInfoContents for
        // the inner view.
        return null;
    }

    /**
     * Keeps the marker whose image is loading so that the window can be shown again once the image
     * arrives.
     */
    static class MarkerImageCallback implements com.squareup.picasso.Callback {
        private Marker marker = null;

        public MarkerImageCallback(Marker m) {
            marker = m;
        }

        /**
         * A failed load re-shows nothing; the window keeps whatever was drawn before.
         */
        @Override
        public void onError() {

        }

        /**
         * When the image loads, the marker is refreshed only if marker.isInfoWindowShown() is true.
         */
        @Override
        public void onSuccess() {
            if (marker != null && marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Holds the data carried in a marker's snippet. The outer class reads its private fields
     * directly, which Java allows for a nested class, and the constructor builds the values that
     * are serialized into the snippet.
     */
    public static class MarkerInfo {
        private String imageUrl;
        private String title;
        private int price;
        private int bedrooms;
        private int bathrooms;
        private String city;
        private String availability;

        public MarkerInfo(String imageUrl, String title, String city, int bedrooms, int bathrooms, int price, String availability) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.price = price;
            this.bedrooms = bedrooms;
            this.bathrooms = bathrooms;
            this.city = city;
            this.availability = availability;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }
    }
}
