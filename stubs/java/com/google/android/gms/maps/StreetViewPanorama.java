// Stand-in for Play services maps' StreetViewPanorama: no imagery here, it shows the position it is set to.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {

    private final TextView view;

    StreetViewPanorama(TextView view) {
        this.view = view;
    }

    public void setPosition(LatLng position) {
        view.setText(position == null ? "" : position.latitude + ", " + position.longitude);
    }
}
