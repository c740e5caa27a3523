/*
 * Starts an asynchronous Glide load of a URL or a placeholder resource into an ImageView, with an
 * optional circle crop. It returns early when nothing can be shown or when the host activity is
 * going away.
 */
package ca.fentator.homapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

public class ImageLoader {

    public final static int NO_PLACEHOLDER = -1;


    public static void load(Context context, int placeholderId, String url, ImageView imageView) {
        loadImage(context, placeholderId, url, imageView, false);
    }

    public static void loadImage(Context context, int placeholderId, String url, ImageView imageView) { load(context, placeholderId, url, imageView); }

    public static void loadImage(Context context, int placeholderId, String url, ImageView imageView, boolean circleTransform) {
        if (context == null || imageView == null) {
            return;
        }
        // Glide refuses to start loads for a destroyed activity, so finishing or destroyed hosts
        // are skipped. isDestroyed only exists from API 17, which is why the version check comes
        // first.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return;
            }
        }

        // With neither a URL nor a placeholder there is nothing to display, and the view is left
        // as it is.
        if (placeholderId == NO_PLACEHOLDER && TextUtils.isEmpty(url)) {
            return;
        }

        // A view that doesn't adjust its bounds shows the image centered and unscaled.
        if (!imageView.getAdjustViewBounds()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }

        com.bumptech.glide.RequestBuilder<Drawable> glide = null;
        // A URL takes priority, and the placeholder is shown only while it loads. Without a URL,
        // the placeholder resource itself is loaded as the image.
        if (!TextUtils.isEmpty(url)) {
            if (placeholderId != NO_PLACEHOLDER) {
                glide = com.bumptech.glide.Glide.with(context).load(url).apply(new com.bumptech.glide.request.RequestOptions().placeholder(placeholderId));
            } else {
                glide = com.bumptech.glide.Glide.with(context).load(url);
            }
        } else if (placeholderId != NO_PLACEHOLDER) {
            glide = com.bumptech.glide.Glide.with(context).load(placeholderId);
        }
        if (glide == null) {
            return;
        }
        // The crop is added after the source is chosen, so a placeholder-only load is also cropped
        // to a circle.
        if (circleTransform) {
            glide = glide.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()));
        }
        glide.into(imageView);
    }
}
