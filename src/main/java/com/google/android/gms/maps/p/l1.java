package com.google.android.gms.maps.p;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;
import com.google.android.gms.maps.model.StreetViewSource;

public final class l1
        extends com.google.android.gms.internal.maps.a_2
        implements g_2 {
    /**
     * Package-private; g1 creates one when the delegate binder does not resolve to a local g_2.
     */
    l1(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
    }

    @Override
    public final void C8(boolean enabled)
            throws RemoteException {
        Parcel data = z1();
        int unused = com.google.android.gms.internal.maps.c0.b;
        // Booleans are sent as an int, 1 for true and 0 for false. The four flag setters differ
        // only by code: i5 uses 1, g3 2, y9 3 and C8 4.
        data.writeInt(enabled ? 1 : 0);
        J1(4, data);
    }

    @Override
    public final void E2(f1 listener)
            throws RemoteException {
        Parcel data = z1();
        // Listener registrations use codes 15, 16, 17 and 20 (r3, ha, w6 and E2), and g_2 allows
        // the listener to be null.
        com.google.android.gms.internal.maps.c0.e(data, listener);
        J1(20, data);
    }

    @Override
    public final StreetViewPanoramaCamera Ea() throws RemoteException {
        // Getters without arguments send the bare parcel from z1; Ea uses code 10 and M4 uses 14.
        Parcel reply = k1(10, z1());
        StreetViewPanoramaCamera streetViewPanoramaCamera = (StreetViewPanoramaCamera)
                com.google.android.gms.internal.maps.c0.a(reply, StreetViewPanoramaCamera.CREATOR);
        // Recycled after the camera has been read out, so only the extracted value is kept.
        reply.recycle();
        return streetViewPanoramaCamera;
    }

    @Override
    public final boolean I0()
            throws RemoteException {
        Parcel reply = k1(5, z1());
        // The four boolean getters differ only by code: I0 uses 5, ad 6, t2 7 and o3 8.
        boolean result = com.google.android.gms.internal.maps.c0.f(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final StreetViewPanoramaOrientation L9(com.google.android.gms.dynamic.d_2 point)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.e(data, point);
        // L9 and Lb are inverse conversions on codes 18 and 19. L9 sends a wrapped point and reads
        // an orientation; Lb sends an orientation and reads a wrapped point.
        Parcel reply = k1(18, data);
        StreetViewPanoramaOrientation streetViewPanoramaOrientation = (StreetViewPanoramaOrientation)
                com.google.android.gms.internal.maps.c0.a(reply, StreetViewPanoramaOrientation.CREATOR);
        reply.recycle();
        return streetViewPanoramaOrientation;
    }

    @Override
    public final com.google.android.gms.dynamic.d_2 Lb(StreetViewPanoramaOrientation streetViewPanoramaOrientation)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.d(data, streetViewPanoramaOrientation);
        Parcel reply = k1(19, data);
        com.google.android.gms.dynamic.d_2 point =
                com.google.android.gms.dynamic.d_2.a_2.z1(reply.readStrongBinder());
        // The same order applies here: read the returned binder, then recycle the reply.
        reply.recycle();
        return point;
    }

    @Override
    public final StreetViewPanoramaLocation M4() throws RemoteException {
        Parcel reply = k1(14, z1());
        StreetViewPanoramaLocation streetViewPanoramaLocation = (StreetViewPanoramaLocation)
                com.google.android.gms.internal.maps.c0.a(reply, StreetViewPanoramaLocation.CREATOR);
        reply.recycle();
        return streetViewPanoramaLocation;
    }

    @Override
    public final void O7(StreetViewPanoramaCamera streetViewPanoramaCamera, long duration)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.d(data, streetViewPanoramaCamera);
        // The duration follows the camera in the parcel; if these two writes were swapped, the
        // receiver would read the fields misaligned.
        data.writeLong(duration);
        J1(9, data);
    }

    @Override
    public final void T3(LatLng latLng, StreetViewSource streetViewSource)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.d(data, latLng);
        // T3 (code 21) and Z5 (22) add a StreetViewSource after the fields sent by q3 (12) and i9
        // (13). For example, Z5 writes the position, then the radius, then the source.
        com.google.android.gms.internal.maps.c0.d(data, streetViewSource);
        J1(21, data);
    }

    @Override
    public final void Z5(LatLng latLng, int radius, StreetViewSource streetViewSource)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.d(data, latLng);
        // The radius goes between the position and the source, the same position it has in i9.
        data.writeInt(radius);
        com.google.android.gms.internal.maps.c0.d(data, streetViewSource);
        J1(22, data);
    }

    @Override
    public final boolean ad()
            throws RemoteException {
        Parcel reply = k1(6, z1());
        boolean result = com.google.android.gms.internal.maps.c0.f(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void g3(boolean enabled)
            throws RemoteException {
        Parcel data = z1();
        int unused = com.google.android.gms.internal.maps.c0.b;
        data.writeInt(enabled ? 1 : 0);
        J1(2, data);
    }

    @Override
    public final void ha(z0 listener)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.e(data, listener);
        J1(16, data);
    }

    @Override
    public final void i5(boolean enabled)
            throws RemoteException {
        Parcel data = z1();
        int unused = com.google.android.gms.internal.maps.c0.b;
        data.writeInt(enabled ? 1 : 0);
        J1(1, data);
    }

    @Override
    public final void i9(LatLng latLng, int radius)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.d(data, latLng);
        data.writeInt(radius);
        // i9 sends the position and then the radius under code 13, with no source.
        J1(13, data);
    }

    @Override
    public final boolean o3()
            throws RemoteException {
        Parcel reply = k1(8, z1());
        boolean result = com.google.android.gms.internal.maps.c0.f(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void q3(LatLng latLng)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.d(data, latLng);
        J1(12, data);
    }

    @Override
    public final void r3(b1 listener)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.e(data, listener);
        J1(15, data);
    }

    @Override
    public final boolean t2()
            throws RemoteException {
        Parcel reply = k1(7, z1());
        boolean result = com.google.android.gms.internal.maps.c0.f(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void u3(String panoId)
            throws RemoteException {
        Parcel data = z1();
        // The panorama id is the only argument, written as a string under code 11.
        data.writeString(panoId);
        J1(11, data);
    }

    @Override
    public final void w6(d1 listener)
            throws RemoteException {
        Parcel data = z1();
        com.google.android.gms.internal.maps.c0.e(data, listener);
        J1(17, data);
    }

    @Override
    public final void y9(boolean enabled)
            throws RemoteException {
        Parcel data = z1();
        int unused = com.google.android.gms.internal.maps.c0.b;
        data.writeInt(enabled ? 1 : 0);
        J1(3, data);
    }
}
