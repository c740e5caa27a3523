/*
 * Directories in the app's own external storage (internal storage when none is mounted) for photo
 * captures and crop output. Both are created on demand.
 */
package ca.fentator.homapp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static File getTempDirectory() {
        Context context = ResourceStrings.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    public static String getPhotoDirectory() {
        Context context = ResourceStrings.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
