/*
 * Abstract receiving side for b1. On transaction code 1, k1 takes the StreetViewPanoramaLocation
 * that c0.a returns for the data parcel and the type's CREATOR, and passes it to the abstract Qc.
 * It then writes a no-exception reply.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public abstract class a1 extends com.google.android.gms.internal.maps.y implements b1 {
  public a1() {
    super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaChangeListener");
  }

  @Override
  protected final boolean k1(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code == 1) {
      StreetViewPanoramaLocation location = (StreetViewPanoramaLocation) com.google.android.gms.internal.maps.c0.a(data,
          StreetViewPanoramaLocation.CREATOR);
      com.google.android.gms.internal.maps.c0.c(data);
      Qc(location);
      reply.writeNoException();
      return true;
    }
    // Any other transaction code is left unhandled, and k1 returns false.
    return false;
  }
}
