/*
 * Drives a Google Map inside a fragment, showing rent listings and developments as two clustered
 * marker layers and reporting the visible area to MapFragment. init requests the map; onMapReady
 * builds both cluster managers on one shared MarkerManager and then connects a Play services
 * client, whose onConnected checks location settings and may start fused updates. Location fixes,
 * whether from those updates or from a one-off LocationManager request, move the camera to zoom
 * 15. Camera changes save the visible bounds and request listings unless a retrieval is in
 * progress. The host must forward its lifecycle calls so the MapView follows them.
 */
package ca.fentator.homapp.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.WebViewActivity;
import ca.fentator.homapp.fragments.MapFragment;
import ca.fentator.homapp.models.Development;
import ca.fentator.homapp.models.DevelopmentClusterItem;
import ca.fentator.homapp.models.RentClusterItem;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.utils.cluster.ClusterAlgorithm;
import ca.fentator.homapp.utils.cluster.ClusterCollection;
import ca.fentator.homapp.utils.cluster.DevelopmentClusterRenderer;
import ca.fentator.homapp.utils.cluster.RentClusterRenderer;
import ca.fentator.homapp.views.adapters.MarkerInfoWindowAdapter2;
import ca.fentator.homapp.views.adapters.RentMarkerInfoWindowAdapter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class RentMapsController
    implements
    OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    com.google.android.gms.location.LocationListener,
    com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<RentClusterItem>,
    com.google.maps.android.clustering.ClusterManager.OnClusterItemInfoWindowClickListener<RentClusterItem>,
    GoogleMap.OnCameraIdleListener {
    private Fragment fragment;

    /**
     * Interval for fused updates. Together with MIN_DISTANCE_M, updates arrive only after at least
     * 100 m of movement.
     */
    private static final int UPDATE_INTERVAL_MS = 10000;

    private static final float MIN_DISTANCE_M = 100;

    /**
     * Delay between the camera going idle and reading the visible region.
     */
    private static final int CAMERA_DELAY_MS = 250;

    private MapView mapView;

    private GoogleMap map;

    private com.google.maps.android.clustering.ClusterManager<RentClusterItem> rentClusterManager;

    private com.google.maps.android.clustering.ClusterManager<DevelopmentClusterItem> developmentClusterManager;

    private LocationManager locationManager;
    private LocationListener singleUpdateListener;
    private Handler handler = new Handler();

    private Location lastLocation;

    private GoogleApiClient googleApiClient;
    /**
     * Retries left for onConnectionFailed. The post-decrement test passes at 3, 2 and 1, so three
     * reconnects follow the first attempt.
     */
    private int connectRetryCount = 3;

    private LocationRequest locationRequest;

    /**
     * -1 means no zoom has been recorded yet. onCameraIdle then takes the current zoom as the
     * baseline, so the first idle always reloads.
     */
    private float lastZoom = -1;

    /**
     * While true, camera changes neither save bounds nor request listings. Callers set it through
     * setRetrieving.
     */
    private boolean isRetrieving = false;

    /**
     * Set when setUserVisible arrives before the client connects. The success branch in
     * onConnected replays it only for fragments without arguments.
     */
    private boolean pendingVisible = false;

    /**
     * The last requested region, kept so restoreBounds can resend it. It stays null until the
     * first save.
     */
    private ViewBounds bounds = null;

    /**
     * A latitude/longitude box: top and bottom hold latitudes, left and right hold longitudes,
     * filled from the map's northeast and southwest corners.
     */
    public static class ViewBounds {
        private double top;
        private double left;
        private double bottom;
        private double right;

        public ViewBounds() {
        }

        public ViewBounds(double top, double left, double bottom, double right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        public void setTop(double top) {
            this.top = top;
        }

        public void setLeft(double left) {
            this.left = left;
        }

        public void setBottom(double bottom) {
            this.bottom = bottom;
        }

        public void setRight(double right) {
            this.right = right;
        }

        public double getTop() {
            return top;
        }

        public double getLeft() {
            return left;
        }

        public double getBottom() {
            return bottom;
        }

        public double getRight() {
            return right;
        }
    }

    public RentMapsController(Fragment fragment, View view) {
        this.fragment = fragment;

        mapView = (MapView) view.findViewById(R.id.rent_map);

        mapView.setVisibility(View.VISIBLE);

        // In the rent-only content type the map drops its bottom margin. A missing key defaults to
        // the combined buy-and-rent type, which keeps the margin. The cast requires the MapView's
        // layout params to be RelativeLayout ones.
        if (fragment.getArguments() != null && fragment.getArguments().getString("map_content_type", "buy_and_rent_map_content").equals("rent_map_content")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mapView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Records the box and, when the host is MapFragment, requests rent listings for it. Arguments
     * are ordered north, west, south, east.
     */
    private void saveBounds(double top, double left, double bottom, double right) {
        if (bounds == null) {
            bounds = new ViewBounds();
        }

        bounds.setTop(top);
        bounds.setLeft(left);
        bounds.setBottom(bottom);
        bounds.setRight(right);

        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).requestRentListings(top, left, bottom, right);
        }
    }

    /**
     * Centres on the last location at zoom 15, saves the new visible region straight away, then
     * reattaches the camera listeners. Nothing happens without a map. getLastLocation never
     * returns null, so only the map check can stop this.
     */
    private void updateCamera() {
        try {
            if (getLastLocation() != null && map != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(
                    getLastLocation().getLatitude(),
                    getLastLocation().getLongitude()), 15);

                map.moveCamera(cameraUpdate);

                LatLngBounds visibleRegion = map.getProjection().getVisibleRegion().latLngBounds;

                if (!isRetrieving) {
                    saveBounds(visibleRegion.northeast.latitude, visibleRegion.southwest.longitude,
                        visibleRegion.southwest.latitude, visibleRegion.northeast.longitude);
                }

                // Camera changes go to the rent cluster manager so it can re-cluster; idle events
                // come to this class.
                map.setOnCameraChangeListener(rentClusterManager);

                map.setOnCameraIdleListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMapAsync() {
        mapView.getMapAsync(this);
    }

    /**
     * Either fine or coarse permission counts. The fragment must be attached, because getContext
     * is used.
     */
    private boolean hasLocationPermission() {
        return (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
            (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Resends the last saved box to MapFragment, without checking isRetrieving. It does nothing
     * before the first save.
     */
    public void restoreBounds() {
        if (bounds == null) {
            return;
        }

        saveBounds(bounds.getTop(), bounds.getLeft(), bounds.getBottom(), bounds.getRight());
    }

    /**
     * Shows the my-location layer when the map is ready, reads a last-known fix from the best
     * provider, and asks that provider for one new fix. Any earlier single-update listener is
     * removed first, so only one stays registered. Returns silently when there is no permission or
     * no provider.
     */
    @SuppressLint("MissingPermission")
    public void requestCurrentLocation() {
        Context context = fragment.getContext();

        if (!hasLocationPermission()) {
            return;
        }

        if (map != null) {
            map.setMyLocationEnabled(true);
        }

        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        String locationProvider = LocationProviderUtils.getBestProvider(context);

        if (locationProvider != null) {
            lastLocation = locationManager.getLastKnownLocation(locationProvider);

            if (locationProvider == "gps") {
                moveCamera(lastLocation);
            }

            if (singleUpdateListener != null) {
                locationManager.removeUpdates(singleUpdateListener);
            }
            singleUpdateListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    lastLocation = location;
                    updateCamera();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {}

                @Override
                public void onProviderEnabled(String provider) {}

                @Override
                public void onProviderDisabled(String provider) {}
            };
            // A null Looper delivers the callback on the calling thread's looper. The new fix
            // replaces lastLocation and goes through updateCamera, which also saves bounds.
            locationManager.requestSingleUpdate(locationProvider, singleUpdateListener, null);
        }
    }

    public void resetLastZoom() {
        lastZoom = -1;
    }

    /**
     * Starts or stops fused updates to this controller. The call is ignored until onMapReady has
     * built the client. Before the client connects, only a pending request is recorded.
     */
    public void setUserVisible(boolean visible) {
        if (googleApiClient == null) {
            return;
        }

        // not connected yet, remember the request
        if (!googleApiClient.isConnected()) {
            pendingVisible = true;

            return;
        }

        if (!hasLocationPermission()) {
            return;
        }

        if (visible) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        } else {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    public void setRetrieving(boolean retrieving) {
        isRetrieving = retrieving;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both managers share one MarkerManager. It is also the map's info window adapter and
        // click listener, so each marker's events are routed to the collection that owns it.
        map = googleMap;

        final com.google.maps.android.MarkerManager renderer = new com.google.maps.android.MarkerManager(map);

        rentClusterManager = new com.google.maps.android.clustering.ClusterManager<>(fragment.getActivity(), map, renderer);

        rentClusterManager.setRenderer(new RentClusterRenderer(fragment.getActivity(), map, rentClusterManager));
        rentClusterManager.setAlgorithm(new ClusterAlgorithm<>());

        developmentClusterManager = new com.google.maps.android.clustering.ClusterManager<>(fragment.getActivity(), map, renderer);

        developmentClusterManager.setRenderer(new DevelopmentClusterRenderer(fragment.getActivity(), map, developmentClusterManager));
        developmentClusterManager.setAlgorithm(new ClusterAlgorithm<>());

        map.setInfoWindowAdapter(renderer);

        map.setOnInfoWindowClickListener(renderer);

        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // The Play services client is created only here, so setUserVisible and onResume do nothing
        // before the map is ready.
        connectClient();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Builds the request, then asks the settings API whether the device settings satisfy it.
        // The result decides whether updates start or a resolution is shown.
        locationRequest = LocationRequest.create();

        locationRequest.setPriority(102);
        locationRequest.setSmallestDisplacement(MIN_DISTANCE_M);
        locationRequest.setInterval(UPDATE_INTERVAL_MS);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();

                switch (status.getStatusCode()) {
                    case 0: // success
                        // On success, fragments with arguments start updates only for rent-only
                        // content. Fragments without arguments replay a pending
                        // setUserVisible(true).
                        if (fragment.getArguments() != null) {
                            if (fragment.getArguments().getString("map_content_type", "buy_and_rent_map_content").equals("rent_map_content")) {
                                if (hasLocationPermission()) {
                                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, RentMapsController.this);
                                }
                            }
                        } else if (pendingVisible) {
                            setUserVisible(true);
                            pendingVisible = false;
                        }

                        break;
                    case 6: // resolution required
                        try {
                            if (fragment.getActivity() != null) {
                                // The outcome returns to the activity's onActivityResult under
                                // request code 164.
                                status.startResolutionForResult(fragment.getActivity(), 164);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // ignore
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onClusterClick(com.google.maps.android.clustering.Cluster<RentClusterItem> cluster) {
        // Passes the properties under the tapped cluster to MapFragment. Returning false leaves
        // the click unconsumed.
        List<RentProperty> markers = new ArrayList<>();

        for (RentClusterItem item : cluster.getItems()) {
            markers.add(item.getProperty());
        }

        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).onRentClusterClick(markers);
        }

        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(final RentClusterItem clusterItem) {
        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).onRentClusterClick(new ArrayList<RentProperty>(1) {{
                add(clusterItem.getProperty());
            }});
        }
    }

    @Override
    public void onCameraIdle() {
        // Pans and zoom-outs reload, zoom-ins do not: zoom 14 after 15 reloads, 16 after 15 does
        // not. The region is read, and isRetrieving checked, only after CAMERA_DELAY_MS.
        CameraPosition cameraPosition = map.getCameraPosition();

        if (lastZoom == -1) {
            lastZoom = cameraPosition.zoom;
        }

        // reload only when the zoom level did not increase
        if (cameraPosition.zoom <= lastZoom) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLngBounds visibleRegion = map.getProjection().getVisibleRegion().latLngBounds;

                    if (!isRetrieving) {
                        saveBounds(visibleRegion.northeast.latitude, visibleRegion.southwest.longitude,
                            visibleRegion.southwest.latitude, visibleRegion.northeast.longitude);
                    }
                }
            }, CAMERA_DELAY_MS);
        }

        // Updated on every idle, so the next comparison is against the latest zoom, not the
        // largest.
        lastZoom = cameraPosition.zoom;
    }

    /**
     * Builds a fresh client on each call, replacing any earlier one; it is called again, up to
     * three times, on connection failure.
     */
    synchronized void connectClient() {
        googleApiClient = new GoogleApiClient.Builder(fragment.getActivity())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
        .build();

        googleApiClient.connect();
    }

    /**
     * Takes one fused fix: updateCamera centres the map, then the controller unsubscribes. Each
     * requestLocationUpdates therefore yields a single camera move.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;

        updateCamera();

        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /**
     * Replaces all markers in both layers. Nothing happens before the map is ready or when
     * properties is null; developments must be non-null. Info window adapters and listeners are
     * reattached on each call.
     */
    public void showProperties(
            List<RentProperty> properties,
            List<Development> developments) {

        if (map == null || properties == null) {
            return;
        }

        // properties

        rentClusterManager.clearItems();

        for (RentProperty property : properties) {
            RentClusterItem marker = new RentClusterItem(property);

            rentClusterManager.addItem(marker);
        }

        rentClusterManager.cluster();

        final RentMarkerInfoWindowAdapter rentInfoAdapter = new RentMarkerInfoWindowAdapter(fragment.getActivity());

        rentClusterManager.getMarkerCollection().setOnInfoWindowAdapter(rentInfoAdapter);

        // developments

        developmentClusterManager.clearItems();

        for (Development development : developments) {
            DevelopmentClusterItem marker = new DevelopmentClusterItem(development);

            developmentClusterManager.addItem(marker);
        }

        developmentClusterManager.cluster();

        final MarkerInfoWindowAdapter2 developmentInfoAdapter = new MarkerInfoWindowAdapter2(fragment.getActivity());

        developmentClusterManager.getMarkerCollection().setOnInfoWindowAdapter(developmentInfoAdapter);

        // combo two separate cluster managers

        ClusterCollection clusterCollection = new ClusterCollection();

        // Registered below as the map's marker-click listener, the collection receives both
        // cluster managers plus a handler that shows the tapped marker's info window.
        clusterCollection.addListener(rentClusterManager);
        clusterCollection.addListener(developmentClusterManager);

        clusterCollection.addListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The info window is shown, both adapters are reset, then the window is shown
                // again, so it renders with the reset adapters. Returning true marks the click as
                // handled.
                marker.showInfoWindow();

                rentInfoAdapter.reset();
                developmentInfoAdapter.reset();

                marker.showInfoWindow();

                return true;
            }
        });

        map.setOnMarkerClickListener(clusterCollection);

        rentClusterManager.setOnClusterClickListener(this);
        rentClusterManager.setOnClusterItemInfoWindowClickListener(this);

        developmentClusterManager.setOnClusterItemInfoWindowClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterItemInfoWindowClickListener<DevelopmentClusterItem>() {
            @Override
            public void onClusterItemInfoWindowClick(DevelopmentClusterItem marker) {
                // Opens the development page in WebViewActivity, using its url for both the
                // article and the share extras.
                Development development = marker.getDevelopment();

                Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);

                intent.putExtra("blog_article_url", development.url);
                intent.putExtra("blog_share_url", development.url);
                intent.putExtra("toolbar_title", development.title);
                intent.putExtra("development_id", development.post_id);

                fragment.startActivity(intent);
            }
        });
    }

    /**
     * Never returns null. Without a fix it stores and returns a fixed default position (49.326,
     * -123.097), which later fixes overwrite.
     */
    public Location getLastLocation() {
        if (lastLocation == null) {
            lastLocation = new Location("");

            lastLocation.setLatitude(49.326);
            lastLocation.setLongitude(-123.097);
        }

        return lastLocation;
    }

    /**
     * Moves without animation to zoom 15 and does not save bounds. A null location or a missing
     * map leaves the camera where it is.
     */
    public void moveCamera(Location location) {
        try {
            if (map != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(),
                                location.getLongitude()), 15);

                map.moveCamera(cameraUpdate);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the map view without saved state and requests the map.
     */
    public void init() {
        // getMapAsync later calls onMapReady, which builds the cluster managers and the client.
        if (mapView != null) {
            mapView.onCreate(null);
        }

        loadMapAsync();
    }

    public void onDestroy() {
        // Pending delayed bound saves and the one-off location request are cancelled before the
        // MapView is destroyed, so neither touches a dead map.
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null && singleUpdateListener != null) {
            locationManager.removeUpdates(singleUpdateListener);
        }
        mapView.onDestroy();

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    public void onPause() {
        mapView.onPause();
    }

    /**
     * Reconnects on resume if disconnected, the reverse of onDestroy, which disconnects.
     */
    public void onResume() {
        mapView.onResume();

        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Retry the connection a few times, releasing the failed client first; missing or
        // outdated services fail the same way on every try.
        if (connectRetryCount-- > 0) {
            googleApiClient.disconnect();
            connectClient();
        }
    }

    /**
     * No action: a suspended client is not reconnected here, and onResume reconnects only a
     * disconnected client.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }
}
