/*
 * Shows a named 0–100 safety score on a five-segment bar, with a label and colour for the segment
 * the score falls in. initViews inflates view_property_safe_index and installs five equal bands of
 * 20 with their strings and colours. updateScore sets the bar value and the number. It resolves
 * the display name from a string resource when one exists, then colours the description from the
 * matching band.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;

import com.zhouyou.view.segmentedbar.SegmentedBarView;
import com.zhouyou.view.segmentedbar.Segment;

import java.util.ArrayList;

public class SafeIndexView extends RelativeLayout {
    private SegmentedBarView segmentedBar;
    private TextView nameView, descView;
    private TextView valueView;

    /**
     * Kept after initViews so updateScore can search the same bands that were given to the bar.
     */
    private ArrayList<Segment> segments;

    private final int colorVeryLow = Color.parseColor("#3f740c");
    private final int colorLow = Color.parseColor("#7cd22a");
    private final int colorMiddle = Color.parseColor("#f7e629");
    private final int colorHigh = Color.parseColor("#f4a528");
    private final int colorVeryHigh = Color.parseColor("#cf041a");

    public SafeIndexView(Context context) {
        super(context);

        initViews();
    }

    public SafeIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SafeIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_property_safe_index, this, true);

        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        valueView = (TextView) findViewById(R.id.tv_value);
        segmentedBar = (SegmentedBarView) findViewById(R.id.v_segmented_bar);

        // The anonymous subclass adds the five bands in its instance initializer, from 0–20 up to
        // 80–100 in ascending order.
        segments = new ArrayList<Segment>(5) {
            {
                add(new Segment(0, 20, getContext().getString(R.string.safe_index_very_low), colorVeryLow));
                add(new Segment(20, 40, getContext().getString(R.string.safe_index_low), colorLow));
                add(new Segment(40, 60, getContext().getString(R.string.safe_index_middle), colorMiddle));
                add(new Segment(60, 80, getContext().getString(R.string.safe_index_high), colorHigh));
                add(new Segment(80, 100, getContext().getString(R.string.safe_index_very_high), colorVeryHigh));
            }
        };
        segmentedBar.setSegments(segments);
    }

    public void updateScore(String name, float score) {
        segmentedBar.setValue(score);
        valueView.setText(String.valueOf(score));

        // Looks up a string resource named safe_index_ followed by name; for name x that is
        // safe_index_x. An id of 0 means no such resource exists, and the raw name is shown
        // instead.
        int id = getResources().getIdentifier(String.format("safe_index_%s", name), "string", getContext().getPackageName());
        if (id != 0)
            nameView.setText(getContext().getString(id));
        else
            nameView.setText(name);

        // The bounds are inclusive and the loop does not stop at a match, so a boundary score such
        // as 40 matches both 20–40 and 40–60, and the later band wins. A score outside 0–100
        // matches none and leaves descView unchanged.
        for (Segment segment : segments) {
            if (segment.getMinValue() <= score && segment.getMaxValue() >= score) {
                descView.setTextColor(segment.getColor());
                descView.setText(segment.getDescriptionText());
            }
        }
    }
}
