/*
 * Opens an e-mail app with the recipient filled in.
 */
package ca.fentator.homapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class EmailUtils {

    public static void sendEmail(Activity activity, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address == null ? "" : address)));
        activity.startActivity(intent);
    }
}
