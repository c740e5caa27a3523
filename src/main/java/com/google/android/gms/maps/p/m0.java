package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface m0 extends IInterface {
    boolean zzb() throws RemoteException;
}
