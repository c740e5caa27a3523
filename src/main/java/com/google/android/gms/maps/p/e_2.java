/*
 * Remote interface with the same lifecycle, Bundle, R and e1 calls as d_2. In place of d_2's S0,
 * k5, q0 and M0, it has only the argument-less I, which returns a dynamic.d_2.
 */
package com.google.android.gms.maps.p;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface e_2 extends IInterface {
  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 I() throws RemoteException;

  void P() throws RemoteException;

  void R(g0 callback) throws RemoteException;

  void T(@androidx.annotation.l0 Bundle savedInstanceState) throws RemoteException;

  void d() throws RemoteException;

  @androidx.annotation.l0
  b_2 e1() throws RemoteException;

  void j() throws RemoteException;

  void n(@androidx.annotation.l0 Bundle savedInstanceState) throws RemoteException;

  void o(@androidx.annotation.l0 Bundle outState) throws RemoteException;

  void onDestroy() throws RemoteException;

  void onLowMemory() throws RemoteException;

  void onPause() throws RemoteException;

  void onResume() throws RemoteException;
}
