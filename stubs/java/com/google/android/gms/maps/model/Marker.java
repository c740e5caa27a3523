// Stand-in for Play services maps' Marker: a marker kept by the stand-in GoogleMap, which draws it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {

    /**
     * What a marker asks of the map that holds it.
     */
    public interface Host {
        void onMarkerChanged(Marker marker);

        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private static int nextId;

    private final String id;
    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private String snippet;
    private boolean visible = true;

    public Marker(Host host, MarkerOptions options) {
        synchronized (Marker.class) {
            this.id = "m" + nextId++;
        }
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
        this.snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.onMarkerChanged(this);
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.onMarkerChanged(this);
    }

    /**
     * The bitmap the map draws for this marker, or null for the default pin.
     */
    public Bitmap getIconBitmap() {
        return icon == null ? null : icon.bitmap;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.removeMarker(this);
    }
}
