/*
 * Static string and boolean preferences in the app's default preferences file. A missing string
 * reads as "" and a missing boolean as false.
 */
package app.locale;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemPrefs {
    private static final String PREFS_NAME = "system_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString2(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString2(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
