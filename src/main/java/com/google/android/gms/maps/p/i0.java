package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface i0 extends IInterface {
    boolean q(
            com.google.android.gms.internal.maps.e_2 marker) throws RemoteException;
}
