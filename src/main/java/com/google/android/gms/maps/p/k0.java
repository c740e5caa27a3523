package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface k0 extends IInterface {
    void O0(
            com.google.android.gms.internal.maps.e_2 marker) throws RemoteException;

    void Q9(
            com.google.android.gms.internal.maps.e_2 marker) throws RemoteException;

    void q(
            com.google.android.gms.internal.maps.e_2 marker) throws RemoteException;
}
