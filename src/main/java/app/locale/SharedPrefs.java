/*
 * One named preferences file, opened on the application context, so it can be built before any
 * screen exists (AppConfig builds one in its static initialiser).
 */
package app.locale;

import android.content.Context;
import android.content.SharedPreferences;

import core.app.base.util.AppContextProvider;

public class SharedPrefs {
    private final SharedPreferences prefs;

    public SharedPrefs(String fileName) {
        prefs = AppContextProvider.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
