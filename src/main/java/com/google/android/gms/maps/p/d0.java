/*
 * Abstract receiving side for e0. On transaction code 1, k1 takes the LatLng that c0.a returns for
 * the data parcel and LatLng.CREATOR, passes it to m1 and writes a no-exception reply. Any other
 * code returns false.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public abstract class d0 extends com.google.android.gms.internal.maps.y implements e0 {
  public d0() {
    super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
  }

  @Override
  protected final boolean k1(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code == 1) {
      LatLng latLng = (LatLng) com.google.android.gms.internal.maps.c0.a(data, LatLng.CREATOR);
      com.google.android.gms.internal.maps.c0.c(data);
      m1(latLng);
      reply.writeNoException();
      return true;
    }
    return false;
  }
}
