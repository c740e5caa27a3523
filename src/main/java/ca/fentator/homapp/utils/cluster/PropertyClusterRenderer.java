/*
 * Renders property markers using the same cluster tiers and icon generator setup as the
 * development renderer, but with its own drawables and a smaller payload. Each single marker
 * carries a MarkerInfoWindowAdapter.PropertyMarkerInfo built from the photo path, city and
 * dwelling type, price label, floor area, brokerage and open-house fields. That object is
 * serialized to JSON by gson.toJson. The price icon is rebuilt per property, and each call replaces
 * singleIconGenerator.
 */
package ca.fentator.homapp.utils.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.PropertyClusterItem;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.views.adapters.MarkerInfoWindowAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;

import java.text.DecimalFormat;

/**
 * Draws property markers on a map.
 */
public class PropertyClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<PropertyClusterItem> {

	/**
	 * Built once in the constructor and reused for every cluster count bitmap.
	 */
	private IconGenerator clusterIconGenerator;

	private Context context;

	/**
	 * Replaced by every createPriceIcon call, so the constructor's "1" generator is only in use
	 * until the first price icon is made.
	 */
	private IconGenerator singleIconGenerator;

	private Gson gson = new Gson();

	/**
	 * No decimals with grouping; priceFormat below keeps exactly two decimals for ten-thousand
	 * units.
	 */
	private DecimalFormat integerFormat = DecimalFormatter.createFormat("#,###,###");

	private DecimalFormat priceFormat = DecimalFormatter.createFormat("#,###,###.00");

	public PropertyClusterRenderer(Context context, com.google.android.gms.maps.GoogleMap map, com.google.maps.android.clustering.ClusterManager<PropertyClusterItem> clusterManager) {
		super(context, map, clusterManager);

		this.context = context;

		////////////////////////////////////////////////////
		/// Cluster Icon
		////////////////////////////////////////////////////
		TextView clusterTextView = new TextView(this.context);
		clusterTextView.setGravity(Gravity.CENTER);
		clusterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		clusterTextView.setTextColor(Color.WHITE);
		clusterTextView.setBackgroundResource(R.drawable.marker_cluster);
		clusterTextView.setId(R.id.text);

		// Create the icon generators for clusters
		clusterIconGenerator = new IconGenerator(this.context);
		// null goes to setBackground before the TextView is handed to setContentView; the single
		// generator below follows the same order.
		clusterIconGenerator.setBackground(null);
		clusterIconGenerator.setContentView(clusterTextView);

		////////////////////////////////////////////////////
		/// Single Marker Icon
		////////////////////////////////////////////////////

		TextView singleTextView = new TextView(this.context);
		singleTextView.setGravity(Gravity.CENTER);
		singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		singleTextView.setTextColor(Color.WHITE);
		singleTextView.setBackgroundResource(R.drawable.marker_single);
		// Placeholder text with bottom-only padding; price icons instead pad all four sides.
		singleTextView.setText("1");
		int singlePadding = (int) this.context.getResources().getDimension(R.dimen.marker_padding);
		singleTextView.setPadding(0, 0, 0, singlePadding);

		singleIconGenerator = new IconGenerator(this.context);
		singleIconGenerator.setBackground(null);
		singleIconGenerator.setContentView(singleTextView);
	}



	private Bitmap createPriceIcon(Property property) {

		final String priceLabel;
		if (LocaleHelper.isChineseSelected(this.context)) {
			// With Chinese selected, list_price is shown in ten-thousand units: 899000 becomes
			// 89.90, inserted into chinese_price_format.
			String price = priceFormat.format(property.list_price / 10000.0f);
			String chinese_price_format = this.context.getResources().getString(R.string.chinese_price_format);
			priceLabel = String.format(chinese_price_format, price);
		} else {
			// Otherwise the full list_price is grouped by thousands, for example 899,000, and
			// inserted into property_price_format.
			String price = integerFormat.format(property.list_price);
			String price_format = this.context.getResources().getString(R.string.property_price_format);
			priceLabel = String.format(price_format, price);
		}

		// A fresh TextView per property, since the label text differs each time.
		TextView singleTextView = new TextView(this.context);
		singleTextView.setGravity(Gravity.CENTER);
		singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		singleTextView.setTextColor(Color.WHITE);
		singleTextView.setBackgroundResource(R.drawable.marker_single);
		singleTextView.setText(priceLabel);
		int padding = (int) this.context.getResources().getDimension(R.dimen.marker_padding);
		singleTextView.setPadding(padding, padding, padding, padding);

		singleIconGenerator = new IconGenerator(this.context);
		singleIconGenerator.setBackground(null);
		singleIconGenerator.setContentView(singleTextView);

		// The bitmap is produced by makeIcon on the generator just configured with this property's
		// label.
		return singleIconGenerator.makeIcon();
	}

	@Override
	protected void onBeforeClusterRendered(com.google.maps.android.clustering.Cluster<PropertyClusterItem> cluster, MarkerOptions markerOptions) {

		super.onBeforeClusterRendered(cluster, markerOptions);

		final int clusterSize = cluster.getSize();
		// The count is passed as text to clusterIconGenerator.makeIcon, and the resulting bitmap's
		// width drives the scaling below.
		Bitmap clusterIcon = clusterIconGenerator.makeIcon(String.valueOf(clusterSize));

		// Re-calculate cluster icon size based on cluster size
		int width = clusterIcon.getWidth();
		// From 5 members the icon grows by tier, up to ×2.25 at 1000 or more. For example, a 100
		// px icon with 60 members takes ×1.25 and becomes 125 px square, since height is set to
		// the new width.
		if (clusterSize >= 1000) {
			int zoomedWidth = (int) (width * 2.25);
			clusterIcon = Bitmap.createScaledBitmap(clusterIcon, zoomedWidth, zoomedWidth, true);
		} else if (clusterSize >= 500) {
			int zoomedWidth = (int) (width * 2);
			clusterIcon = Bitmap.createScaledBitmap(clusterIcon, zoomedWidth, zoomedWidth, true);
		} else if (clusterSize >= 200) {
			int zoomedWidth = (int) (width * 1.75);
			clusterIcon = Bitmap.createScaledBitmap(clusterIcon, zoomedWidth, zoomedWidth, true);
		} else if (clusterSize >= 100) {
			int zoomedWidth = (int) (width * 1.5);
			clusterIcon = Bitmap.createScaledBitmap(clusterIcon, zoomedWidth, zoomedWidth, true);
		} else if (clusterSize >= 50) {
			int zoomedWidth = (int) (width * 1.25);
			clusterIcon = Bitmap.createScaledBitmap(clusterIcon, zoomedWidth, zoomedWidth, true);
		} else if (clusterSize >= 20) {
			int zoomedWidth = (int) (width * 1.2);
			clusterIcon = Bitmap.createScaledBitmap(clusterIcon, zoomedWidth, zoomedWidth, true);
		} else if (clusterSize >= 10) {
			int zoomedWidth = (int) (width * 1.15);
			clusterIcon = Bitmap.createScaledBitmap(clusterIcon, zoomedWidth, zoomedWidth, true);
		} else if (clusterSize >= 5) {
			int zoomedWidth = (int) (width * 1.1);
			clusterIcon = Bitmap.createScaledBitmap(clusterIcon, zoomedWidth, zoomedWidth, true);
		}

		// The final bitmap is wrapped by BitmapDescriptorFactory.fromBitmap and set through icon.
		markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(clusterIcon));
	}

	@Override
	protected void onBeforeClusterItemRendered(PropertyClusterItem item, MarkerOptions markerOptions) {

		// The base class applies its settings first; the values below are set after them.
		super.onBeforeClusterItemRendered(item, markerOptions);

		Property property = item.getProperty();
		// Same locale rule as createPriceIcon; this copy is kept for the info payload, and
		// createPriceIcon builds the label again for the bitmap.
		final String priceLabel;
		if (LocaleHelper.isChineseSelected(this.context)) {
			String price = priceFormat.format(property.list_price / 10000.0f);
			String chinese_price_format = this.context.getResources().getString(R.string.chinese_price_format);
			priceLabel = String.format(chinese_price_format, price);
		} else {
			String price = integerFormat.format(property.list_price);
			String price_format = this.context.getResources().getString(R.string.property_price_format);
			priceLabel = String.format(price_format, price);
		}

		// City and dwelling type joined by " / " form the info's bottom line.
		String bottomLabel = property.city + " / " + property.type_of_dwelling;
		// floor_area_total is turned into text and placed into property_sqft_format.
		String sqftLabel = String.format(this.context.getString(R.string.property_sqft_format), String.valueOf(property.floor_area_total));
		String listBrokerage = property.listing_brokerage;
		MarkerInfoWindowAdapter.PropertyMarkerInfo propertyMarkerInfo = new MarkerInfoWindowAdapter.PropertyMarkerInfo(property.photo_path, bottomLabel, priceLabel, sqftLabel, listBrokerage, property.open_house);
		// sysid is not a constructor argument, so it is set separately after construction.
		propertyMarkerInfo.setSysId(property.sysid);
		Bitmap priceIcon = createPriceIcon(property);

		// Only the info object is serialized here, not the whole Property, so the JSON carries
		// just these fields.
		final String propertyMarkerJson = gson.toJson(propertyMarkerInfo);

		// The position comes from the property's lat and lng, and the JSON is attached through
		// snippet.
		markerOptions.position(new LatLng(property.lat, property.lng))
				.snippet(propertyMarkerJson)
				.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(priceIcon));
	}

	@Override
	protected void onClusterItemRendered(PropertyClusterItem clusterItem, Marker marker) {
		// Only delegates to the base class; nothing is added here.
		super.onClusterItemRendered(clusterItem, marker);
	}

}
