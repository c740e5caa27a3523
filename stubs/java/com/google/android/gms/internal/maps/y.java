// Stand-in for Play services maps' minified Binder stub base, used only by the maps.p listener stubs.
package com.google.android.gms.internal.maps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class y extends Binder implements IInterface {

    protected y(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return k1(code, data, reply, flags);
    }

    /**
     * Handles one call; false leaves it unhandled.
     */
    protected boolean k1(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
