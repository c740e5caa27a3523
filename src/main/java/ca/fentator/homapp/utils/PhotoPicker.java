/*
 * Launches camera, gallery and crop activities for a result, then turns each result into a local
 * file path handed to a PhotoCallback. takePhoto and startCrop store their output file URIs in
 * static fields, and the matching result handlers read them back. A result therefore only makes
 * sense after the matching start call in the same process. onActivityResult routes on the request
 * code. Camera and gallery files whose EXIF marks them rotated are replaced by an upright,
 * downscaled copy before the path is reported, while crop results skip that step.
 */
package ca.fentator.homapp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoPicker {
    /**
     * Written by takePhoto and read by handleCameraResult. Being static, it outlives the screen
     * that started the capture, but not the process.
     */
    private static Uri cameraUri;
    /**
     * Written by startCrop and read by handleCropResult. It always points at the same temp file.
     */
    private static Uri cropUri;

    public interface PhotoCallback {
        void onResult(String path);
    }

    /**
     * onActivityResult switches on these codes, so they must stay distinct from each other and
     * from any other request codes the caller uses.
     */
    public static class RequestCodes {

        public static final int REQUEST_CAMERA = 0;

        public static final int REQUEST_PICK = 1;

        public static final int REQUEST_CROP = 2;
    }

    /**
     * Returns the smaller of the rounded height and width ratios, so neither side shrinks far
     * below the request. For 3264x2448 against 800x480, the ratios are 5 (2448/480) and 4
     * (3264/800), giving 4 and a decode of about 816x612. The decoder rounds non-powers of two
     * down, so 3 acts as 2. Images already within bounds get 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private static Bitmap decodeSampledBitmap(String pathName,
                                              int reqWidth, int reqHeight) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, with no pixel memory allocated.
            // The flag must be cleared before the second pass, or that pass also returns no
            // bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(pathName, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the generic crop action, which only apps that support it can handle. The output is a
     * 1:1 image of width by height written to one fixed temp file, so each crop overwrites the
     * last. Because return-data is false, the bitmap isn't put in the result intent, and the
     * result must be read from cropUri.
     */
    public static void startCrop(Context context, Fragment fragment, String path, int width, int height) {
        try {

            File cropFile = new File(StorageUtils.getTempDirectory(), "imgCropTemp.jpg");
            Intent i = new Intent("com.android.camera.action.CROP");
            Uri uri = contentUri(context, new File(path));
            i.setDataAndType(uri, "image/*");
            cropUri = Uri.fromFile(cropFile);
            Uri cropOutput = contentUri(context, cropFile);
            i.putExtra(MediaStore.EXTRA_OUTPUT, cropOutput);
            i.setClipData(ClipData.newRawUri(null, cropOutput));
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            i.putExtra("crop", "true");
            i.putExtra("aspectX", 1);
            i.putExtra("aspectY", 1);
            i.putExtra("outputX", width);
            i.putExtra("outputY", height);

            i.putExtra("return-data", false);
            i.putExtra("circleCrop", true);
            startActivityForResultSafely(context, i, RequestCodes.REQUEST_CROP, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is a plain concatenation, so the directory value must already end with a separator.
     * The millisecond timestamp keeps successive names distinct.
     */
    public static String createPhotoFilePath() {
        String path = StorageUtils.getPhotoDirectory()
                + "photo" + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * Maps the EXIF orientation to degrees of clockwise rotation. Mirrored orientations, a missing
     * tag and read failures all give 0, so those files are left untouched.
     */
    private static int readExifRotation(String src) {
        int result = 0;
        try {
            ExifInterface exin = new ExifInterface(src);
            int value = exin.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (value) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Rewrites the image file upright when its EXIF orientation says it is rotated.
    private static void fixRotation(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }
        // A rotation of 0 means nothing to fix, so the file isn't rewritten and keeps its full
        // resolution.
        int rotation = readExifRotation(imagePath);
        if (rotation == 0) {
            return;
        }
        // The image is decoded downsampled to roughly 800x480 before rotating, so the rewritten
        // file keeps only that reduced resolution.
        Bitmap originBitmap = decodeSampledBitmap(imagePath, 800, 480);
        Bitmap rotate = rotateBitmap(originBitmap, rotation);
        // Each bitmap is released as soon as it is no longer needed, to keep peak memory low
        // during the rotation.
        if (!originBitmap.isRecycled()) {
            originBitmap.recycle();
            System.gc();
        }
        // The same path is deleted and rewritten, so the caller still receives the path it
        // expects.
        file.delete();
        saveBitmap(rotate, imagePath);
        if (!rotate.isRecycled()) {
            rotate.recycle();
            System.gc();
        }
    }

    public static void pickImage(Context context, Fragment fragment) {
        // Asks a gallery app to pick from the external image store. The chosen content URI comes
        // back through handlePickResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResultSafely(context, intent, RequestCodes.REQUEST_PICK, fragment);

    }

    private static Bitmap rotateBitmap(Bitmap origin, int degrees) {
        if (origin == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int width = origin.getWidth();
        int height = origin.getHeight();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels. For 90 or 270 degrees the result has width and
        // height swapped.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    private static void saveBitmap(Bitmap bmp, String savePath) {
        if (bmp == null || TextUtils.isEmpty(savePath)) {
            return;
        }
        byte[] buffer = BitmapUtils.bitmapToBytes(bmp);

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(new File(savePath));
            output.write(buffer);
            output.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * The cropping app writes to cropUri, so the reported path comes from that field and not from
     * the result intent.
     */
    public static void handleCropResult(int resultCode, Intent data, PhotoPicker.PhotoCallback callback) {
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onResult(cropUri.getPath());
        }
    }

    public static void onActivityResult(Context context, int requestCode,
                                        int resultCode, Intent data,
                                        PhotoPicker.PhotoCallback callback) {
        // Unknown request codes are ignored, so a caller can pass every result through here.
        switch (requestCode) {
            case RequestCodes.REQUEST_CAMERA:
                handleCameraResult(resultCode, data, callback);
                break;
            case RequestCodes.REQUEST_CROP:
                handleCropResult(resultCode, data, callback);
                break;
            case RequestCodes.REQUEST_PICK:
                handlePickResult(context, resultCode, data, callback);
                break;
        }
    }

    public static void handlePickResult(Context context, int resultCode, Intent data,
                                        PhotoPicker.PhotoCallback callback) {
        if (context == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            String path;
            // Resolves the picked content URI to a file path through the DATA column. When the
            // resolver returns no cursor, the URI's own path is used as a file path. If any step
            // throws, the error is printed and the callback is not called.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = resolver.query(data.getData(), proj,
                    null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(index);
                } finally {
                    cursor.close();
                }
            } else {
                path = data.getData().getPath();
            }
            fixRotation(path);
            callback.onResult(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void handleCameraResult(int resultCode, Intent data,
                                          PhotoPicker.PhotoCallback callback) {
        if (callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A null cameraUri means no capture was started in this process, so nothing is reported.
        if (cameraUri != null) {
            fixRotation(cameraUri.getPath());
            callback.onResult(cameraUri.getPath());
        }
    }

    /**
     * Launches only when some app can handle the intent, and otherwise shows a long toast with a
     * fixed notice. A fragment takes precedence over the context. A context that isn't an
     * Activity, with no fragment, launches nothing and shows no notice.
     */
    private static void startActivityForResultSafely(Context context, Intent intent, int requestCode, Fragment fragment) {
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }
        } else {
            Toast.makeText(context, "本手机没有安装对应的应用程序", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Another app is handed a file through the app's FileProvider, as Android 7 and later refuse
     * file URIs in an intent.
     */
    private static Uri contentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void takePhoto(Context context, Fragment fragment) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(createPhotoFilePath());
            // The file URI is stored for handleCameraResult, and the camera gets a content URI for
            // the same file as EXTRA_OUTPUT, so it writes the full image to that file.
            cameraUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(context, file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResultSafely(context, intent, PhotoPicker.RequestCodes.REQUEST_CAMERA, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
