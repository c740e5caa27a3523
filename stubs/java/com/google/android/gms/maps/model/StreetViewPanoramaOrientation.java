// Stand-in for Play services maps' StreetViewPanoramaOrientation: tilt and bearing of a panorama view.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreetViewPanoramaOrientation implements Parcelable {

    public static final Parcelable.Creator<StreetViewPanoramaOrientation> CREATOR =
            new Parcelable.Creator<StreetViewPanoramaOrientation>() {
        @Override
        public StreetViewPanoramaOrientation createFromParcel(Parcel in) {
            return new StreetViewPanoramaOrientation(in.readFloat(), in.readFloat());
        }

        @Override
        public StreetViewPanoramaOrientation[] newArray(int size) {
            return new StreetViewPanoramaOrientation[size];
        }
    };

    public final float tilt;
    public final float bearing;

    /**
     * Stores values as given; the real class rejects a tilt outside -90 to 90 and wraps bearing
     * into [0, 360).
     */
    public StreetViewPanoramaOrientation(float tilt, float bearing) {
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
    }
}
