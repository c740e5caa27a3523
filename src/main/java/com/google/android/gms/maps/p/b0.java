/*
 * Abstract receiving side for c0. Transaction code 1 carries no arguments, so k1 just calls zzb
 * and writes a no-exception reply. Other codes return false.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class b0 extends com.google.android.gms.internal.maps.y implements c0 {
  public b0() {
    super("com.google.android.gms.maps.internal.IOnMapLoadedCallback");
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
