package com.google.android.gms.maps.p;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface i extends IInterface {
    /**
     * The annotation marks this result non-null, and the same holds for the g_2 returned by U0.
     */
    @androidx.annotation.l0
    com.google.android.gms.dynamic.d_2 I() throws RemoteException;

    @androidx.annotation.l0
    g_2 U0() throws RemoteException;

    void d() throws RemoteException;

    void j() throws RemoteException;

    void n(
            @androidx.annotation.l0 Bundle bundle) throws RemoteException;

    void o(
            @androidx.annotation.l0 Bundle bundle) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void r1(
            h1 streetViewPanoramaReadyCallback) throws RemoteException;
}
