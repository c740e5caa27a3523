/*
 * Static view helpers: dp to pixel conversion, screen and status bar sizes, drawables and
 * backgrounds, and the colour-with-alpha used to fade toolbars and status bars in on scroll.
 */
package ca.fentator.homapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ViewUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Reads the system status_bar_height dimension; 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Returns color with its alpha replaced by alpha (0 transparent to 1 opaque), e.g. 0.5 and
     * 0xFF1E6FB8 give 0x801E6FB8.
     */
    public static int getColorWithAlpha(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int blendColors(float alpha, int color) {
        return getColorWithAlpha(alpha, color);
    }

    public static int applyAlpha(float alpha, int color) {
        return getColorWithAlpha(alpha, color);
    }
}
