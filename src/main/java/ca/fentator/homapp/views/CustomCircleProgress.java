/*
 * Draws a circular progress indicator: a background ring, a filled inner disc, and a progress arc
 * that starts at the top and runs clockwise. The view is a ViewGroup that lays out no children and
 * draws only itself. On the first onDraw, sizes and paints are computed from the dimensions stored
 * by onMeasure, so setCircleWidth only takes effect if it is called before the first draw.
 * Animated updates run on a new background thread that raises progress by 1 every 25 ms and posts
 * redraws.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CustomCircleProgress extends ViewGroup {

    /**
     * Stored by onMeasure and read once, when the geometry is set up on the first draw.
     */
    private int viewWidth;
    private int viewHeight;

    private Context context;

    /**
     * In pixels. A value of 0 means unset, and it is replaced by 8dp at setup.
     */
    private float circleWidth;
    private Paint ringPaint;
    private Paint fillPaint;

    private int backgroundRingColor;
    /**
     * Boxed so that null can mean "not set"; setup then fills in a default blue.
     */
    private Integer ringColor;
    private int fillColor = 0xffebebeb;

    /**
     * Radius of the stroke's center line, so the ring's outer edge meets the view's width.
     */
    private float radius;
    private RectF ovalRect;
    private int centerX;
    private int centerY;

    /**
     * Written both by the UI thread and by the animator thread. Values above 100 are clamped when
     * drawing, and negative values draw nothing.
     */
    private volatile int progress;
    private int maxProgress = 100;

    private ProgressAnimator progressAnimator;
    /**
     * Cleared after the first draw, so later size changes do not recompute the geometry.
     */
    private boolean needsInit = true;

    public CustomCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A ViewGroup skips onDraw by default; without this call, nothing would be drawn.
        setWillNotDraw(false);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 8dp at density 2.625
     * gives 21.5, which becomes 21.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;

        return (int) (dp * density + 0.5f);
    }

    private void initDimensions(Context context) {
        this.context = context;

        if (circleWidth == 0) {
            circleWidth = dpToPx(context, 8);
        }

        backgroundRingColor = Color.parseColor("#ff90bff7");

        if (ringColor == null) {
            ringColor = Color.parseColor("#ff3e80b4");
        }

        // Integer half-width minus half the stroke. For example, a 300 px width with a 24 px
        // stroke gives 150 − 12 = 138. Only the width sets the size; the height sets only the
        // vertical center.
        radius = viewWidth / 2 - circleWidth / 2;

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        ovalRect = new RectF();
        // The rectangle spans centerX ± radius and centerY ± radius, a square around the center.
        ovalRect.left = (centerX - radius);
        ovalRect.top = (centerY - radius);
        ovalRect.right = 2 * radius + (centerX - radius);
        ovalRect.bottom = 2 * radius + (centerY - radius);
    }

    private void initPaints() {
        // One paint serves both the background ring and the progress arc; onDraw swaps its color
        // between the two.
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(circleWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Empty because the view holds no children to position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * With isAnim, the animation restarts from 0. Otherwise the value is set at once, and
     * postInvalidate lets either path be called off the UI thread.
     */
    public void updateProgress(int progress, boolean isAnim) {
        if (isAnim) {
            setProgress(progress);
        } else {
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            this.progress = progress;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.needsInit) {
            initDimensions(context);
            initPaints();

            this.needsInit = false;
        }

        // Clamping changes the field itself, so a stored value of 150 becomes 100.
        if (progress > 100) {
            progress = 100;
        }

        if (progress >= 0) {
            ringPaint.setColor(backgroundRingColor);
            canvas.drawArc(ovalRect, 0, 360, false, ringPaint);

            // The disc's radius is half the rectangle width minus half the stroke, so it fills up
            // to the ring's inner edge. For example, with radius 138 and a 24 px stroke, the disc
            // radius is 126.
            canvas.drawCircle(ovalRect.centerX(), ovalRect.centerY(), ovalRect.width() / 2 - circleWidth / 2, fillPaint);

            // The ring color is set again on every draw, so setRingColor takes effect on the next
            // redraw.
            ringPaint.setColor(ringColor);
            if (progress > 0) {
                // The sweep starts at −90 degrees (twelve o'clock). Casting to float avoids
                // integer division; for example, 25 gives a 90 degree sweep, ending at three
                // o'clock.
                canvas.drawArc(ovalRect, -90, ((float) progress / maxProgress) * 360, false, ringPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Width uses the given size for both EXACTLY and AT_MOST, and falls back to 100dp only
        // when unspecified.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            viewWidth = widthSize;
        } else {
            viewWidth = dpToPx(context, 100);
        }

        // Height uses the given size only for EXACTLY, so wrap_content yields 100dp.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = dpToPx(context, 100);
        } else {
            viewHeight = heightSize;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Converted to pixels right away. Because the stroke width is copied into the paint only at
     * first draw, later calls do not change it.
     */
    public void setCircleWidth(int dp) {
        this.circleWidth = dpToPx(context, dp);
    }

    /**
     * Any running animator is cancelled before the new thread starts, so only one thread keeps
     * advancing progress.
     */
    public void setProgress(int progress) {
        if (progressAnimator == null) {
            this.progressAnimator = new ProgressAnimator(progress);
        } else {
            this.progressAnimator.cancel();
            this.progressAnimator = new ProgressAnimator(progress);
        }

        new Thread(this.progressAnimator).start();
    }

    public void setRingColor(int color) {
        ringColor = color;
    }

    /**
     * Counts progress up from 0 to the target, one step every 25 ms. For example, a target of 40
     * takes about one second.
     */
    class ProgressAnimator implements Runnable {

        private int targetProgress;
        private volatile boolean cancelled = false;

        public ProgressAnimator(int progress) {
            targetProgress = progress;
        }

        public synchronized void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // Resetting to 0 makes every animated update start from an empty ring.
            synchronized (this) {
                if (!cancelled) {
                    progress = 0;
                }
            }
            // The cancelled flag is checked on every step, so a replaced animator stops within one
            // step.
            for (int i = 0; i < targetProgress && !cancelled; i++) {
                synchronized (this) {
                    if (cancelled) {
                        break;
                    }
                    progress = i + 1;
                }
                postInvalidate();

                try {
                    Thread.sleep(25);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A final redraw after the loop shows the last value reached, whether the loop
            // finished or was cancelled.
            postInvalidate();
        }

    }

}
