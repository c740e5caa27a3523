/*
 * Paints the view as two filled triangles split along one diagonal, one in a left color and one in
 * a right color. setCornerStyleAndColors stores the style and both colors and schedules a redraw,
 * and onDraw rebuilds both paths from the measured size on every pass.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import ca.fentator.homapp.utils.ViewUtils;

public class TabCornerView extends View {

    /**
     * Chooses which diagonal splits the view; a value other than the two style constants makes
     * onDraw draw nothing beyond what the base View draws.
     */
    private int style = STYLE_TOP_LEFT;
    private int leftColor = Color.RED;
    private int rightColor = Color.BLUE;

    public static final int STYLE_TOP_LEFT = 1;
    public static final int STYLE_BOTTOM_LEFT = 2;

    public TabCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setCornerStyleAndColors(int style, int leftColor, int rightColor) {
        this.style = style;
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        // postInvalidate may be called from any thread; the new style and colors take effect on
        // the next onDraw.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint leftTrianglePaint = new Paint();
        leftTrianglePaint.setColor(leftColor);
        Paint rightTrianglePaint = new Paint();
        rightTrianglePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1));
        rightTrianglePaint.setColor(rightColor);

        Path path = new Path();
        // With STYLE_TOP_LEFT the split runs from the top-right corner to the bottom-left corner:
        // the left color fills the upper-left triangle and the right color the lower-right one.
        if (style == STYLE_TOP_LEFT) {
            path.moveTo(0, 0);
            path.lineTo(getMeasuredWidth(), 0);
            path.lineTo(0, getMeasuredHeight());
            canvas.drawPath(path, leftTrianglePaint);

            // Reset clears the first triangle so the same Path object can be reused for the
            // second.
            path.reset();
            path.moveTo(getMeasuredWidth(), 0);
            path.lineTo(getMeasuredWidth(), getMeasuredHeight());
            path.lineTo(0, getMeasuredHeight());
            canvas.drawPath(path, rightTrianglePaint);
        } else if (style == STYLE_BOTTOM_LEFT) {
            path.moveTo(0, 0);
            path.lineTo(getMeasuredWidth(), getMeasuredHeight());
            path.lineTo(0, getMeasuredHeight());
            canvas.drawPath(path, leftTrianglePaint);

            path.reset();
            path.moveTo(0, 0);
            path.lineTo(getMeasuredWidth(), 0);
            path.lineTo(getMeasuredWidth(), getMeasuredHeight());
            canvas.drawPath(path, rightTrianglePaint);
        }
    }
}
