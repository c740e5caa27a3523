/*
 * Remote interface whose one call, m1, takes a LatLng; d0 dispatches to it.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface e0 extends IInterface {
  void m1(LatLng latLng) throws RemoteException;
}
