package com.google.android.gms.maps.p;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface k1 extends IInterface {
    void F1(
            com.google.android.gms.dynamic.d_2 wrappedBitmap) throws RemoteException;

    void X4(Bitmap bitmap) throws RemoteException;
}
