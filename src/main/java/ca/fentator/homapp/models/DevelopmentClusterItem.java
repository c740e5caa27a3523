/*
 * Wraps a Development so it can be passed as a b_2 map item, with its coordinates given as a
 * LatLng.
 */
package ca.fentator.homapp.models;

import com.google.android.gms.maps.model.LatLng;

import d.d.d.a.g.b_2;

/**
 * A development model class that represents a map cluster item.
 */
public class DevelopmentClusterItem implements b_2 {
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
