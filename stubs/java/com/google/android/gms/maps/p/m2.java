// Stand-in for a Play services maps minified listener interface (the one maps.p.l2 serves), named by the maps.p files.
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface m2 extends IInterface {
    void qa(com.google.android.gms.internal.maps.l0 circle) throws RemoteException;
}
