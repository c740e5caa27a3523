/*
 * Abstract receiving side for f1. On transaction code 1, k1 takes the
 * StreetViewPanoramaOrientation that c0.a returns for the data parcel and that type's CREATOR, and
 * calls F0 with it. It then writes a no-exception reply.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public abstract class e1 extends com.google.android.gms.internal.maps.y implements f1 {
  public e1() {
    super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaLongClickListener");
  }

  @Override
  protected final boolean k1(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code == 1) {
      StreetViewPanoramaOrientation orientation = (StreetViewPanoramaOrientation) com.google.android.gms.internal.maps.c0.a(data,
          StreetViewPanoramaOrientation.CREATOR);
      com.google.android.gms.internal.maps.c0.c(data);
      // The payload handling matches c1; only the descriptor string passed to the superclass
      // differs.
      F0(orientation);
      reply.writeNoException();
      return true;
    }
    return false;
  }
}
