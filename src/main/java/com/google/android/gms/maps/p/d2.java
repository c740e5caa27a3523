/*
 * Abstract receiving side for e2. Transaction code 1 carries no arguments, so k1 calls zzb and
 * writes a no-exception reply. Other codes return false.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class d2 extends com.google.android.gms.internal.maps.y implements e2 {
  public d2() {
    super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
  }

  @Override
  protected final boolean k1(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code == 1) {
      zzb();
      reply.writeNoException();
      return true;
    }
    return false;
  }
}
