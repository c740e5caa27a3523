/*
 * String lookups on the application context, for code that holds no context of its own.
 */
package app.locale;

import core.app.base.util.AppContextProvider;

public class AppContext {
    public static String getString(int resId) {
        return AppContextProvider.getContext().getString(resId);
    }
}
