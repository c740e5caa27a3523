/*
 * Builds the custom info window for map markers, reusing one inflated view for every marker. Each
 * marker's snippet carries a Development serialized as JSON, which getInfoWindow parses to fill in
 * the image, title, description and tags. The image loads asynchronously, and its callback asks
 * the map to show the window again once the picture is ready.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.Development;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MarkerInfoWindowAdapter2 implements GoogleMap.InfoWindowAdapter {
    private Context context;
    private LayoutInflater inflater;
    private View infoView;
    private Gson gson;
    /**
     * The marker whose data is currently shown in infoView. reset clears it to force a full
     * rebuild.
     */
    private Marker lastMarker = null;

    public MarkerInfoWindowAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        gson = new Gson();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if(infoView == null) {
            infoView = inflater.inflate(R.layout.development_info_window_layout, null);
        }
        // A repeated request for the same marker, such as the one triggered by the image callback,
        // returns the view unchanged instead of loading the image again.
        if(lastMarker != null) {
            if(lastMarker.getId().equals(marker.getId())) {
                return infoView;
            }
        }
        lastMarker = marker;
        Development development = gson.fromJson(marker.getSnippet(), Development.class);
        ImageView developmentImage = infoView.findViewById(R.id.development_image);
        if (!TextUtils.isEmpty( development.image )) {
            Picasso.with(context).load(development.image).placeholder(R.drawable.default_placeholder_snapshot_image)
                    .error(R.drawable.default_placeholder_snapshot_image).fit().centerCrop().noFade().into(developmentImage,
                    new MarkerImageCallback(marker)
            );
        } else {
            // With no image URL, the placeholder is still loaded through Picasso, so the same
            // callback redraws the window.
            Picasso.with(context).load(R.drawable.default_placeholder_snapshot_image).fit().centerCrop().
                    noFade().into(developmentImage, new MarkerImageCallback(marker));
        }
        ((TextView)infoView.findViewById(R.id.developer_name)).setText(development.title);
        ((TextView)infoView.findViewById(R.id.development_description)).setText(development.description);
        TextView textTags = infoView.findViewById(R.id.tags);
        String tagsText = "";
        if(!TextUtils.isEmpty(development.area)) {
            tagsText = "#" + development.area + " ";
        }
        if(!TextUtils.isEmpty(development.type)) {
            tagsText += "#" + development.type + " ";
        }
        textTags.setText(tagsText);
        return infoView;
    }

    public void reset() {
        lastMarker = null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here has no effect on display, because getInfoWindow always returns a
        // view and the map uses this method only when getInfoWindow returns null.
        return null;
    }

    static class MarkerImageCallback implements Callback {
        private Marker marker = null;

        public MarkerImageCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onSuccess() {
            // The map draws info windows as a still image, so a loaded picture appears only after
            // showInfoWindow redraws it. The check keeps a closed window from reopening.
            if (marker != null && marker.isInfoWindowShown()) {
                // Re-render infowindow
                marker.showInfoWindow();
            }
        }

        @Override
        public void onError() {
        }
    }
}
