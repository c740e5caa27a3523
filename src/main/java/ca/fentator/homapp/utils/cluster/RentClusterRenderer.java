/*
 * Draws rent listings on a Google Map, giving a single listing a bitmap marker that shows its
 * price and giving a cluster a count icon that grows in steps with the cluster size. The
 * constructor prepares one IconGenerator for clusters and one for single items, each with a styled
 * TextView as content. onBeforeClusterItemRendered builds a price icon for each property, places
 * the marker at the property's lat/lng and passes the listing details to snippet as a Gson JSON
 * string. createPropertyIcon replaces singleIconGenerator on every call, so the single-item
 * generator built in the constructor is kept only until the first listing is drawn.
 */
package ca.fentator.homapp.utils.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentClusterItem;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.views.adapters.RentMarkerInfoWindowAdapter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;

import java.text.DecimalFormat;

/**
 * Cluster renderer that draws rent properties on the map.
 */
public class RentClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<RentClusterItem> {

    /**
     * Kept so that each new marker view and each string or dimension lookup can be made outside
     * the constructor.
     */
    private Context context;

    /**
     * Serializes each marker's RentMarkerInfoWindowAdapter.MarkerInfo to JSON, one call per
     * rendered listing.
     */
    private Gson gson = new Gson();
    /**
     * Grouping pattern with no decimals, used for the price text in single-listing markers.
     */
    private DecimalFormat priceFormat = DecimalFormatter.createFormat("#,###,###");
    private DecimalFormat priceCentsFormat= DecimalFormatter.createFormat("#,###,###.00");

    /**
     * Renders cluster icons; its content view is the marker_cluster TextView, which receives the
     * member count through makeIcon(String).
     */
    private IconGenerator clusterIconGenerator;
    /**
     * Set up in the constructor with a view that reads "1", then overwritten by createPropertyIcon
     * with a new generator for each listing.
     */
    private IconGenerator singleIconGenerator;

    /**
     * Constructs a cluster renderer.
     *
     * @param context the context.
     * @param map the map to draw in.
     * @param clusterManager the cluster manager.
     */
    public RentClusterRenderer(Context context, GoogleMap map, com.google.maps.android.clustering.ClusterManager<RentClusterItem> clusterManager) {
        // The superclass must be constructed first; the icon generators below depend only on
        // context, not on the map.
        super(context, map, clusterManager);

        this.context = context;

        // Cluster view: white 12sp centered text over marker_cluster, carrying id R.id.text.
        TextView clusterIconView = new TextView(context);
        clusterIconView.setGravity(Gravity.CENTER);
        clusterIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        clusterIconView.setTextColor(Color.WHITE);
        clusterIconView.setBackgroundResource(R.drawable.marker_cluster);
        clusterIconView.setId(R.id.text);

        clusterIconGenerator = new IconGenerator(context);
        // A null background removes the generator's default frame, so only the TextView's own
        // drawable shows.
        clusterIconGenerator.setBackground(null);
        clusterIconGenerator.setContentView(clusterIconView);

        TextView singleIconView = new TextView(context);
        singleIconView.setGravity(Gravity.CENTER);
        singleIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        singleIconView.setTextColor(Color.WHITE);
        singleIconView.setBackgroundResource(R.drawable.marker_single);
        singleIconView.setText("1");

        // getDimension returns pixels as a float, and the cast truncates any fraction; only bottom
        // padding is set here.
        int paddingPx = (int) context.getResources().getDimension(R.dimen.marker_padding);
        singleIconView.setPadding(0, 0, 0, paddingPx);

        singleIconGenerator = new IconGenerator(context);
        singleIconGenerator.setBackground(null);
        singleIconGenerator.setContentView(singleIconView);
    }

    /**
     * The label is the POR2 string when the price is exactly 0; otherwise the price is grouped and
     * inserted into property_price_format. A fresh TextView and IconGenerator are made on each
     * call, and makeIcon() with no argument renders the view with the label already set on it.
     */
    private Bitmap createPropertyIcon(RentProperty property) {
        // Getting property price
        String price = context.getString(R.string.POR2);
        if (property.price != 0) {
            price = String.format(context.getResources().getString(R.string.property_price_format), priceFormat.format(property.price));
        }

        // Creating marker bitmap descriptor
        TextView markerView = new TextView(context);
        markerView.setGravity(Gravity.CENTER);
        markerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        markerView.setTextColor(Color.WHITE);
        markerView.setBackgroundResource(R.drawable.marker_single);
        markerView.setText(price);

        int paddingPx = (int) context.getResources().getDimension(R.dimen.marker_padding);
        // Unlike the constructor's view, this one is padded on all four sides so the price text
        // does not touch the edges of the marker drawable.
        markerView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        // Replaces the shared field, so after this call singleIconGenerator holds the last
        // listing's view.
        singleIconGenerator = new IconGenerator(context);
        singleIconGenerator.setBackground(null);
        singleIconGenerator.setContentView(markerView);

        return singleIconGenerator.makeIcon();
    }

    @Override
    protected void onBeforeClusterRendered(com.google.maps.android.clustering.Cluster<RentClusterItem> cluster, MarkerOptions markerOptions) {
        // Calls the superclass first so that the icon set below is the one that stays on the
        // options.
        super.onBeforeClusterRendered(cluster, markerOptions);

        int clusterSize = cluster.getSize();

        Bitmap bitmap = clusterIconGenerator.makeIcon(String.valueOf(clusterSize));
        // The original width is used for both dimensions, so every scaled icon comes out square.
        int bitmapWidth = bitmap.getWidth();

        // Thresholds are tested from largest to smallest and the first match wins. For example,
        // 120 members fails 1000, 500 and 200, matches 100, and turns a 100 px wide icon into
        // 150×150. Below 5 members the bitmap is not scaled.
        if(clusterSize >= 1000){
            int scaledWidth = (int) (bitmapWidth * 2.25);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledWidth, true);
        } else if (clusterSize >= 500){
            int scaledWidth = (int) (bitmapWidth * 2.0);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledWidth, true);
        } else if (clusterSize >= 200){
            int scaledWidth = (int) (bitmapWidth * 1.75);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledWidth, true);
        } else if (clusterSize >= 100){
            int scaledWidth = (int) (bitmapWidth * 1.5);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledWidth, true);
        } else if (clusterSize >= 50){
            int scaledWidth = (int) (bitmapWidth * 1.25);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledWidth, true);
        } else if (clusterSize >= 20){
            int scaledWidth = (int) (bitmapWidth * 1.2);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledWidth, true);
        } else if (clusterSize >= 10){
            int scaledWidth = (int) (bitmapWidth * 1.15);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledWidth, true);
        } else if (clusterSize >= 5){
            int scaledWidth = (int) (bitmapWidth * 1.1);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledWidth, true);
        }

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    protected void onBeforeClusterItemRendered(RentClusterItem item, MarkerOptions markerOptions) {
        // The superclass runs first, and the position, snippet value and icon set below are applied
        // on top of it.
        super.onBeforeClusterItemRendered(item, markerOptions);

        RentProperty property = item.getProperty();

        // Creating marker info
        RentMarkerInfoWindowAdapter.MarkerInfo markerInfo = new RentMarkerInfoWindowAdapter.MarkerInfo(
                property.photo_path(),
                property.title,
                property.city,
                property.bedrooms,
                property.bathrooms,
                property.price,
                property.availability
        );

        // Each call builds a new bitmap, so every listing's marker shows its own price.
        Bitmap bitmap = createPropertyIcon(property);
        String info = gson.toJson(markerInfo);

        // Position comes straight from the property's lat and lng, and the JSON string goes to
        // snippet unchanged.
        markerOptions
                .position(new LatLng(property.lat, property.lng))
                .snippet(info)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    protected void onClusterItemRendered(RentClusterItem clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
    }

}
