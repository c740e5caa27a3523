/*
 * Chooses a location provider name from the enabled ones, preferring network, then GPS, then the
 * first listed. It returns null when none is enabled or any lookup throws.
 */
package ca.fentator.homapp.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

public class LocationProviderUtils {

    public static String getBestProvider(Context context) {
        try {
            List<String> providers;
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Passing true lists only providers that are currently enabled, so a disabled GPS is
            // never returned.
            providers = manager.getProviders(true);
            if (providers.size() == 0) {
                return null;
            }
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                return LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                return LocationManager.GPS_PROVIDER;
            } else {
                return providers.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
