/*
 * Supplies the contents of Google Maps info windows for property markers. Each marker's snippet
 * holds a JSON payload that getInfoContents parses into PropertyMarkerInfo and writes into one
 * inflated view shared by all markers. A map draws an info window once as a static image, so image
 * loads and the property detail request that finish later call marker.showInfoWindow() to redraw
 * it. cachedMarker makes that repeat call return the already filled view instead of starting the
 * loads again, and clearCachedMarker forces the next call to rebuild.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.PropertyInfoResponse;
import ca.fentator.homapp.network.ApiCallback;

import app.locale.LocaleHelper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private static final String TAG = "s0";

    private Context context;

    private LayoutInflater inflater;
    /**
     * Inflated on the first getInfoContents call and reused for every marker, so each rebuild must
     * reset every field it shows.
     */
    private View markerView;
    private Gson gson;

    /**
     * Holds the marker last rendered into markerView. It is compared by getId() to skip rebuilding
     * when the same marker is shown again.
     */
    private Marker cachedMarker = null;

    public MarkerInfoWindowAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gson = new Gson();
    }

    /**
     * Queues an asynchronous detail request for sysId in the user's selected language; the
     * callback runs when the response arrives.
     */
    private void loadPropertyDetail(long sysId, ApiCallback<PropertyInfoResponse> callback) {
        String lang = LocaleHelper.getSelectedLanguage(this.context);
        ApiManager.getInstance().getApiService().getPropertyDetail(lang, sysId).enqueue(callback);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null leaves the default window frame and uses getInfoContents() for the
        // contents.
        return null;
    }

    /**
     * Returns the same view object every time; only the first call for a given marker fills it.
     */
    @Override
    public View getInfoContents(final Marker marker) {
        if (markerView == null) {
            markerView = inflater.inflate(R.layout.marker_info_window_layout, null);
        }

        // Rebuild the contents only when a different marker is shown
        if (cachedMarker == null || !cachedMarker.getId().equals(marker.getId())) {
            cachedMarker = marker;
        } else {
            // Same marker as last time, such as the redraw started by MarkerImageCallback, so the
            // filled view is returned without new loads.
            return markerView;
        }

        String markerJson = marker.getSnippet();
        // Parses the marker's getSnippet() payload as JSON. A null or malformed payload makes
        // markerInfo null or throws.
        final PropertyMarkerInfo markerInfo = gson.fromJson(markerJson, PropertyMarkerInfo.class);

        //set image
        final ImageView propertyImage = (ImageView) markerView.findViewById(R.id.property_image);

        // Both branches pass a MarkerImageCallback, so the window is redrawn once Picasso has set
        // the image.
        if (!TextUtils.isEmpty(markerInfo.getImageUrl())) {
            Picasso.with(context)
                    .load(markerInfo.getImageUrl())
                    .error(R.drawable.default_placeholder_snapshot_image)
                    .placeholder(R.drawable.default_placeholder_snapshot_image)
                    .noFade()
                    .centerCrop()
                    .fit()
                    .into(propertyImage, new MarkerImageCallback(marker));
        } else {
            Picasso.with(context)
                    .load(R.drawable.default_placeholder_snapshot_image)
                    .noFade()
                    .centerCrop()
                    .fit()
                    .into(propertyImage, new MarkerImageCallback(marker));
        }


        //set title
        ((TextView) markerView.findViewById(R.id.property_title)).setText(markerInfo.getTitle());

        //set price
        ((TextView) markerView.findViewById(R.id.property_price)).setText(markerInfo.getPrice());

        //set size
        ((TextView) markerView.findViewById(R.id.property_size)).setText(markerInfo.getSize());

        //set listing brokerage
        ((TextView) markerView.findViewById(R.id.listing_brokerage)).setText(markerInfo.getListingBrokerage());

        //set open house dates
        TextView openLabel = (TextView) markerView.findViewById(R.id.open_label);
        TextView openHouseDates = (TextView) markerView.findViewById(R.id.open_house_dates);


        // A missing, empty or N/A open-house value hides both the label and the dates. Each " &"
        // becomes a line break, so "A & B" shows as "A" and " B" on two lines.
        if (!TextUtils.isEmpty(markerInfo.getOpenHouse()) && !markerInfo.openHouse.equals("N/A")) {
            openLabel.setVisibility(View.VISIBLE);
            String openHouseText = markerInfo.getOpenHouse().replace(" &", "\n");
            openHouseDates.setVisibility(View.VISIBLE);
            openHouseDates.setText(openHouseText);
        } else {
            openLabel.setVisibility(View.GONE);
            openHouseDates.setVisibility(View.GONE);
        }

        final TextView disclaimerText = (TextView) markerView.findViewById(R.id.disclaimer_text);
        final ImageView disclaimerLogo = (ImageView) markerView.findViewById(R.id.disclaimer_logo);
        // The previous marker's disclaimer text and logo are cleared, and its pending logo load
        // cancelled, before the new detail request starts.
        disclaimerText.setText(null);
        Picasso.with(context).cancelRequest(disclaimerLogo);
        disclaimerLogo.setImageDrawable(null);

        // The detail request runs on every rebuild. Its result is applied only while this marker
        // is still the one shown.
        loadPropertyDetail(markerInfo.sysId, new ApiCallback<PropertyInfoResponse>() {
            @Override
            public void onResponse(Call<PropertyInfoResponse> call,
                                   Response<PropertyInfoResponse> response) {
                PropertyInfoResponse propertyInfo = response.body();
                // A missing body or an unsuccessful result leaves the disclaimer empty.
                if (propertyInfo == null || !propertyInfo.isSuccess()) {
                    return;
                }
                // If another marker was shown or the cache was cleared while the request ran, the
                // result is dropped so it does not land in the shared view.
                if (cachedMarker == null || !cachedMarker.getId().equals(marker.getId())) {
                    return;
                }

                // The new text only appears once the window is redrawn, which the logo's
                // MarkerImageCallback triggers after a successful load.
                disclaimerText.setText(propertyInfo.disclaimer);
                Picasso.with(context)
                        .load(propertyInfo.service_provided_by.logo)
                        .noFade()
                        .centerCrop()
                        .fit()
                        .into(disclaimerLogo, new MarkerImageCallback(marker));
            }
        });
        return markerView;
    }

    /**
     * The next getInfoContents call rebuilds the view even for the same marker, and any pending
     * detail result is dropped.
     */
    public void clearCachedMarker() {
        this.cachedMarker = null;
    }

    /**
     * Gson fills these fields by name from the snippet JSON; sysId is not a constructor argument
     * and comes from the JSON or setSysId.
     */
    public static class PropertyMarkerInfo {
        private String imageUrl;
        private String title;
        private String price;
        private String size;
        private String listingBrokerage;
        private String openHouse;
        private long sysId;

        public PropertyMarkerInfo(String imgUrl, String title, String price, String size, String listingBrokerage, String openHouseDates) {
            this.imageUrl = imgUrl;
            this.title = title;
            this.price = price;
            this.size = size;
            this.listingBrokerage = listingBrokerage;
            this.openHouse = openHouseDates;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getListingBrokerage() {
            return listingBrokerage;
        }

        public String getOpenHouse() {
            return openHouse;
        }

        public String getPrice() {
            return price;
        }

        public String getSize() {
            return size;
        }

        public long getSysId() {
            return sysId;
        }

        public String getTitle() {
            return title;
        }

        public void setSysId(long sysId) {
            this.sysId = sysId;
        }


    }

    /**
     * Redraws a marker's info window after an image finishes loading; a failed load leaves the
     * window as it is.
     */
    static class MarkerImageCallback implements com.squareup.picasso.Callback {

        private Marker marker = null;

        public MarkerImageCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onError() {

        }

        // Refresh the shown info window once the image has loaded
        @Override
        public void onSuccess() {
            // Only while the window is still open, so a load that finishes after it closed does
            // not reopen it.
            if (marker != null && marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }
    }
}
