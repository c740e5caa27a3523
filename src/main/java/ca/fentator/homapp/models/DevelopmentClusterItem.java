/*
 * Wraps a Development so it can be passed as a ClusterItem map item, with its coordinates given as
 * a LatLng.
 */
package ca.fentator.homapp.models;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.clustering.ClusterItem;

/**
 * A development model class that represents a map cluster item.
 */
public class DevelopmentClusterItem implements ClusterItem {
    private final Development mDevelopment;

    public DevelopmentClusterItem(Development development) {
        mDevelopment = development;
    }

    public Development getDevelopment() {
        return mDevelopment;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built from the current lat and lng on each call, so later edits to the
        // development change the reported position.
        return new LatLng(mDevelopment.lat, mDevelopment.lng);
    }
}
