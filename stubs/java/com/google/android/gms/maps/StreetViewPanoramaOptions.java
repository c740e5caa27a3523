// Stand-in for Play services maps' StreetViewPanoramaOptions: named only by the maps.p binder interfaces, no members used.
package com.google.android.gms.maps;

public final class StreetViewPanoramaOptions {
}
