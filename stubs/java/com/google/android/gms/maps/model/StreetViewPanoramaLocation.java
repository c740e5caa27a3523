// Stand-in for Play services maps' StreetViewPanoramaLocation: position and id of a panorama.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreetViewPanoramaLocation implements Parcelable {

    public static final Parcelable.Creator<StreetViewPanoramaLocation> CREATOR =
            new Parcelable.Creator<StreetViewPanoramaLocation>() {
        @Override
        public StreetViewPanoramaLocation createFromParcel(Parcel in) {
            return new StreetViewPanoramaLocation(LatLng.CREATOR.createFromParcel(in), in.readString());
        }

        @Override
        public StreetViewPanoramaLocation[] newArray(int size) {
            return new StreetViewPanoramaLocation[size];
        }
    };

    public final LatLng position;
    public final String panoId;

    public StreetViewPanoramaLocation(LatLng position, String panoId) {
        this.position = position;
        this.panoId = panoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the bare position and then the id; the real class uses a safe-parcel layout and
        // also carries the panorama's links.
        position.writeToParcel(dest, flags);
        dest.writeString(panoId);
    }
}
