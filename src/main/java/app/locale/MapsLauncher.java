/*
 * Hands a destination to Google Maps turn-by-turn navigation.
 */
package app.locale;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MapsLauncher {
    /**
     * Returns false, starting nothing, when no installed app can open the navigation intent.
     */
    public static boolean openGoogleMapsNavigation(Context context, double lat, double lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
