package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class h2
        extends com.google.android.gms.internal.maps.y
        implements i2 {
    public h2() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveListener");
    }

    @Override
    protected final boolean k1(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException {
        if (code != 1) {
            return false;
        }
        zzb();
        // Nothing follows the no-exception marker, because zzb returns void.
        reply.writeNoException();
        return true;
    }
}
