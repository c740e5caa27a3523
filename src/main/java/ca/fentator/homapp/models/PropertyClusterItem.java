/*
 * Wraps a Property as a ClusterItem map item; getPosition turns its lat and lng into a LatLng.
 */
package ca.fentator.homapp.models;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.clustering.ClusterItem;

/**
 * A property model class that represents a map cluster item.
 */
public class PropertyClusterItem implements ClusterItem {
    private final Property mProperty;

    public PropertyClusterItem(Property property) {
        mProperty = property;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng per call, so a property left at the default 0.0 coordinates is placed at
        // 0,0.
        return new LatLng(mProperty.lat, mProperty.lng);
    }

    public Property getProperty() {
        return mProperty;
    }
}
