package com.google.android.gms.maps.p;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.StreetViewPanoramaOptions;

import javax.annotation.Nullable;

public interface h_2 extends IInterface {
    boolean M0() throws RemoteException;

    @androidx.annotation.l0
    com.google.android.gms.dynamic.d_2 S0(
            @androidx.annotation.l0 com.google.android.gms.dynamic.d_2 inflater,
            @androidx.annotation.l0 com.google.android.gms.dynamic.d_2 container,
            @androidx.annotation.l0 Bundle bundle) throws RemoteException;

    /**
     * Per the annotations, the options and the bundle may be null but the activity may not.
     */
    void S6(
            @androidx.annotation.l0 com.google.android.gms.dynamic.d_2 activity,
            @Nullable StreetViewPanoramaOptions streetViewPanoramaOptions,
            @Nullable Bundle bundle) throws RemoteException;

    @androidx.annotation.l0
    g_2 U0() throws RemoteException;

    void d() throws RemoteException;

    void j() throws RemoteException;

    void n(@androidx.annotation.l0 Bundle bundle) throws RemoteException;

    void o(
            @androidx.annotation.l0 Bundle bundle) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void q0() throws RemoteException;

    void r1(
            h1 streetViewPanoramaReadyCallback) throws RemoteException;
}
