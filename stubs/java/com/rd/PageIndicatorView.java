// Stand-in for PageIndicatorView (com.rd): a row of dots, the selected one filled and the others drawn as rings.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int count;
    private int selection;
    private int selectedColor = 0xffffffff;
    private int unselectedColor = 0x88ffffff;
    private float radius;
    private float strokeWidth;
    private float spacing;
    private AnimationType animationType = AnimationType.FILL;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        strokeWidth = density;
        spacing = 8 * density;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        this.selection = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        this.animationType = type;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        this.unselectedColor = color;
        invalidate();
    }

    /**
     * Ring width of the unselected dots, in dp.
     */
    public void setStrokeWidth(float dp) {
        this.strokeWidth = dp * density;
        invalidate();
    }

    /**
     * Dot radius, in dp.
     */
    public void setRadius(int dp) {
        this.radius = dp * density;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * spacing + strokeWidth)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius + strokeWidth) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * spacing;
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            if (i == selection) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(selectedColor);
                canvas.drawCircle(x, y, radius, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(unselectedColor);
                canvas.drawCircle(x, y, radius - strokeWidth / 2, paint);
            }
            x += 2 * radius + spacing;
        }
    }
}
