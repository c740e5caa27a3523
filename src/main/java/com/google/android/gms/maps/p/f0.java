/*
 * Abstract receiving side for g0. On transaction code 1, k1 reads a binder from the data parcel,
 * turns it into a b_2, passes that to K3 and writes a no-exception reply.
 */
package com.google.android.gms.maps.p;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class f0 extends com.google.android.gms.internal.maps.y implements g0 {
  public f0() {
    super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
  }

  @Override
  protected final boolean k1(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code == 1) {
      IBinder binder = data.readStrongBinder();
      b_2 callback;
      // A null binder reaches K3 as a null b_2.
      if (binder == null) {
        callback = null;
      } else {
        // queryLocalInterface returns an object only when the binder lives in this process. If
        // that object is a b_2 it is used directly; otherwise the binder is wrapped in a new v1.
        IInterface iface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        if (iface instanceof b_2) {
          callback = (b_2) iface;
        } else {
          callback = new v1(binder);
        }
      }
      com.google.android.gms.internal.maps.c0.c(data);
      K3(callback);
      reply.writeNoException();
      return true;
    }
    return false;
  }
}
