// Stand-in for a Play services maps minified callback interface, named only by the maps.p binder files.
package com.google.android.gms.maps.p;

import android.os.IInterface;

public interface s extends IInterface {
}
