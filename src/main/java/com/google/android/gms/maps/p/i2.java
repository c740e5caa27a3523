package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface i2 extends IInterface {
    void zzb() throws RemoteException;
}
