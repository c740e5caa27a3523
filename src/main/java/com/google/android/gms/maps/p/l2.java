package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class l2
        extends com.google.android.gms.internal.maps.y
        implements m2 {
    public l2() {
        super("com.google.android.gms.maps.internal.IOnCircleClickListener");
    }

    @Override
    protected final boolean k1(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException {
        if (code != 1) {
            return false;
        }
        com.google.android.gms.internal.maps.l0 circle =
                com.google.android.gms.internal.maps.k0.z1(parcel.readStrongBinder());
        com.google.android.gms.internal.maps.c0.c(parcel);
        qa(circle);
        reply.writeNoException();
        return true;
    }
}
