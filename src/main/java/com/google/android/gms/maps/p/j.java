package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface j extends IInterface {
    boolean A7() throws RemoteException;

    boolean G5() throws RemoteException;

    boolean I0() throws RemoteException;

    boolean I3() throws RemoteException;

    boolean N5() throws RemoteException;

    /**
     * The setters return nothing, so the current value can be learned only through a getter.
     */
    void O2(boolean enabled) throws RemoteException;

    boolean O8() throws RemoteException;

    void Q5(boolean enabled) throws RemoteException;

    void R9(boolean enabled) throws RemoteException;

    void U5(boolean enabled) throws RemoteException;

    void U8(boolean enabled) throws RemoteException;

    void W2(boolean enabled) throws RemoteException;

    boolean X1() throws RemoteException;

    void Y2(boolean enabled) throws RemoteException;

    void Yc(boolean enabled) throws RemoteException;

    void Z6(boolean enabled) throws RemoteException;

    boolean eb() throws RemoteException;

    void l9(boolean enabled) throws RemoteException;

    void n7(boolean enabled) throws RemoteException;

    boolean oc() throws RemoteException;

    boolean t4() throws RemoteException;
}
