// Stand-in for Play services' minified object-wrapper interface (IObjectWrapper), named only by the maps.p binder files.
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface d_2 extends IInterface {

    abstract class a_2 {
        public static d_2 z1(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return local instanceof d_2 ? (d_2) local : null;
        }
    }
}
