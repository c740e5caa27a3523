// Stand-in for Play services maps' VisibleRegion: the four corners of the shown map and their bounds.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class VisibleRegion implements Parcelable {

    public static final Parcelable.Creator<VisibleRegion> CREATOR = new Parcelable.Creator<VisibleRegion>() {
        @Override
        public VisibleRegion createFromParcel(Parcel in) {
            LatLng nearLeft = LatLng.CREATOR.createFromParcel(in);
            LatLng nearRight = LatLng.CREATOR.createFromParcel(in);
            LatLng farLeft = LatLng.CREATOR.createFromParcel(in);
            LatLng farRight = LatLng.CREATOR.createFromParcel(in);
            // Bounds are not parcelled here but rebuilt with nearLeft as south-west and farRight
            // as north-east; the real class parcels its own bounds in a safe-parcel layout.
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                    new LatLngBounds(nearLeft, farRight));
        }

        @Override
        public VisibleRegion[] newArray(int size) {
            return new VisibleRegion[size];
        }
    };

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight,
                         LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        nearLeft.writeToParcel(dest, flags);
        nearRight.writeToParcel(dest, flags);
        farLeft.writeToParcel(dest, flags);
        farRight.writeToParcel(dest, flags);
    }
}
