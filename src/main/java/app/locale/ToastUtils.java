/*
 * Short toasts from a string resource or a plain message.
 */
package app.locale;

import android.content.Context;
import android.widget.Toast;

import core.app.base.util.AppContextProvider;

/**
 * Each overload shows a short toast; this one takes a string resource and shows it in the caller's
 * context.
 */
public class ToastUtils {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as show(Context, int), kept under a second name.
     */
    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /**
     * Uses the application context from AppContextProvider, so it can be called where no activity
     * is at hand.
     */
    public static void show(String message) {
        Toast.makeText(AppContextProvider.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
