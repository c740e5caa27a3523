package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class h0
        extends com.google.android.gms.internal.maps.y
        implements i0 {
    public h0() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    protected final boolean k1(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException {
        // Other codes return false and write nothing to reply.
        if (code != 1) {
            return false;
        }
        com.google.android.gms.internal.maps.e_2 marker =
                com.google.android.gms.internal.maps.d_2.z1(parcel.readStrongBinder());
        com.google.android.gms.internal.maps.c0.c(parcel);
        boolean handled = q(marker);
        reply.writeNoException();
        reply.writeInt(handled ? 1 : 0);
        return true;
    }
}
