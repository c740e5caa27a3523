/*
 * Opens a messaging app with the content prefilled as the SMS body; the title and both URIs are
 * ignored.
 */
package ca.fentator.homapp.share.channels;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsShareChannel extends BaseShareChannel {
    public SmsShareChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(String title, String content, String contentUri, String imageUri) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", content);
        intent.setType("vnd.android-dir/mms-sms");
        // The activity starts only when some app resolves the intent, so a device with no
        // messaging handler gets false rather than an exception.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }

        return false;
    }
}
