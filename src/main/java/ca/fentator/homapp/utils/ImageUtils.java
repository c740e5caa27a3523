/*
 * Saves a bitmap, such as a downloaded QR code, to the device's picture gallery.
 */
package ca.fentator.homapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class ImageUtils {

    /**
     * Returns the content URI of the new gallery entry, or null when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String title = "IMG_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title);
    }
}
