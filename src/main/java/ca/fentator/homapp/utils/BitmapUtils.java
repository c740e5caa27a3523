/*
 * Encodes bitmaps as JPEG bytes.
 */
package ca.fentator.homapp.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; JPEG stores no alpha channel, so any
        // transparency in the bitmap is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
