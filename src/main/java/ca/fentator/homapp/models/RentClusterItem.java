/*
 * Wraps a RentProperty as a ClusterItem map item and gives its coordinates as a LatLng.
 */
package ca.fentator.homapp.models;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.clustering.ClusterItem;

/**
 * A rent model class that represents a map cluster item.
 */
public class RentClusterItem implements ClusterItem {

    private final RentProperty mProperty;

    public RentClusterItem(RentProperty property) {
        mProperty = property;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng from the rental's current lat and lng on each call.
        return new LatLng(mProperty.lat, mProperty.lng);
    }

    public RentProperty getProperty() {
        return mProperty;
    }
}
