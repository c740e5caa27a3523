/*
 * Remote interface of eleven calls, each returning a dynamic.d_2 handle. The inputs vary by call:
 * a CameraPosition, a LatLng alone or with a zoom, LatLngBounds with padding, an x,y offset, an
 * absolute zoom, a zoom delta, or nothing.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface a_2 extends IInterface {
  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 B5() throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 Pb(@androidx.annotation.l0 LatLng latLng, float zoom) throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 Sb(float x, float y) throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 U1(@androidx.annotation.l0 LatLngBounds bounds, int padding) throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 X8(@androidx.annotation.l0 CameraPosition cameraPosition) throws RemoteException;

  /**
   * Unlike ob, which takes only the zoom delta, c7 pairs the delta with an x,y point.
   */
  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 c7(float zoomDelta, int x, int y) throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 f2(float zoom) throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 ga() throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 ob(float zoomDelta) throws RemoteException;

  /**
   * Takes the same bounds and padding as U1, plus an explicit width and height.
   */
  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 t8(@androidx.annotation.l0 LatLngBounds bounds, int width, int height, int padding) throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 x4(@androidx.annotation.l0 LatLng latLng) throws RemoteException;
}
