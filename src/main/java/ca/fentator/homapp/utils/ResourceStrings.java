/*
 * Access to the application context and to string resources looked up by name, plus the restart
 * used after a language change.
 */
package ca.fentator.homapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ca.fentator.homapp.MainApplication;

public class ResourceStrings {

    public static Context getContext() {
        return MainApplication.getInstance();
    }

    /**
     * The string resource named resName, e.g. "home_stay_breakfast"; "" when there is none.
     */
    public static String getStringByName(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getLocalizedString(Context context, String resName) {
        return getStringByName(context, resName);
    }

    /**
     * Starts target as the only screen of a new task, so every open screen is rebuilt in the
     * newly chosen language.
     */
    public static void navigateTo(Activity activity, Class<?> target) {
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
