// Stand-in for Play services location's LocationSettingsStates: no member of it is read.
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
