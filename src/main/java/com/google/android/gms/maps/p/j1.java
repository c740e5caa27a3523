package com.google.android.gms.maps.p;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class j1
        extends com.google.android.gms.internal.maps.y
        implements k1 {
    public j1() {
        super("com.google.android.gms.maps.internal.ISnapshotReadyCallback");
    }

    @Override
    protected final boolean k1(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException {
        if (code == 1) {
            // Code 1 reads the bitmap as a parcelable through Bitmap.CREATOR, while code 2 reads a
            // strong binder, so the sender picks the form by choosing the code.
            Bitmap bitmap = (Bitmap) com.google.android.gms.internal.maps.c0.a(parcel, Bitmap.CREATOR);
            com.google.android.gms.internal.maps.c0.c(parcel);
            X4(bitmap);
        } else {
            if (code != 2) {
                return false;
            }
            com.google.android.gms.dynamic.d_2 wrappedBitmap =
                    com.google.android.gms.dynamic.d_2.a_2.z1(parcel.readStrongBinder());
            com.google.android.gms.internal.maps.c0.c(parcel);
            F1(wrappedBitmap);
        }
        reply.writeNoException();
        return true;
    }
}
