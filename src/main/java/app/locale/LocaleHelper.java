/*
 * Keeps the app's language choice: the selected language (what screens and requests use) and the
 * launch language (the one chosen in settings, offered back by the toolbar language toggle). Both
 * fall back to the device language, so neither is ever null. wrap gives an activity a context
 * whose resources load in the selected language.
 */
package app.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class LocaleHelper {
    private static final String PREFS_NAME = "locale_prefs";
    private static final String KEY_SELECTED_LANGUAGE = "selected_language";
    private static final String KEY_LAUNCH_LANGUAGE = "launch_language";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSelectedLanguage(Context context) {
        return prefs(context).getString(KEY_SELECTED_LANGUAGE, getLaunchLanguage(context));
    }

    public static String getLanguage(Context context) {
        return getSelectedLanguage(context);
    }

    public static void persistSelectedLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_SELECTED_LANGUAGE, language).apply();
    }

    public static boolean isChineseSelected(Context context) {
        return getSelectedLanguage(context).startsWith("zh");
    }

    public static boolean isChineseLocale(Context context) {
        return isChineseSelected(context);
    }

    public static String getLaunchLanguage(Context context) {
        return prefs(context).getString(KEY_LAUNCH_LANGUAGE, getDeviceLanguage());
    }

    public static String getStoredLaunchLang(Context context) {
        return getLaunchLanguage(context);
    }

    public static void saveLaunchLang(Context context, String language) {
        prefs(context).edit().putString(KEY_LAUNCH_LANGUAGE, language).apply();
    }

    /**
     * Returns a context whose configuration carries the selected language's locale.
     */
    public static Context wrap(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(toLocale(getSelectedLanguage(base)));
        return base.createConfigurationContext(config);
    }

    /**
     * Maps the device locale to one of the app's codes: en, zh_s, zh_t, ko, pa, fa or hi; any
     * other language gives en.
     */
    private static String getDeviceLanguage() {
        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript())
                    || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? "zh_t" : "zh_s";
        }
        if ("ko".equals(language) || "pa".equals(language) || "fa".equals(language) || "hi".equals(language)) {
            return language;
        }
        return "en";
    }

    private static Locale toLocale(String language) {
        switch (language) {
            case "zh_s":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh_t":
                return Locale.TRADITIONAL_CHINESE;
            default:
                return new Locale(language);
        }
    }
}
