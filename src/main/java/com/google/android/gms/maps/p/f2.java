/*
 * Abstract receiving side for g2. For transaction code 1, which has no arguments, k1 calls zzb and
 * writes a no-exception reply; it returns false for other codes.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class f2 extends com.google.android.gms.internal.maps.y implements g2 {
  public f2() {
    super("com.google.android.gms.maps.internal.IOnCameraMoveCanceledListener");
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
