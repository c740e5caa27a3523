/*
 * Remote interface whose single call, z9, receives a CameraPosition; b2 dispatches to it.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

public interface c2 extends IInterface {
  void z9(CameraPosition position) throws RemoteException;
}
