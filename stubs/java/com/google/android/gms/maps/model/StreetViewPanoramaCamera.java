// Stand-in for Play services maps' StreetViewPanoramaCamera: zoom, tilt and bearing of a panorama.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreetViewPanoramaCamera implements Parcelable {

    public static final Parcelable.Creator<StreetViewPanoramaCamera> CREATOR =
            new Parcelable.Creator<StreetViewPanoramaCamera>() {
        @Override
        public StreetViewPanoramaCamera createFromParcel(Parcel in) {
            return new StreetViewPanoramaCamera(in.readFloat(), in.readFloat(), in.readFloat());
        }

        @Override
        public StreetViewPanoramaCamera[] newArray(int size) {
            return new StreetViewPanoramaCamera[size];
        }
    };

    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * Stores values as given; the real class rejects a tilt outside -90 to 90 and wraps bearing
     * into [0, 360).
     */
    public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(zoom);
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
    }
}
