// Stand-in for Play services maps' StreetViewSource: which imagery a panorama search may use.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreetViewSource implements Parcelable {

    public static final Parcelable.Creator<StreetViewSource> CREATOR = new Parcelable.Creator<StreetViewSource>() {
        @Override
        public StreetViewSource createFromParcel(Parcel in) {
            return new StreetViewSource(in.readInt());
        }

        @Override
        public StreetViewSource[] newArray(int size) {
            return new StreetViewSource[size];
        }
    };

    private final int type;

    /**
     * Only CREATOR can build one; the real class offers DEFAULT and OUTDOOR constants.
     */
    private StreetViewSource(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }
}
