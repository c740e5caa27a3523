/*
 * Remote interface whose one call, Qc, takes a StreetViewPanoramaLocation; a1 dispatches code-1
 * transactions to it.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public interface b1 extends IInterface {
  void Qc(StreetViewPanoramaLocation location) throws RemoteException;
}
