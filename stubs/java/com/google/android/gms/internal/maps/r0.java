// Stand-in for a Play services maps minified delegate interface, named only by the maps.p binder files.
package com.google.android.gms.internal.maps;

import android.os.IInterface;

public interface r0 extends IInterface {
}
