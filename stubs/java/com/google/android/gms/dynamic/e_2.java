// Stand-in for Play services' minified lifecycle-delegate interface, named only by maps.p.k and maps.p.l.
package com.google.android.gms.dynamic;

public interface e_2 {
}
