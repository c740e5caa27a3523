// Stand-in for Play services maps' minified marker-delegate lookup, used only by the maps.p binder files.
package com.google.android.gms.internal.maps;

import android.os.IBinder;
import android.os.IInterface;

public class d_2 {

    public static e_2 z1(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        return local instanceof e_2 ? (e_2) local : null;
    }
}
