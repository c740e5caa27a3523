/*
 * Remote interface for the map object itself, which d_2.e1, e_2.e1 and a g0 callback hand out. Add
 * calls take an options object (marker, circle, polygon, polyline, ground or tile overlay) and
 * return a handle type from com.google.android.gms.internal.maps. Camera changes arrive as
 * dynamic.d_2 arguments. Many other calls register listener interfaces from this package, whose
 * receiving stubs (b2, d2, b0, d0, f0 and others) unpack code-1 transactions into their callbacks.
 * A lifecycle block with Bundle-taking T, n and o matches the one in d_2.
 */
package com.google.android.gms.maps.p;

import android.location.Location;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.zzd;

import javax.annotation.Nullable;

public interface b_2 extends IInterface {
  void B6(k1 onMarkerDragCallback) throws RemoteException;

  void D5(@Nullable k2 onInfoWindowClickCallback) throws RemoteException;

  com.google.android.gms.internal.maps.o0 E5(zzd filter) throws RemoteException;

  float Fb() throws RemoteException;

  void G6(float minZoomPref) throws RemoteException;

  void G7(@Nullable m2 onPoiClickCallback) throws RemoteException;

  /**
   * c2's stub b2 delivers a CameraPosition to z9 for each code-1 transaction.
   */
  void Gb(@Nullable c2 cameraChangeListener) throws RemoteException;

  com.google.android.gms.internal.maps.e_2 Gc(MarkerOptions options) throws RemoteException;

  @androidx.annotation.l0
  j H8() throws RemoteException;

  int J2() throws RemoteException;

  void Kb(boolean enabled) throws RemoteException;

  boolean L2(boolean enabled) throws RemoteException;

  void N6(@Nullable i2 onMarkerClickCallback) throws RemoteException;

  /**
   * Na and V4 each take a single dynamic.d_2, the same type that every a_2 call returns.
   */
  void Na(@androidx.annotation.l0 com.google.android.gms.dynamic.d_2 update) throws RemoteException;

  void P() throws RemoteException;

  boolean P7() throws RemoteException;

  void Q6(@Nullable k0 onMyLocationClickCallback) throws RemoteException;

  boolean Qb() throws RemoteException;

  /**
   * g0's K3 receives a b_2; f0 shows how that argument is rebuilt from a binder.
   */
  void R(g0 callback) throws RemoteException;

  void R1(boolean enabled) throws RemoteException;

  void T(@androidx.annotation.l0 Bundle savedInstanceState) throws RemoteException;

  /**
   * Tb and j7 share one signature, each taking a y.
   */
  void Tb(y onFeatureClickCallback) throws RemoteException;

  void U2(@Nullable s onCameraMoveCallback) throws RemoteException;

  /**
   * e2 declares only the argument-less zzb, and d2 dispatches to it.
   */
  void U4(@Nullable e2 cameraIdleListener) throws RemoteException;

  void U6(@Nullable v0 onIndoorStateChangeCallback) throws RemoteException;

  void U9(boolean enabled) throws RemoteException;

  @androidx.annotation.l0
  Location Uc() throws RemoteException;

  void V4(@androidx.annotation.l0 com.google.android.gms.dynamic.d_2 update) throws RemoteException;

  void V7() throws RemoteException;

  void Vc(@Nullable String mapId) throws RemoteException;

  @androidx.annotation.l0
  CameraPosition W4() throws RemoteException;

  void W8(@Nullable x0 onInfoWindowLongClickCallback) throws RemoteException;

  /**
   * The returned f_2 converts between LatLng values and dynamic.d_2 handles and reports a
   * VisibleRegion.
   */
  @androidx.annotation.l0
  f_2 aa() throws RemoteException;

  void b5(@Nullable t0 onInfoWindowCloseCallback) throws RemoteException;

  com.google.android.gms.internal.maps.b_2 b6() throws RemoteException;

  void c3(@Nullable g2 onCameraMoveStartedCallback) throws RemoteException;

  boolean c4() throws RemoteException;

  void cb() throws RemoteException;

  void cc(@Nullable r0 onGroundOverlayClickCallback) throws RemoteException;

  void clear() throws RemoteException;

  void d() throws RemoteException;

  void d3(@Nullable LatLngBounds bounds) throws RemoteException;

  com.google.android.gms.internal.maps.h_2 d8(PolygonOptions options) throws RemoteException;

  void e3(@Nullable o onCircleClickCallback) throws RemoteException;

  /**
   * The four ints are in left, top, right, bottom order.
   */
  void e4(int left, int top, int right, int bottom) throws RemoteException;

  void e7(boolean enabled) throws RemoteException;

  /**
   * c0's only call, zzb, carries no data; b0 is its receiving stub.
   */
  void ea(@Nullable c0 callback) throws RemoteException;

  void g7(float maxZoom) throws RemoteException;

  void j() throws RemoteException;

  float j2() throws RemoteException;

  void j7(y onFeatureClickCallback) throws RemoteException;

  com.google.android.gms.internal.maps.l0 k3(CircleOptions options) throws RemoteException;

  void k6(@Nullable m0 mapCallback) throws RemoteException;

  /**
   * c_2 offers I2, which takes a w, and the argument-less deactivate.
   */
  void m4(@Nullable c_2 locationSourceDelegate) throws RemoteException;

  void n(@androidx.annotation.l0 Bundle outState) throws RemoteException;

  boolean n9() throws RemoteException;

  /**
   * Unlike B6, nb pairs the k1 with a second, nullable dynamic.d_2 argument.
   */
  void nb(k1 onMarkerDragCallback, @Nullable com.google.android.gms.dynamic.d_2 infoWindowAdapter) throws RemoteException;

  void o(@androidx.annotation.l0 Bundle outState) throws RemoteException;

  void onDestroy() throws RemoteException;

  void onLowMemory() throws RemoteException;

  void onPause() throws RemoteException;

  void onResume() throws RemoteException;

  void p2(com.google.android.gms.dynamic.d_2 snapshot, @Nullable s1 snapshotReadyImageCallback) throws RemoteException;

  void p7(@Nullable i0 onTileClickCallback) throws RemoteException;

  void p8(@Nullable u onPolylineClickCallback) throws RemoteException;

  void qc(@Nullable p0 onMyLocationButtonCallback) throws RemoteException;

  com.google.android.gms.internal.maps.k rb(PolylineOptions polylineOptions) throws RemoteException;

  com.google.android.gms.internal.maps.r0 s6(GroundOverlayOptions groundOverlayOptions) throws RemoteException;

  boolean t5(@Nullable MapStyleOptions mapStyleOptions) throws RemoteException;

  /**
   * a0's m1 takes a LatLng, the same shape as e0, whose stub is d0.
   */
  void t9(@Nullable a0 callback) throws RemoteException;

  void u2(@Nullable q onPolygonClickCallback) throws RemoteException;

  com.google.android.gms.internal.maps.n uc(TileOverlayOptions tileOverlayOptions) throws RemoteException;

  /**
   * e0's m1 gets its LatLng from d0's k1.
   */
  void v8(@Nullable e0 callback) throws RemoteException;

  void v9(@Nullable o2 onStreetViewPanoramaCallback) throws RemoteException;

  com.google.android.gms.internal.maps.u0 vc() throws RemoteException;

  boolean x6() throws RemoteException;

  void y4(@Nullable x1 onSnapshotReadyCallback) throws RemoteException;

  /**
   * Like p2, y5 takes a dynamic.d_2 and an optional s1, and adds an int size between them.
   */
  void y5(com.google.android.gms.dynamic.d_2 callback, int size, @Nullable s1 snapshotReadyImageCallback) throws RemoteException;

  void z7(int type) throws RemoteException;
}
