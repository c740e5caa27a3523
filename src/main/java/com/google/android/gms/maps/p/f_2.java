/*
 * Remote interface that converts between LatLng values and dynamic.d_2 handles. F4 and Bb turn a
 * LatLng into a handle, with Bb also taking a float. Ua turns a handle back into a LatLng, and T5
 * returns the VisibleRegion.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public interface f_2 extends IInterface {
  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 Bb(@androidx.annotation.l0 LatLng latLng, float offset) throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 F4(@androidx.annotation.l0 LatLng latLng) throws RemoteException;

  @androidx.annotation.l0
  VisibleRegion T5() throws RemoteException;

  @androidx.annotation.l0
  LatLng Ua(@androidx.annotation.l0 com.google.android.gms.dynamic.d_2 point) throws RemoteException;
}
