package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class j2
        extends com.google.android.gms.internal.maps.y
        implements k2 {
    public j2() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
    }

    @Override
    protected final boolean k1(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException {
        if (code != 1) {
            return false;
        }
        // The int is passed on without any check, so whatever value the sender writes reaches e.
        int readInt = parcel.readInt();
        com.google.android.gms.internal.maps.c0.c(parcel);
        e(readInt);
        reply.writeNoException();
        return true;
    }
}
