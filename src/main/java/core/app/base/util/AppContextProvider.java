/*
 * The application context, for code that runs outside any screen.
 */
package core.app.base.util;

import android.content.Context;

import ca.fentator.homapp.MainApplication;

public class AppContextProvider {
    public static Context getContext() {
        return MainApplication.getInstance();
    }
}
