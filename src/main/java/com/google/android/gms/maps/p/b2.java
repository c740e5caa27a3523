/*
 * Abstract receiving side for c2. On transaction code 1, k1 takes the CameraPosition that c0.a
 * returns for the data parcel and CameraPosition.CREATOR, and hands it to the subclass's z9. It
 * then writes a no-exception reply.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class b2 extends com.google.android.gms.internal.maps.y implements c2 {
  public b2() {
    super("com.google.android.gms.maps.internal.IOnCameraChangeListener");
  }

  @Override
  protected final boolean k1(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code == 1) {
      CameraPosition position = (CameraPosition) com.google.android.gms.internal.maps.c0.a(data,
          CameraPosition.CREATOR);
      com.google.android.gms.internal.maps.c0.c(data);
      z9(position);
      reply.writeNoException();
      return true;
    }
    return false;
  }
}
