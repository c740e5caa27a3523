/*
 * Answers runtime-permission questions and sends permission requests on behalf of either a
 * platform Fragment or an Activity. Grant checks go through ContextCompat. Requests and rationale
 * queries choose the matching compat helper from the target's runtime type and reject any other
 * type with IllegalArgumentException. The capture checks combine permission grants with device
 * capability: a camera app that can handle the capture intent for photos, and a microphone feature
 * for audio. Request results arrive in the target's onRequestPermissionsResult with the given
 * requestCode.
 */
package ca.fentator.homapp.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.legacy.app.FragmentCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static boolean canTakePhoto(Context context) {
        // This intent is built only to ask the package manager whether any camera app can handle
        // it. It is never launched here.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Both the camera and storage grants are required, and the first one missing returns false
        // straight away.
        if (!hasPermission(context, "android.permission.CAMERA")) {
            return false;
        }
        if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return false;
        }
        return takePictureIntent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean hasPermission(Context context, String permission) {
        // An empty permission string is rejected the same way as null.
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("context and permission must be not null");
        }
        int permissionCode = ContextCompat.checkSelfPermission(context, permission);
        // Any code other than PERMISSION_GRANTED, including PERMISSION_DENIED, counts as not
        // granted.
        return permissionCode == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canRecordAudio(Context context) {
        final Intent intent = new Intent(android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        PackageManager pm = context.getPackageManager();
        // A device without a microphone returns false before any permission is checked.
        boolean supported = pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        if (!supported) {
            return false;
        }
        if (!hasPermission(context, "android.permission.RECORD_AUDIO")) {
            return false;
        }
        if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return false;
        }
        return true;
    }

    public static String[] filterDenied(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            throw new IllegalArgumentException("context and permission must be not null");
        }
        List<String> deniedPermissions = new ArrayList<String>();
        // Input order is kept, and duplicates stay duplicated. Every entry goes through
        // hasPermission, so a null or empty entry throws. For example, {CAMERA, RECORD_AUDIO} with
        // only CAMERA granted gives {RECORD_AUDIO}.
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // An empty array, never null, means every permission is already granted.
        if (deniedPermissions.size() == 0) {
            return new String[0];
        }
        else {
            String[] deniedPermissionStrs = new String[deniedPermissions.size()];
            for (int i = 0; i < deniedPermissions.size(); i++) {
                deniedPermissionStrs[i] = deniedPermissions.get(i);
            }
            return deniedPermissionStrs;
        }
    }

    public static void requestPermissions(Object target, String[] permissions, int requestCode) {
        if (target == null || permissions == null) {
            throw new IllegalArgumentException("target and permission must be not null");
        }
        // Only android.app.Fragment matches here. An androidx Fragment is neither this type nor an
        // Activity, so it reaches the exception below.
        if (target instanceof Fragment) {
            FragmentCompat.requestPermissions((Fragment)target, permissions, requestCode);
        }
        else if (target instanceof Activity) {
            ActivityCompat.requestPermissions((Activity)target, permissions, requestCode);
        }
        else {
            throw new IllegalArgumentException("target must be android.app.Fragment or android.app.Activity instance");
        }
    }

    /**
     * Follows the same type dispatch as requestPermissions. The result is true when the user has
     * denied the permission before without choosing to stop being asked.
     */
    public static boolean shouldShowRationale(Object target, String permission) throws IllegalArgumentException {

        if (target == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("target and permission must be not null");
        }
        if (target instanceof Fragment) {
            return FragmentCompat.shouldShowRequestPermissionRationale((Fragment)target, permission);
        }
        else if (target instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity)target, permission);
        }
        else {
            throw new IllegalArgumentException("target must be android.app.Fragment or android.app.Activity instance");
        }
    }

}
