// Stand-in for Play services maps' minified circle-delegate lookup, used only by the maps.p binder files.
package com.google.android.gms.internal.maps;

import android.os.IBinder;
import android.os.IInterface;

public class k0 {

    public static l0 z1(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        return local instanceof l0 ? (l0) local : null;
    }
}
