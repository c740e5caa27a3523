// Stand-in for SegmentedBarView: draws the segments as a coloured bar with their texts, and marks the value above it.
package com.zhouyou.view.segmentedbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SegmentedBarView extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path marker = new Path();
    private final float density;
    private List<Segment> segments = new ArrayList<>();
    private Float value;

    public SegmentedBarView(Context context) {
        this(context, null);
    }

    public SegmentedBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
        invalidate();
    }

    public void setValue(Float value) {
        this.value = value;
        invalidate();
    }

    private float markerHeight() {
        return 8 * density;
    }

    private float barHeight() {
        return 8 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(markerHeight() + barHeight() + 4 * density + textPaint.getFontSpacing())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Each segment gets a width in proportion to its range; the value is a small triangle above
     * the bar at its place in the whole range.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments == null || segments.isEmpty()) {
            return;
        }
        float min = segments.get(0).getMinValue();
        float max = segments.get(segments.size() - 1).getMaxValue();
        float span = Math.max(max - min, 1e-6f);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float barTop = getPaddingTop() + markerHeight();
        float barBottom = barTop + barHeight();
        float textBaseline = barBottom + 4 * density - textPaint.ascent();
        for (Segment segment : segments) {
            float start = left + (segment.getMinValue() - min) / span * width;
            float end = left + (segment.getMaxValue() - min) / span * width;
            barPaint.setColor(segment.getColor());
            canvas.drawRect(start, barTop, end, barBottom, barPaint);
            if (segment.getDescriptionText() != null) {
                canvas.drawText(segment.getDescriptionText(), (start + end) / 2, textBaseline, textPaint);
            }
        }
        if (value != null) {
            float x = left + (Math.max(min, Math.min(max, value)) - min) / span * width;
            marker.reset();
            marker.moveTo(x - markerHeight() / 2, getPaddingTop());
            marker.lineTo(x + markerHeight() / 2, getPaddingTop());
            marker.lineTo(x, barTop);
            marker.close();
            barPaint.setColor(Color.DKGRAY);
            canvas.drawPath(marker, barPaint);
        }
    }
}
