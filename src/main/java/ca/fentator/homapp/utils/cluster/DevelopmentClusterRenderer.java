/*
 * Renders development markers. Clusters get a count bitmap that is enlarged by tier as the value
 * of cluster.getSize() grows. A single development gets a price bitmap, and the whole Development
 * serialized by gson.toJson is attached to its options. Bitmaps come from IconGenerator instances,
 * each given null through setBackground and a styled, centred white-text TextView through
 * setContentView. The cluster generator is built once; the single generator is rebuilt on every
 * price icon.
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
import ca.fentator.homapp.models.Development;
import ca.fentator.homapp.models.DevelopmentClusterItem;
import ca.fentator.homapp.utils.DecimalFormatter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;

import java.text.DecimalFormat;

/**
 * Draws development markers on a map.
 */
public class DevelopmentClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<DevelopmentClusterItem> {

	/**
	 * Configured once in the constructor and reused for every cluster bitmap.
	 */
	private IconGenerator clusterIconGenerator;

	private Context context;

	/**
	 * Replaced on every createPriceIcon call, so the instance set up in the constructor only lasts
	 * until the first price icon is made.
	 */
	private IconGenerator singleIconGenerator;

	private Gson gson = new Gson();

	/**
	 * Groups thousands with no decimals; priceFormat below always keeps exactly two decimals.
	 */
	private DecimalFormat integerFormat = DecimalFormatter.createFormat("#,###,###");

	private DecimalFormat priceFormat = DecimalFormatter.createFormat("#,###,###.00");

	public DevelopmentClusterRenderer(Context context, com.google.android.gms.maps.GoogleMap map, com.google.maps.android.clustering.ClusterManager<DevelopmentClusterItem> clusterManager) {
		super(context, map, clusterManager);

		this.context = context;

		////////////////////////////////////////////////////
		/// Cluster Icon
		////////////////////////////////////////////////////
		TextView clusterTextView = new TextView(this.context);
		clusterTextView.setGravity(Gravity.CENTER);
		clusterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		clusterTextView.setTextColor(Color.WHITE);
		clusterTextView.setBackgroundResource(R.drawable.development_marker_cluster);
		clusterTextView.setId(R.id.text);

		// Create the icon generators for clusters
		clusterIconGenerator = new IconGenerator(this.context);
		// null is passed to setBackground before the TextView goes to setContentView; the single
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
		singleTextView.setBackgroundResource(R.drawable.development_marker_single);
		// The placeholder "1" and bottom-only padding belong to this generator; price icons build
		// their own view with padding on every side.
		singleTextView.setText("1");
		int singlePadding = (int) this.context.getResources().getDimension(R.dimen.marker_padding);
		singleTextView.setPadding(0, 0, 0, singlePadding);

		singleIconGenerator = new IconGenerator(this.context);
		singleIconGenerator.setBackground(null);
		singleIconGenerator.setContentView(singleTextView);
	}

	private Bitmap createPriceIcon(Development property) {

		final String priceLabel;
		if (LocaleHelper.isChineseSelected(this.context)) {
			// With Chinese selected, the price is shown in units of ten thousand with two
			// decimals: 1288000 becomes 128.80, inserted into chinese_price_format.
			String price = priceFormat.format(property.starting_price / 10000.0f);
			String chinese_price_format = this.context.getResources().getString(R.string.chinese_price_format);
			priceLabel = String.format(chinese_price_format, price);
		} else {
			// Otherwise the full amount is grouped by thousands, so 1288000 becomes 1,288,000,
			// inserted into property_price_format.
			String price = integerFormat.format(property.starting_price);
			String price_format = this.context.getResources().getString(R.string.property_price_format);
			priceLabel = String.format(price_format, price);
		}

		// A new TextView is built on each call, because the label differs for every development.
		TextView singleTextView = new TextView(this.context);
		singleTextView.setGravity(Gravity.CENTER);
		singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		singleTextView.setTextColor(Color.WHITE);
		singleTextView.setBackgroundResource(R.drawable.development_marker_single);
		singleTextView.setText(priceLabel);
		int padding = (int) this.context.getResources().getDimension(R.dimen.marker_padding);
		singleTextView.setPadding(padding, padding, padding, padding);

		singleIconGenerator = new IconGenerator(this.context);
		singleIconGenerator.setBackground(null);
		singleIconGenerator.setContentView(singleTextView);

		// The bitmap comes from makeIcon on the generator just configured with this label.
		return singleIconGenerator.makeIcon();
	}

	@Override
	protected void onBeforeClusterRendered(com.google.maps.android.clustering.Cluster<DevelopmentClusterItem> cluster, MarkerOptions markerOptions) {

		super.onBeforeClusterRendered(cluster, markerOptions);

		final int clusterSize = cluster.getSize();
		// The count, as text, goes to clusterIconGenerator.makeIcon and yields the base bitmap that
		// the tiers below may enlarge.
		Bitmap clusterIcon = clusterIconGenerator.makeIcon(String.valueOf(clusterSize));

		// Re-calculate cluster icon size based on cluster size
		int width = clusterIcon.getWidth();
		// Tiers run from ×1.1 at 5 members up to ×2.25 at 1000 or more; below 5 the bitmap is left
		// as is. Example: a 120 px icon with 250 members takes ×1.75 and becomes 210 px. Height is
		// set equal to the new width, so every scaled icon is square.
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

		// The final bitmap is wrapped by BitmapDescriptorFactory.fromBitmap and passed to icon on
		// the options.
		markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(clusterIcon));
	}

	@Override
	protected void onBeforeClusterItemRendered(DevelopmentClusterItem item, MarkerOptions markerOptions) {

		// The base class runs first, so the values set below are applied after its own.
		super.onBeforeClusterItemRendered(item, markerOptions);

		Development development = item.getDevelopment();

		// The entire Development object is serialized to JSON and attached to the options through
		// snippet.
		String propertyMarkerInfo = gson.toJson(development);

		Bitmap priceIcon = createPriceIcon(development);

		// The position comes from the development's lat and lng fields.
		markerOptions
				.snippet(propertyMarkerInfo)
				.position(new LatLng(development.lat, development.lng))
				.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(priceIcon));
	}

	@Override
	protected void onClusterItemRendered(DevelopmentClusterItem clusterItem, Marker marker) {
		super.onClusterItemRendered(clusterItem, marker);
	}


	@Override
	protected boolean shouldRenderAsCluster(com.google.maps.android.clustering.Cluster<DevelopmentClusterItem> cluster) {
		// Returns false for every cluster, whatever its size or contents.
		return false;
	}
}
