/*
 * The installed app's version code, as AppVersion reads it.
 */
package app.locale;

import core.app.base.util.AppVersion;

public class AppInfo {
    public static int getVersionCode() {
        return AppVersion.getVersionCode();
    }
}
