/*
 * Frame layout whose size follows a fixed ratio. When widthFixed is true, height = width / ratio
 * (width 300, ratio 1.5 gives height 200). Otherwise width = height / ratio (height 300, ratio 1.5
 * gives width 200). The measured dimension from the chosen side is used, and children are measured
 * with EXACTLY at the derived size.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ca.fentator.homapp.R;

public class RatioFrameLayout extends FrameLayout {
    private float ratio = 1.0f;
    private boolean widthFixed = true;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads index 1 as the ratio and index 0 as the widthFixed flag, with defaults 1.0 and
        // true; the other constructors keep these defaults.
        TypedArray s = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        ratio = s.getFloat(1, 1.0f);
        widthFixed = s.getBoolean(0, true);
        s.recycle();
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (widthFixed) {
            height = (int)((float)width / ratio);
        } else {
            width = (int) ((float)height / ratio);
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Set again after super so the ratio-derived size is the one recorded.
        setMeasuredDimension(width, height);
    }

    public void setIsWidthFixed(boolean isWidthFixed) {
        widthFixed = isWidthFixed;
        // requestLayout makes the new mode take effect on the next measure pass.
        requestLayout();
    }

    /**
     * 设置长宽比
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
