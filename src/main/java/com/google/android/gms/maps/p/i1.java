package com.google.android.gms.maps.p;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class i1 extends com.google.android.gms.internal.maps.a_2
        implements f_2 {
    i1(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IProjectionDelegate");
    }

    @Override
    public final com.google.android.gms.dynamic.d_2 Bb(LatLng latLng, float offset)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.d(data, latLng);
        // The offset is written after the LatLng, so the receiver has to read the two values in
        // that order.
        data.writeFloat(offset);
        Parcel reply = k1(4, data);
        com.google.android.gms.dynamic.d_2 wrapper =
                com.google.android.gms.dynamic.d_2.a_2.z1(reply.readStrongBinder());
        // The reply is recycled only after its single value has been read, and only that extracted
        // value is returned.
        reply.recycle();
        return wrapper;
    }

    @Override
    public final com.google.android.gms.dynamic.d_2 F4(LatLng latLng)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.d(data, latLng);
        Parcel reply = k1(2, data);
        com.google.android.gms.dynamic.d_2 wrapper =
                com.google.android.gms.dynamic.d_2.a_2.z1(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final VisibleRegion T5() throws RemoteException {
        // T5 takes no arguments, so the parcel from z1 goes out as it is.
        Parcel reply = k1(3, z1());
        VisibleRegion visibleRegion = (VisibleRegion) com.google.android.gms.internal.maps.c0.a(reply,
                VisibleRegion.CREATOR);
        reply.recycle();
        return visibleRegion;
    }

    @Override
    public final LatLng Ua(com.google.android.gms.dynamic.d_2 point)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.e(data, point);
        Parcel reply = k1(1, data);
        LatLng latLng = (LatLng) com.google.android.gms.internal.maps.c0.a(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }
}
