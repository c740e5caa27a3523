// Stand-in for Play services maps' minified panorama-ready callback type, named only by maps.p.l.
package com.google.android.gms.maps;

public interface h_2 {
}
