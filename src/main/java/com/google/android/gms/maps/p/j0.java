package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class j0
        extends com.google.android.gms.internal.maps.y
        implements k0 {
    public j0() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
    }

    @Override
    protected final boolean k1(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException {
        if (code == 1) {
            com.google.android.gms.internal.maps.e_2 marker =
                    com.google.android.gms.internal.maps.d_2.z1(parcel.readStrongBinder());
            com.google.android.gms.internal.maps.c0.c(parcel);
            Q9(marker);
        } else if (code != 2) {
            if (code != 3) {
                return false;
            }
            com.google.android.gms.internal.maps.e_2 marker =
                    com.google.android.gms.internal.maps.d_2.z1(parcel.readStrongBinder());
            com.google.android.gms.internal.maps.c0.c(parcel);
            O0(marker);
        } else {
            com.google.android.gms.internal.maps.e_2 marker =
                    com.google.android.gms.internal.maps.d_2.z1(parcel.readStrongBinder());
            com.google.android.gms.internal.maps.c0.c(parcel);
            q(marker);
        }
        reply.writeNoException();
        return true;
    }
}
