package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class l0
        extends com.google.android.gms.internal.maps.y
        implements m0 {
    public l0() {
        super("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener");
    }

    @Override
    protected final boolean k1(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException {
        if (code != 1) {
            return false;
        }
        boolean handled = zzb();
        reply.writeNoException();
        int unused = com.google.android.gms.internal.maps.c0.b;
        reply.writeInt(handled ? 1 : 0);
        return true;
    }
}
