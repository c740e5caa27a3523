/*
 * Remote interface whose F0 takes a StreetViewPanoramaOrientation; e1 forwards code-1 transactions
 * to it.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public interface f1 extends IInterface {
  void F0(StreetViewPanoramaOrientation orientation) throws RemoteException;
}
