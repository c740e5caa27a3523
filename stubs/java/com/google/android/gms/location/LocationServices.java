// Stand-in for Play services location's LocationServices: fused updates come from Android's LocationManager, and the settings check answers satisfied.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                          LocationSettingsRequest request) {
            return new ReadyResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS),
                    new LocationSettingsStates()));
        }
    };

    private LocationServices() {
    }

    /**
     * Forwards updates of every enabled platform provider to the listener, with the request's
     * interval and smallest displacement.
     */
    private static final class FusedLocation implements FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

        @SuppressLint("MissingPermission")
        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                            final LocationListener listener) {
            removeLocationUpdates(client, listener);
            // Only the client's context is used; the real API fails when the client is not
            // connected.
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // The request's priority is ignored and updates always arrive on the main looper,
            // whereas the real API honours priority and delivers on the calling thread's looper.
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement,
                        forwarder, Looper.getMainLooper());
            }
            registered.put(listener, forwarder);
            return new ReadyResult<>(new Status(0));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = registered.remove(listener);
            if (forwarder != null) {
                LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
                manager.removeUpdates(forwarder);
            }
            return new ReadyResult<>(new Status(0));
        }
    }
}
