/*
 * A chart marker that shows a dollar-prefixed value for the highlighted entry and sits centered
 * above the touched point.
 */
package ca.fentator.homapp.views.widgets;

import android.content.Context;
import android.widget.TextView;

import ca.fentator.homapp.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

public class PriceMarkerView extends MarkerView {

    private TextView contentText;

    public PriceMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = findViewById(R.id.tv_content);

    }

    @Override
    public void refreshContent(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {

        // The text is set before the superclass refresh so that refresh sees the new content.
        contentText.setText("$" + entry.getY());

        super.refreshContent(entry, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset()
    {
        // Moving left by half the width and up by the full height centers the marker horizontally
        // above the point.
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }

}
