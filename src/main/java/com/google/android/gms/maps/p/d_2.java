/*
 * Remote interface for an object that hosts a map. It receives lifecycle calls (onResume, onPause,
 * onDestroy, onLowMemory and Bundle-taking T, n and o) and builds a dynamic.d_2 from inflater and
 * container handles in S0. It exposes the map itself as a b_2 through e1.
 */
package com.google.android.gms.maps.p;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import javax.annotation.Nullable;

public interface d_2 extends IInterface {
  boolean M0() throws RemoteException;

  void P() throws RemoteException;

  /**
   * The g0 passed here gets a b_2 through K3, the same type that e1 returns.
   */
  void R(g0 callback) throws RemoteException;

  @androidx.annotation.l0
  com.google.android.gms.dynamic.d_2 S0(@androidx.annotation.l0 com.google.android.gms.dynamic.d_2 inflater,
      @androidx.annotation.l0 com.google.android.gms.dynamic.d_2 container, @androidx.annotation.l0 Bundle savedInstanceState)
      throws RemoteException;

  void T(@androidx.annotation.l0 Bundle savedInstanceState) throws RemoteException;

  void d() throws RemoteException;

  @androidx.annotation.l0
  b_2 e1() throws RemoteException;

  void j() throws RemoteException;

  void k5(@androidx.annotation.l0 com.google.android.gms.dynamic.d_2 inflater, @Nullable GoogleMapOptions options,
      @androidx.annotation.l0 Bundle savedInstanceState) throws RemoteException;

  void n(@androidx.annotation.l0 Bundle savedInstanceState) throws RemoteException;

  void o(@androidx.annotation.l0 Bundle outState) throws RemoteException;

  void onDestroy() throws RemoteException;

  void onLowMemory() throws RemoteException;

  void onPause() throws RemoteException;

  void onResume() throws RemoteException;

  void q0() throws RemoteException;
}
