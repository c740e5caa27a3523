package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;
import com.google.android.gms.maps.model.StreetViewSource;

import javax.annotation.Nullable;

public interface g_2 extends IInterface {
    void C8(boolean enabled) throws RemoteException;

    void E2(@Nullable f1 listener) throws RemoteException;

    @androidx.annotation.l0
    StreetViewPanoramaCamera Ea() throws RemoteException;

    boolean I0() throws RemoteException;

    /**
     * Takes a non-null wrapped screen point and returns its orientation. Lb does the reverse
     * conversion, and its annotation allows it to return null.
     */
    @androidx.annotation.l0
    StreetViewPanoramaOrientation L9(@androidx.annotation.l0 com.google.android.gms.dynamic.d_2 point)
            throws RemoteException;

    @androidx.annotation.n0
    com.google.android.gms.dynamic.d_2 Lb(
            @androidx.annotation.l0 StreetViewPanoramaOrientation orientation) throws RemoteException;

    @androidx.annotation.l0
    StreetViewPanoramaLocation M4() throws RemoteException;

    /**
     * The duration travels as a long next to the camera; l1 writes it after the camera.
     */
    void O7(
            @androidx.annotation.l0 StreetViewPanoramaCamera camera, long duration) throws RemoteException;

    void T3(@androidx.annotation.l0 LatLng position,
            @Nullable StreetViewSource source) throws RemoteException;

    /**
     * Like T3, but adds an int radius between the position and the source. i9 is the same call
     * without the source.
     */
    void Z5(
            @androidx.annotation.l0 LatLng position,
            int radius,
            @Nullable StreetViewSource source) throws RemoteException;

    boolean ad() throws RemoteException;

    void g3(boolean enabled) throws RemoteException;

    void ha(@Nullable z0 listener)
            throws RemoteException;

    void i5(boolean enabled) throws RemoteException;

    void i9(@androidx.annotation.l0 LatLng position, int radius) throws RemoteException;

    boolean o3() throws RemoteException;

    void q3(@androidx.annotation.l0 LatLng position) throws RemoteException;

    void r3(
            @Nullable b1 listener)
            throws RemoteException;

    boolean t2() throws RemoteException;

    /**
     * Chooses a panorama by its id string, which l1 writes with Parcel.writeString.
     */
    void u3(@androidx.annotation.l0 String panoId) throws RemoteException;

    void w6(
            @Nullable d1 listener)
            throws RemoteException;

    void y9(boolean enabled) throws RemoteException;
}
