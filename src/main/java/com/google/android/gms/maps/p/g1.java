/*
 * Handles the panorama-ready callback arriving over Binder. The stub's k1 accepts only transaction
 * code 1: it turns the incoming binder into a g_2 delegate and passes it to y2, which subclasses
 * implement through h1. Any other code returns false.
 */
package com.google.android.gms.maps.p;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class g1
        extends com.google.android.gms.internal.maps.y
        implements h1 {
    public g1() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
    }

    @Override
    protected final boolean k1(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException {
        // This callback defines only code 1, so any other code is reported as not handled and
        // reply is left untouched.
        if (code != 1) {
            return false;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        g_2 streetViewPanoramaDelegate;
        // A null binder is not rejected; it reaches y2 as a null delegate.
        if (readStrongBinder == null) {
            streetViewPanoramaDelegate = null;
        } else {
            // Uses the local delegate directly when the binder lives in this process.
            IInterface queryLocalInterface =
                    readStrongBinder.queryLocalInterface(
                            "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
            if (queryLocalInterface instanceof g_2) {
                streetViewPanoramaDelegate = (g_2) queryLocalInterface;
            } else {
                // The binder did not resolve to a local g_2, so it is wrapped in the l1 proxy, and
                // each call on the delegate is written into a parcel and sent back through the
                // binder.
                streetViewPanoramaDelegate = new l1(readStrongBinder);
            }
        }
        com.google.android.gms.internal.maps.c0.c(parcel);
        y2(streetViewPanoramaDelegate);
        // The reply holds only the no-exception marker, because y2 returns nothing.
        reply.writeNoException();
        return true;
    }
}
