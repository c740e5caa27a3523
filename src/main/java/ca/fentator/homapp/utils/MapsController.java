/*
 * Drives the listings map inside a fragment: it forwards lifecycle calls to the map view, builds
 * property and development cluster managers in onMapReady once the map object arrives, and reports the
 * visible bounds to MapFragment so it can request listings. Location comes from two paths. The
 * first is the client built in buildApiClient, used by onConnected to check settings and register this
 * object for updates. The second is a platform LocationManager single update started from
 * getLastLocation or startLocationUpdates. Both paths store lastLocation and call updateCamera.
 * Bound reports made from camera changes are debounced through one Handler and skipped while
 * retrieving is true.
 */
package ca.fentator.homapp.utils;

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
import androidx.fragment.app.Fragment;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.WebViewActivity;
import ca.fentator.homapp.fragments.MapFragment;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.models.Development;
import ca.fentator.homapp.models.DevelopmentClusterItem;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.PropertyClusterItem;
import ca.fentator.homapp.utils.cluster.ClusterAlgorithm;
import ca.fentator.homapp.utils.cluster.ClusterCollection;
import ca.fentator.homapp.utils.cluster.DevelopmentClusterRenderer;
import ca.fentator.homapp.utils.cluster.PropertyClusterRenderer;
import ca.fentator.homapp.views.adapters.MarkerInfoWindowAdapter;
import ca.fentator.homapp.views.adapters.MarkerInfoWindowAdapter2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class MapsController implements com.google.android.gms.maps.OnMapReadyCallback, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener,
        com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<PropertyClusterItem>, com.google.maps.android.clustering.ClusterManager.OnClusterItemInfoWindowClickListener<PropertyClusterItem>,
        com.google.android.gms.maps.GoogleMap.OnCameraIdleListener {

    /**
     * Assigned only in onMapReady; until then centerMap, updateCamera and updateMarkers do nothing.
     */
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Both managers are created in onMapReady over one shared marker manager and stay null before that, so
     * earlier updateMarkers calls are ignored.
     */
    private com.google.maps.android.clustering.ClusterManager<PropertyClusterItem> clusterManager;
    private com.google.maps.android.clustering.ClusterManager<DevelopmentClusterItem> developmentClusterManager;
    private Location lastLocation;
    private LocationRequest locationRequest;
    private static final int UPDATE_INTERVAL_MS = 10000;
    private Fragment fragment;
    private MapView mapView;
    /**
     * -1 means no zoom has been recorded; c replaces it with the first zoom it reads, and
     * resetZoom restores this state.
     */
    private float lastZoom = -1;

    /**
     * While true, the automatic bound reports from c and updateCamera are skipped, though
     * refreshBounds still sends.
     */
    private boolean retrieving = false;
    /**
     * Set when setLocationUpdates runs before the client reports connected, so that onConnected can apply
     * the request later.
     */
    private boolean pendingLocationUpdates = false;


    // Delay for updating listings in map in milliseconds.
    private static final int ZOOM_DELAY_MS = 1000;
    /**
     * Bound to the looper of the thread that constructs this object; c clears every pending
     * callback before posting, so only the last camera change within ZOOM_DELAY_MS leads to a
     * request.
     */
    private Handler handler = new Handler();


    public void setRetrieving(boolean retrieving) {
        this.retrieving = retrieving;
    }

    public boolean isRetrieving() {
        return retrieving;
    }

    /**
     * Each call builds a new client from the fragment's activity and replaces googleApiClient, and
     * the new client's connect is called right away. onMapReady calls this once, and
     * onConnectionFailed calls it again, up to three times.
     */
    synchronized void buildApiClient() {
        googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(fragment.getActivity())
                .addApi(com.google.android.gms.location.LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        googleApiClient.connect();
    }

    /**
     * Does nothing for a null location or before the map exists; it uses the same 15f zoom as
     * updateCamera and swallows any exception.
     */
    public void centerMap(Location location) {
        if (location != null) {
            try {
                if (googleMap != null) {
                    com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                            new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()),
                            15f
                    );
                    googleMap.moveCamera(update);
                }
            } catch (Exception e) {
                // no-op
            }
        }
    }

    public void resetZoom() {
        this.lastZoom = -1;
    }

    /**
     * A bound report is scheduled only when the zoom stayed the same or decreased. With lastZoom
     * 14 a move to 15 schedules nothing, while 15 to 14, or a pan that stays at 15, schedules one.
     */
    @Override
    public void onCameraIdle() {
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        if (lastZoom == -1) {
            lastZoom = cameraPosition.zoom;
        }

        if (cameraPosition.zoom <= lastZoom) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Bounds and the retrieving flag are read when the delayed task runs, not when
                    // it is posted, so they reflect the final camera position.
                    LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                    if (!retrieving) {
                        notifyBounds(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude,
                                latLngBounds.southwest.latitude, latLngBounds.northeast.longitude);
                    }
                }
            }, ZOOM_DELAY_MS);
        }

        // Updated on every call, whether or not a task was scheduled, so the next comparison uses
        // this zoom.
        lastZoom = cameraPosition.zoom;
    }

    /**
     * Only a MapFragment host receives bounds; for any other fragment this does nothing.
     */
    private void notifyBounds(double top, double left, double bottom, double right) {
        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).requestBuyListings(top, left, bottom, right);
        }
    }

    /**
     * getLastLocation may fall back to a fixed coordinate and start platform updates. The bounds
     * are then reported right away, without c's delay, and clusterManager and this object are
     * handed to the map. Every exception is swallowed.
     */
    private void updateCamera() {
        try {
            if (this.getLastLocation() != null && googleMap != null) {
                com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        new com.google.android.gms.maps.model.LatLng(this.getLastLocation().getLatitude(), this.getLastLocation().getLongitude()),
                        // This is the initial zoom level for the map.
                        15f
                );
                googleMap.moveCamera(update);
                LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                if (!retrieving) {
                    notifyBounds(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude,
                            latLngBounds.southwest.latitude, latLngBounds.northeast.longitude);
                }
                googleMap.setOnCameraChangeListener(clusterManager);
                googleMap.setOnCameraIdleListener(this);
            }
        } catch (Exception e) {
            // no-op
        }
    }

    private void requestMap() {
        mapView.getMapAsync(this);
    }

    private boolean hasLocationPermission() {
        return (androidx.core.content.ContextCompat.checkSelfPermission(fragment.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(fragment.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public void init() {
        if (this.mapView != null) {
            this.mapView.onCreate(null);
        }

        requestMap();
    }

    public void onDestroy() {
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

    public void onSaveState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Sends the current bounds even while retrieving is true; if the map is still null, the
     * resulting exception is only printed.
     */
    public void refreshBounds() {
        try {
            LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            notifyBounds(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude,
                    latLngBounds.southwest.latitude, latLngBounds.northeast.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        mapView.onResume();
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    public void onPause() {
        mapView.onPause();
    }

    /**
     * Stores the map and builds both cluster managers over one shared marker manager, each with
     * its own renderer and a ClusterAlgorithm. It then gives that manager to the map and builds
     * the location client, which must exist before onConnected, onResume or setLocationUpdates can use it.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;
        com.google.maps.android.MarkerManager manager = new com.google.maps.android.MarkerManager(googleMap);
        clusterManager = new com.google.maps.android.clustering.ClusterManager<>(fragment.getActivity(), this.googleMap, manager);
        PropertyClusterRenderer renderer = new PropertyClusterRenderer(fragment.getActivity(), this.googleMap, clusterManager);
        clusterManager.setRenderer(renderer);
        clusterManager.setAlgorithm(new ClusterAlgorithm<PropertyClusterItem>());

        developmentClusterManager = new com.google.maps.android.clustering.ClusterManager<>(fragment.getActivity(), this.googleMap, manager);
        DevelopmentClusterRenderer developmentClusterRenderer = new DevelopmentClusterRenderer(fragment.getActivity(), this.googleMap, developmentClusterManager);
        developmentClusterManager.setRenderer(developmentClusterRenderer);
        developmentClusterManager.setAlgorithm(new ClusterAlgorithm<DevelopmentClusterItem>());

        this.googleMap.setInfoWindowAdapter(manager);
        this.googleMap.setOnInfoWindowClickListener(manager);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        buildApiClient();
    }

    /**
     * Builds the location request from the balanced-power priority, 100f and UPDATE_INTERVAL_MS.
     * It then asks the client to check location settings for that request, and the outcome arrives
     * in the callback below.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setSmallestDisplacement(100f);
        locationRequest.setInterval(UPDATE_INTERVAL_MS);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new com.google.android.gms.common.api.ResultCallback<LocationSettingsResult>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                Status status = result.getStatus();
                result.getLocationSettingsStates();

                // On success, a fragment with arguments registers for updates only when
                // listings_type_extra is 144 and a location permission is granted. A fragment
                // without arguments instead applies a pending setLocationUpdates request, so when
                // arguments exist the pending flag stays set.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        if (fragment.getArguments() != null) {
                            if (fragment.getArguments().getInt("listings_type_extra", -1) == 144) {
                                if (hasLocationPermission()) {
                                    com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, MapsController.this);
                                }
                            }
                        } else if (pendingLocationUpdates) {
                            setLocationUpdates(true);
                            pendingLocationUpdates = false;
                        }
                        break;
                    // 164 is passed as the request code for the resolution; with no attached
                    // activity nothing is shown, and any send failure is ignored.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            if (fragment.getActivity() != null) {
                                status.startResolutionForResult(fragment.getActivity(), 164);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Retry a few times, releasing the failed client first; missing or outdated services fail
        // the same way on every try.
        if (connectRetryCount-- > 0) {
            googleApiClient.disconnect();
            buildApiClient();
        }
    }

    /**
     * Stores the fix and updates the camera, then makes the same client call that
     * setLocationUpdates(false) makes, so each registration drives one camera update.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        updateCamera();
        com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);

    }

    /**
     * Collects the Property of every item in the clicked cluster and hands the list to MapFragment
     * when that is the host.
     */
    @Override
    public boolean onClusterClick(com.google.maps.android.clustering.Cluster<PropertyClusterItem> cluster) {
        List<Property> list = new ArrayList<>();
        for (PropertyClusterItem item : cluster.getItems()) {
            list.add(item.getProperty());
        }

        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).onBuyClusterClick(list);
        }

        return false;
    }

    /**
     * A single item goes through the same MapFragment callback as a one-element list, so both
     * click kinds are handled alike.
     */
    @Override
    public void onClusterItemInfoWindowClick(final PropertyClusterItem item) {
        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).onBuyClusterClick(new ArrayList<Property>(1) {{
                add(item.getProperty());
            }});
        }
    }

    /**
     * With no fix yet, it substitutes a fixed coordinate and starts platform updates. Those
     * updates may replace lastLocation with the provider's last known position, which can be null,
     * before it is returned.
     */
    public Location getLastLocation() {
        if (lastLocation == null) {
            lastLocation = new Location("");
            lastLocation.setLatitude(49.326);
            lastLocation.setLongitude(-123.097);
            startLocationUpdates();
        }
        return lastLocation;
    }

    private android.location.LocationManager locationManager;
    private LocationListener singleUpdateListener;

    /**
     * Returns at once without a location permission. It takes the best provider's last known
     * position immediately and centers on it only for GPS, then asks for one fresh fix.
     */
    public void startLocationUpdates() {
        final Context context = fragment.getContext();
        if (!hasLocationPermission()) {
            return;
        }
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        }

        if (locationManager == null) {
            locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        final String locationProvider = LocationProviderUtils.getBestProvider(context);
        if (locationProvider != null) {
            lastLocation = locationManager.getLastKnownLocation(locationProvider);
            if (locationProvider == LocationManager.GPS_PROVIDER) {
                centerMap(lastLocation);
            }
            // On the fresh fix it tells CityManager the coordinates so it can locate the metro
            // area, then stores the location and updates the camera; the null looper makes the
            // callback run on the calling thread's looper.
            if (singleUpdateListener != null) {
                locationManager.removeUpdates(singleUpdateListener);
            }
            singleUpdateListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    CityManager.getInstance().locateMetroArea(fragment.getContext(),
                            location.getLatitude(), location.getLongitude());

                    lastLocation = location;

                    updateCamera();
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };
            locationManager.requestSingleUpdate(locationProvider, singleUpdateListener, null);
        }
    }

    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    private int connectRetryCount = 3;


    /**
     * Does nothing before the client exists. Before the client reports connected, the request is
     * only marked pending, and onConnected later applies it as an enable even if it was a disable. Without
     * a permission nothing happens.
     */
    public void setLocationUpdates(boolean enabled) {
        if (googleApiClient == null) {
            return;
        }
        if (!googleApiClient.isConnected()) {
            pendingLocationUpdates = true;
            return;
        }

        if (hasLocationPermission()) {
            if (enabled) {
                com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            } else {
                com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
        }
    }


    /**
     * The cast to RelativeLayout.LayoutParams needs the map view's parent to be a RelativeLayout
     * whenever listings_type_extra is 144, which is the case where the bottom margin is cleared.
     */
    public MapsController(Fragment fragment, View view) {
        this.fragment = fragment;

        this.mapView = (com.google.android.gms.maps.MapView) view.findViewById(R.id.map);
        this.mapView.setVisibility(View.VISIBLE);
        if (fragment.getArguments() != null) {
            if (fragment.getArguments().getInt("listings_type_extra", -1) == 144) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mapView.getLayoutParams();
                params.bottomMargin = 0;
                this.mapView.setLayoutParams(params);
            }
        }
    }

    /**
     * Ignored until onMapReady has built the map and both managers. A null list leaves that manager's items
     * untouched, while a non-null list is fed item by item between the clearItems and cluster calls. Every call
     * creates new info-window adapters and a new ClusterCollection for the map.
     */
    public void updateMarkers(List<Property> properties, List<Development> developments) {
        if (googleMap != null && clusterManager != null && developmentClusterManager != null) {
            if (properties != null) {
                clusterManager.clearItems();

                for (Property property : properties) {
                    // Create an instance of our ClusterItem here.
                    PropertyClusterItem propertyClusterItem = new PropertyClusterItem(property);
                    // Add ClusterItem to the ClusterManager.
                    clusterManager.addItem(propertyClusterItem);
                }

                clusterManager.cluster();
            }

            final MarkerInfoWindowAdapter infoAdapter = new MarkerInfoWindowAdapter(fragment.getActivity());
            clusterManager.getMarkerCollection().setOnInfoWindowAdapter(infoAdapter);

            if (developments != null) {
                developmentClusterManager.clearItems();
                for (Development development : developments) {
                    DevelopmentClusterItem developmentClusterItem = new DevelopmentClusterItem(development);

                    developmentClusterManager.addItem(developmentClusterItem);
                }
                developmentClusterManager.cluster();
            }

            final MarkerInfoWindowAdapter2 infoAdapter2 = new MarkerInfoWindowAdapter2(fragment.getActivity());
            developmentClusterManager.getMarkerCollection().setOnInfoWindowAdapter(infoAdapter2);

            // The collection gets both cluster managers plus a last listener that resets both
            // info-window adapters and returns true.
            ClusterCollection collection = new ClusterCollection();
            collection.addListener(clusterManager);
            collection.addListener(developmentClusterManager);
            collection.addListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                    marker.showInfoWindow();
                    infoAdapter.clearCachedMarker();
                    infoAdapter2.reset();
                    marker.showInfoWindow();
                    return true;
                }
            });
            this.googleMap.setOnMarkerClickListener(collection);

            clusterManager.setOnClusterClickListener(this);
            clusterManager.setOnClusterItemInfoWindowClickListener(this);

            // Clicking a development item opens WebViewActivity with its url as both the article
            // and share address, its title for the toolbar and its post id.
            developmentClusterManager.setOnClusterItemInfoWindowClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterItemInfoWindowClickListener<DevelopmentClusterItem>() {
                @Override
                public void onClusterItemInfoWindowClick(DevelopmentClusterItem clusterItem) {
                    Development development = clusterItem.getDevelopment();
                    Intent webViewIntent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    webViewIntent.putExtra("blog_article_url", development.url);
                    webViewIntent.putExtra("blog_share_url", development.url);
                    webViewIntent.putExtra("toolbar_title", development.title);
                    webViewIntent.putExtra("development_id", development.post_id);
                    fragment.startActivity(webViewIntent);
                }
            });
        }
    }

}
