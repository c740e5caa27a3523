package ca.fentator.homapp.config;

import app.locale.SharedPrefs;

public class AppConfig {
    private static final SharedPrefs prefs;

    static {
        prefs = new SharedPrefs("common_data_pref");
    }

    public static String getCopyrightLogo() {
        return AppConfig.prefs.getString("copyright_logo", "");
    }

    public static String getCopyrightLogoUrl() {
        return getCopyrightLogo();
    }

    /**
     * The copyright logo too: callers show it in their copyright_logo view.
     */
    public static String getServiceLogoUrl() {
        return getCopyrightLogo();
    }

    public static String getDisclaimer() {
        return AppConfig.prefs.getString("disclaimer", "");
    }

    public static String getDisclaimerText() {
        return getDisclaimer();
    }

    public static String getProvider() {
        return AppConfig.prefs.getString("provider", "");
    }

    public static String getProvidedByText() {
        return getProvider();
    }

    public static String getProviderLogo() {
        return AppConfig.prefs.getString("provider_logo", "");
    }

    /**
     * Does nothing itself, but calling any static method initialises the class, so calling init
     * creates the prefs object early.
     */
    public static void init() {
    }

    public static void setCopyrightLogo(final String copyrightLogo) {
        AppConfig.prefs.putString("copyright_logo", copyrightLogo);
    }

    public static void setDisclaimer(final String disclaimer) {
        AppConfig.prefs.putString("disclaimer", disclaimer);
    }

    public static void setProvider(final String provider) {
        AppConfig.prefs.putString("provider", provider);
    }

    public static void setProviderLogo(final String providerLogo) {
        AppConfig.prefs.putString("provider_logo", providerLogo);
    }
}
