package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface h1 extends IInterface {
    void y2(g_2 streetViewPanoramaDelegate)
            throws RemoteException;
}
