/*
 * The installed app's version name and code, read from the package manager.
 */
package core.app.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {
    /**
     * Looks up this app's own package with no extra flags; NameNotFoundException is left to the
     * callers, which turn it into a default.
     */
    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        Context context = AppContextProvider.getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string when the lookup fails.
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return getPackageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the lookup fails.
            return 0;
        }
    }
}
