/*
 * Remote interface whose K3 receives a b_2; f0 builds that argument from a binder.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface g0 extends IInterface {
  void K3(b_2 googleMap) throws RemoteException;
}
