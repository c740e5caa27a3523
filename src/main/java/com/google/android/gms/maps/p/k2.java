package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface k2 extends IInterface {
    void e(int reason) throws RemoteException;
}
