/*
 * Shares a link through the Facebook share dialog, built the same way as the listing share in
 * PropertyDetailActivity: the title, the content as description, the link and the image. The
 * context must be an Activity, which hosts the dialog.
 */
package ca.fentator.homapp.share.channels;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareChannel extends BaseShareChannel {

    public FacebookShareChannel(Context context) {
        super(context);
    }

    /**
     * Returns false, showing nothing, when there is no link or the context is not an Activity.
     */
    @Override
    public boolean share(String title, String content, String contentUri, String imageUri) {
        if (contentUri == null || !(context instanceof Activity)) {
            return false;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(content)
                .setContentUrl(Uri.parse(contentUri));
        if (imageUri != null) {
            builder.setImageUrl(Uri.parse(imageUri));
        }
        new ShareDialog((Activity) context).show(builder.build());
        return true;
    }
}
