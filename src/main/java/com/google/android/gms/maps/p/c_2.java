/*
 * Remote interface with two calls: I2, which takes a w, and deactivate, which takes nothing.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface c_2 extends IInterface {
  void I2(w onLocationChangedListener) throws RemoteException;

  void deactivate() throws RemoteException;
}
