/*
 * A Drawable that fills one half of an oval in a single colour, facing LEFT, RIGHT, TOP or BOTTOM.
 * draw stretches the canvas to twice the bounds along one axis, so the chosen half of an oval
 * fills the whole bounds.
 */
package ca.fentator.homapp.views.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SemiCircleDrawable extends Drawable {

    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private int color;
    private Paint paint;
    private Direction direction;
    private RectF arcBounds;

    /**
     * Defaults to a blue half facing left.
     */
    public SemiCircleDrawable() {
        this(Color.BLUE, Direction.LEFT);
    }

    public int getColor() {
        return color;
    }

    /**
     * Sets the fill color of the semicircle.
     *
     * @param color A color value in the form 0xAARRGGBB.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * Example with bounds (0,0,100,50) facing RIGHT: scale(2,1) makes the oval 200 px wide on
     * screen. The translate by -50 in scaled units shifts it 100 px left, and the arc from 270
     * through 180 degrees draws the right half, covering 0 to 100. LEFT needs no translate,
     * because the left half of the unshifted oval already covers 0 to 100.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        Rect bounds = getBounds();

        if (direction == Direction.LEFT || direction == Direction.RIGHT) {
            canvas.scale(2, 1);
            if (direction == Direction.RIGHT) {
                // Integer division halves bounds.right, and the translate happens after scaling,
                // so the half is measured in scaled units.
                canvas.translate(-bounds.right / 2, 0);
            }
        } else {
            canvas.scale(1, 2);
            if (direction == Direction.BOTTOM) {
                canvas.translate(0, -bounds.bottom / 2);
            }
        }

        arcBounds.set(bounds);
        if (direction == Direction.LEFT) {
            canvas.drawArc(arcBounds, 90, 180, true, paint);
        } else if (direction == Direction.TOP) {
            canvas.drawArc(arcBounds, -180, 180, true, paint);
        } else if (direction == Direction.RIGHT) {
            canvas.drawArc(arcBounds, 270, 180, true, paint);
        } else if (direction == Direction.BOTTOM) {
            canvas.drawArc(arcBounds, 0, 180, true, paint);
        }

        canvas.restore();
    }

    /**
     * Anti-aliased FILL paint, so the arc drawn with useCenter true shows as a solid half disc.
     */
    public SemiCircleDrawable(int color, Direction direction) {
        this.color = color;
        this.direction = direction;
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.arcBounds = new RectF();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
