/*
 * Renders development markers. Clusters get a count bitmap that is enlarged by tier as the value
 * of cluster.d() grows. A single development gets a price bitmap, and the whole Development
 * serialized by gson.u is attached to its options. Bitmaps come from c_2 instances, each given
 * null through h and a styled, centred white-text TextView through l. The cluster generator is
 * built once; the single generator is rebuilt on every price icon.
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
import com.google.android.gms.maps.model.j;
import com.google.gson.e_2;
import com.google.maps.android.ui.c_2;

import java.text.DecimalFormat;

/**
 * Draws development markers on a map.
 */
public class DevelopmentClusterRenderer extends d.d.d.a.g.e.b_2<DevelopmentClusterItem> {

	/**
	 * Configured once in the constructor and reused for every cluster bitmap.
	 */
	private c_2 clusterIconGenerator;

	private Context context;

	/**
	 * Replaced on every createPriceIcon call, so the instance set up in the constructor only lasts
	 * until the first price icon is made.
	 */
	private c_2 singleIconGenerator;

	private e_2 gson = new e_2();

	/**
	 * Groups thousands with no decimals; priceFormat below always keeps exactly two decimals.
	 */
	private DecimalFormat integerFormat = DecimalFormatter.createFormat("#,###,###");

	private DecimalFormat priceFormat = DecimalFormatter.createFormat("#,###,###.00");

	public DevelopmentClusterRenderer(Context context, com.google.android.gms.maps.c_2 map, d.d.d.a.g.c_2<DevelopmentClusterItem> clusterManager) {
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
		clusterIconGenerator = new c_2(this.context);
		// null is passed to h before the TextView goes to l; the single generator below follows
		// the same order.
		clusterIconGenerator.h(null);
		clusterIconGenerator.l(clusterTextView);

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

		singleIconGenerator = new c_2(this.context);
		singleIconGenerator.h(null);
		singleIconGenerator.l(singleTextView);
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

		singleIconGenerator = new c_2(this.context);
		singleIconGenerator.h(null);
		singleIconGenerator.l(singleTextView);

		// The bitmap comes from e on the generator just configured with this label.
		return singleIconGenerator.e();
	}

	@Override
	protected void L(d.d.d.a.g.a_2<DevelopmentClusterItem> cluster, MarkerOptions markerOptions) {

		super.L(cluster, markerOptions);

		final int clusterSize = cluster.d();
		// The count, as text, goes to clusterIconGenerator.f and yields the base bitmap that the
		// tiers below may enlarge.
		Bitmap clusterIcon = clusterIconGenerator.f(String.valueOf(clusterSize));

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

		// The final bitmap is wrapped by c_2.d and passed to n3 on the options.
		markerOptions.n3(com.google.android.gms.maps.model.c_2.d(clusterIcon));
	}

	@Override
	protected void K(DevelopmentClusterItem item, MarkerOptions markerOptions) {

		// The base class runs first, so the values set below are applied after its own.
		super.K(item, markerOptions);

		Development development = item.getDevelopment();

		// The entire Development object is serialized to JSON and attached to the options through
		// u3.
		String propertyMarkerInfo = gson.u(development);

		Bitmap priceIcon = createPriceIcon(development);

		// The position comes from the development's lat and lng fields.
		markerOptions
				.u3(propertyMarkerInfo)
				.s3(new LatLng(development.lat, development.lng))
				.n3(com.google.android.gms.maps.model.c_2.d(priceIcon));
	}

	@Override
	protected void M(DevelopmentClusterItem clusterItem, j marker) {
		super.M(clusterItem, marker);
	}


	@Override
	protected boolean O(d.d.d.a.g.a_2<DevelopmentClusterItem> cluster) {
		// Returns false for every cluster, whatever its size or contents.
		return false;
	}
}
