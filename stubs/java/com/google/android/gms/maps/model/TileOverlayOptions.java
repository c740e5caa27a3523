// Stand-in for Play services maps' TileOverlayOptions: named only by the maps.p binder interfaces, no members used.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
}
