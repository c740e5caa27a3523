/*
 * Opens the dialer with a number filled in. The dialer opens even for a null or empty number,
 * since ACTION_DIAL needs no permission and lets the user type one.
 */
package ca.fentator.homapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void call(Context context, String phone) {
        dial(context, phone);
    }

    public static void callPhone(Context context, String phone) {
        dial(context, phone);
    }
}
