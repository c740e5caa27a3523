// Stand-in for Play services location's LocationSettingsStatusCodes (the two codes the app reads).
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}
