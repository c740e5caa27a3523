/*
 * A vertical wheel of names, each standing for the value at the same index of a second list. The
 * selected name is drawn centred between two lines in the selected colour, its neighbours above and
 * below in the plain colour. Dragging scrolls the wheel; on release it settles on the nearest entry
 * and reports it to the OnDataSelectedListener.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries are read from both lists at the same index, so values must hold at least as many items
 * as names; names alone sets what the wheel draws and how far it can scroll.
 */
public class DataSpinnerView extends View {

    public interface OnDataSelectedListener {
        void onDataSelected(String name, String value);
    }

    private List<String> names = new ArrayList<>();
    private List<String> values = new ArrayList<>();
    /**
     * Index into both lists; the touch loops keep it between 0 and names.size() - 1.
     */
    private int selectedIndex = 0;
    /**
     * Drag distance in pixels not yet turned into a change of selectedIndex.
     */
    private float scrollOffset = 0;
    /**
     * Y of the previous touch event, so each ACTION_MOVE adds only the movement since the last
     * one.
     */
    private float lastY;
    private OnDataSelectedListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private int textColor = 0xFFC7C7C7;
    private int selectedTextColor = 0xFF666666;

    public DataSpinnerView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default text size of 40 px gives 80 px rows, since a row is twice the text size.
        textPaint.setTextSize(40);
        linePaint.setColor(0xFF979797);
    }

    /**
     * Keeps the passed lists themselves, not copies, and returns to the first entry without
     * calling the listener.
     */
    public void setDataList(List<String> names, List<String> values) {
        this.names = names;
        this.values = values;
        selectedIndex = 0;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Null before any data is set, or when the values list is empty.
     */
    public String getCurrentValue() {
        return values.isEmpty() ? null : values.get(selectedIndex);
    }

    public String getFirstName() {
        return names.isEmpty() ? null : names.get(0);
    }

    /**
     * Jumps to the first entry with this name without calling the listener; returns false and
     * keeps the selection when no entry matches.
     */
    public boolean selectByName(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            return false;
        }
        selectedIndex = index;
        scrollOffset = 0;
        invalidate();
        return true;
    }

    /**
     * Null when no entry has this value.
     */
    public String getNameByValue(String value) {
        // With repeated values the first match wins.
        int index = values.indexOf(value);
        return index < 0 ? null : names.get(index);
    }

    public void setOnDataSelectedListener(OnDataSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(int sizePx) {
        textPaint.setTextSize(sizePx);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setSelectLineColor(int color) {
        linePaint.setColor(color);
    }

    /**
     * Row spacing follows the text size, so setTextSize also changes the spacing and the drag
     * distance needed per entry.
     */
    private float getRowHeight() {
        return textPaint.getTextSize() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getRowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // ascent is negative and descent positive, so half their negated sum moves the baseline
        // down just enough to centre the glyphs vertically on y.
        float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < names.size(); i++) {
            // Rows sit one rowHeight apart around the centre, shifted by the pending drag; e.g.
            // centerY 200, rowHeight 80, selectedIndex 2, i 3 and scrollOffset -30 give y 250.
            float y = centerY + (i - selectedIndex) * rowHeight + scrollOffset;
            // Rows lying more than one row outside the view are not drawn.
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            textPaint.setColor(i == selectedIndex ? selectedTextColor : textColor);
            canvas.drawText(names.get(i), centerX, y + baseline, textPaint);
        }
        // The two lines lie half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no entries touches are not consumed, so they go on to the parent.
        if (names.isEmpty()) {
            return false;
        }
        float rowHeight = getRowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops the parent, such as a scrolling container, from taking over the vertical
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down by a whole row moves the selection one entry up, and the other way.
                while (scrollOffset > rowHeight / 2 && selectedIndex > 0) {
                    // With rowHeight 80, an offset of 50 passes the 40 threshold: the index drops
                    // by one and the offset becomes -30, so the text stays under the finger.
                    selectedIndex--;
                    scrollOffset -= rowHeight;
                }
                // At either end the loops stop, so the offset keeps growing and the wheel drifts
                // past the last entry until release.
                while (scrollOffset < -rowHeight / 2 && selectedIndex < names.size() - 1) {
                    selectedIndex++;
                    scrollOffset += rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset snaps the wheel onto the selected entry, which the
                // loops kept within half a row of the centre except at the ends.
                scrollOffset = 0;
                invalidate();
                // The listener hears of every release or cancel, even when the selection did not
                // change.
                if (listener != null) {
                    listener.onDataSelected(names.get(selectedIndex), values.get(selectedIndex));
                }
                return true;
        }
        // Other actions, such as a second finger going down, get the default View handling.
        return super.onTouchEvent(event);
    }
}
