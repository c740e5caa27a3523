/*
 * Remote interface whose single call, m1, takes a LatLng and may throw RemoteException.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface a0 extends IInterface {
  void m1(LatLng latLng) throws RemoteException;
}
