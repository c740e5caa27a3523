// Stand-in for the Play services maps minified map-delegate proxy that maps.p.f0 builds: no maps service runs here, so every call fails.
package com.google.android.gms.maps.p;

import android.os.IBinder;
import android.location.Location;
import android.os.Bundle;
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

/**
 * Proxy for the map delegate binder that never transacts: the real proxy writes each call's
 * arguments to a Parcel and sends it through the remote binder, but every method here throws a
 * RemoteException at once. So no listener is registered, no options object reaches a service, and
 * no getter returns a value.
 */
public class v1 extends com.google.android.gms.internal.maps.a_2 implements b_2 {

    v1(IBinder remote) {
        super(remote, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
    }

    /**
     * A fresh exception for each call gives each failure the stack trace of its own call site.
     */
    private static RemoteException unavailable() {
        return new RemoteException("No maps service runs here");
    }

    @Override
    public final void B6(k1 onMarkerDragCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void D5(k2 onInfoWindowClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final com.google.android.gms.internal.maps.o0 E5(zzd filter) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final float Fb() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void G6(float minZoomPref) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void G7(m2 onPoiClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void Gb(c2 cameraChangeListener) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final com.google.android.gms.internal.maps.e_2 Gc(MarkerOptions options) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final j H8() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final int J2() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void Kb(boolean enabled) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final boolean L2(boolean enabled) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void N6(i2 onMarkerClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void Na(com.google.android.gms.dynamic.d_2 update) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void P() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final boolean P7() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void Q6(k0 onMyLocationClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final boolean Qb() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void R(g0 callback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void R1(boolean enabled) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void T(Bundle savedInstanceState) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void Tb(y onFeatureClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void U2(s onCameraMoveCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void U4(e2 cameraIdleListener) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void U6(v0 onIndoorStateChangeCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void U9(boolean enabled) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final Location Uc() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void V4(com.google.android.gms.dynamic.d_2 update) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void V7() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void Vc(String mapId) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final CameraPosition W4() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void W8(x0 onInfoWindowLongClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final f_2 aa() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void b5(t0 onInfoWindowCloseCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final com.google.android.gms.internal.maps.b_2 b6() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void c3(g2 onCameraMoveStartedCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final boolean c4() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void cb() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void cc(r0 onGroundOverlayClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void clear() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void d() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void d3(LatLngBounds bounds) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final com.google.android.gms.internal.maps.h_2 d8(PolygonOptions options) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void e3(o onCircleClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void e4(int left, int top, int right, int bottom) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void e7(boolean enabled) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void ea(c0 callback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void g7(float maxZoom) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void j() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final float j2() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void j7(y onFeatureClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final com.google.android.gms.internal.maps.l0 k3(CircleOptions options) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void k6(m0 mapCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void m4(c_2 locationSourceDelegate) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void n(Bundle outState) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final boolean n9() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void nb(k1 onMarkerDragCallback, com.google.android.gms.dynamic.d_2 infoWindowAdapter) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void o(Bundle outState) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void onDestroy() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void onPause() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void onResume() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void p2(com.google.android.gms.dynamic.d_2 snapshot, s1 snapshotReadyImageCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void p7(i0 onTileClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void p8(u onPolylineClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void qc(p0 onMyLocationButtonCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final com.google.android.gms.internal.maps.k rb(PolylineOptions polylineOptions) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final com.google.android.gms.internal.maps.r0 s6(GroundOverlayOptions groundOverlayOptions) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final boolean t5(MapStyleOptions mapStyleOptions) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void t9(a0 callback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void u2(q onPolygonClickCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final com.google.android.gms.internal.maps.n uc(TileOverlayOptions tileOverlayOptions) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void v8(e0 callback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void v9(o2 onStreetViewPanoramaCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final com.google.android.gms.internal.maps.u0 vc() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final boolean x6() throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void y4(x1 onSnapshotReadyCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void y5(com.google.android.gms.dynamic.d_2 callback, int size, s1 snapshotReadyImageCallback) throws RemoteException {
        throw unavailable();
    }

    @Override
    public final void z7(int type) throws RemoteException {
        throw unavailable();
    }
}
