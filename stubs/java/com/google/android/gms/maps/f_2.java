// Stand-in for Play services maps' minified map-ready callback type, named only by maps.p.k.
package com.google.android.gms.maps;

public interface f_2 {
}
