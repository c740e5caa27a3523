/*
 * A filter widget that pairs a RangeSeekBar with a title and a value label for choosing a minimum
 * and maximum. While the user drags, thumb positions can be remapped through sub ranges, which are
 * percentage bands of the track mapped onto value bands, and then snapped down to steps.
 * updateDisplay builds the label text and stores the snapped values in subMin and subMax, and
 * getValues prefers those over the raw thumbs. setRange must come before any selection, because
 * every conversion and clamp reads rangeMin and rangeMax.
 */
package ca.fentator.homapp.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.DecimalFormatter;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TextRangeSeekBar extends RelativeLayout implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

    /**
     * Marks an open end. getValues returns it for a side resting at its bound, and
     * setSelectedValues treats it, like 0, as a request to put that thumb at its edge.
     */
    public static final int NO_VALUE = -1;
    private static final String TAG = TextRangeSeekBar.class.getSimpleName();

    private RangeSeekBar<Integer> seekBar;
    private TextView valueView;
    private TextView titleView;
    private String defaultValueText;

    private FilterChangeListener changeListener;

    private int rangeMin;
    private int rangeMax;

    /**
     * Hold the last snapped values from updateDisplay, which records them only when steps exist.
     * Otherwise they stay NO_VALUE and getValues reads the thumbs.
     */
    private int subMin;
    private int subMax;
    private int rangeFormatResId;
    private int minFormatResId;
    private int maxFormatResId;

    // map of value to step, using the step of the nearest lower key when not exactly the value
    private NavigableMap<Integer, Integer> stepMap;

    private DecimalFormat formatter;
    /**
     * Displayed values are divided by this before formatting, using integer division. For example,
     * 1,250,000 with a denominator of 1000 shows as 1,250.
     */
    private int denominator;

    /**
     * Keyed by each band's minPercent, so floorEntry finds the band that starts at or below a
     * given track percentage.
     */
    private NavigableMap<Float, PriceRange> subRanges;

    /**
     * Maps the track fraction minPercent..maxPercent linearly onto the values minValue..maxValue.
     */
    public static class PriceRange {
        public int minValue;
        public int maxValue;
        public float minPercent;
        public float maxPercent;

        public PriceRange(int minValue, int maxValue, float minPercent, float maxPercent) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.minPercent = minPercent;
            this.maxPercent = maxPercent;
        }
    }

    public TextRangeSeekBar(Context context)
    {
        super(context);
        stepMap = new TreeMap<>();
        subRanges = new TreeMap<>();

        rangeMax = 0;
        rangeMin = 0;
        subMin = NO_VALUE;
        subMax = NO_VALUE;
        rangeFormatResId = NO_VALUE;
        minFormatResId = NO_VALUE;
        maxFormatResId = NO_VALUE;

        changeListener = null;

        formatter = DecimalFormatter.createFormat("#,###,###");

        denominator = 1;

        initView(false);
    }

    /**
     * Gives the fraction of the range, which needs rangeMax greater than rangeMin. For range
     * 0..1000, a value of 250 gives 0.25.
     */
    private float toPercent (int value) {
        return (value - rangeMin) * 1.0f / (rangeMax - rangeMin);
    }

    /**
     * The inverse of toPercent: with range 0..1000, 0.25 gives 250.
     */
    private float fromPercent (float percent) {
        return percent * (rangeMax - rangeMin) + rangeMin;
    }

    // maps a value inside one of the sub ranges to its position on the seek bar's full range
    private Integer toFullValue(int subValue) {
        // Scans the bands in percent order and uses the first one containing the value. With range
        // 0..100 and band 500000..1000000 at 0.5..0.75, the value 750000 gives 0.5, then 0.625,
        // then 62 after the cast truncates. It returns null when no band holds the value.
        for (Map.Entry<Float, PriceRange> entry : subRanges.entrySet()) {
            PriceRange range = entry.getValue();
            if (subValue >= range.minValue && subValue <= range.maxValue) {
                float percent = (subValue - range.minValue) * 1.0f / (range.maxValue - range.minValue);
                float fullPercent = range.minPercent + percent * (range.maxPercent - range.minPercent);
                return (int)fromPercent(fullPercent);
            }
        }
        return null;
    }

    // maps a seek bar position to the value of the sub range covering its percentage
    private Integer toSubRangeValue(int fullValue) {
        // The reverse of toFullValue, and lossy: 62 gives 0.62, then a sub fraction of 0.48, then
        // 740000 rather than 750000. Past the band's maxPercent the same band's slope is extended.
        // It returns null below the first band's start.
        float percent = toPercent(fullValue);
        if (subRanges.floorEntry(percent) != null) {
            PriceRange range = subRanges.floorEntry(percent).getValue();
            float subPercent = (percent - range.minPercent) / (range.maxPercent - range.minPercent);
            return (int)(subPercent * (range.maxValue - range.minValue) + range.minValue);
        } else {
            return null;
        }
    }

    /**
     * The inflated layout must contain seek_bar_title, seek_bar and seek_value_text. Notifying
     * while dragging keeps the label live as the thumb moves.
     */
    private void initView(boolean useVertical) {

        if(useVertical) {
            ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vertical_text_range_seek_bar, this, true);
        } else {
            ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_range_seek_bar, this, true);
        }

        titleView = findViewById(R.id.seek_bar_title);
        seekBar = findViewById(R.id.seek_bar);
        valueView = findViewById(R.id.seek_value_text);

        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(this);

    }

    /**
     * Null bounds default to the range edges. change is true only for drags, where values are
     * thumb positions that need sub-range conversion; setSelectedValues passes false because its
     * values are already in value units.
     */
    private void updateDisplay(Integer minValue, Integer maxValue, boolean change) {
        if (minValue == null) {
            minValue = rangeMin;
        }

        if (maxValue == null) {
            maxValue = rangeMax;
        }

        if (subRanges.size() > 0 && change) {
            Integer subMinValue = toSubRangeValue(minValue);
            if (subMinValue != null) {
                minValue = subMinValue;
            }

            Integer subMaxValue = toSubRangeValue(maxValue);
            if (subMaxValue != null) {
                maxValue = subMaxValue;
            }
        }

        // step remap
        if (stepMap.size() > 0) {
            // The step comes from the largest key at or below the value, and integer division
            // rounds down to a multiple of it. With steps {0:1000, 100000:5000}, 123456 becomes
            // 120000.
            if (stepMap.floorEntry(minValue) != null) {
                int step = stepMap.floorEntry(minValue).getValue();
                minValue = ((Integer) (minValue / step)) * step;
            }

            if (stepMap.floorEntry(maxValue) != null) {
                int step = stepMap.floorEntry(maxValue).getValue();
                maxValue = ((Integer) (maxValue / step)) * step;
            }

            // Clamping to the edges lets the checks below recognise an end pulled back to its
            // bound.
            if (minValue <= rangeMin) {
                minValue = rangeMin;
            }

            if (maxValue >= rangeMax) {
                maxValue = rangeMax;
            }

            subMin = minValue;
            subMax = maxValue;
        }

        try {
            // Both ends at their bounds show the default text, one moved end uses the min or max
            // format, and both moved use the range format. Without a format resource the number
            // shows raw, with no grouping or denominator. A bad format is logged and the previous
            // text stays.
            if (minValue == rangeMin && maxValue == rangeMax) {
                valueView.setText(defaultValueText);
            } else if (minValue == rangeMin) {
                if (maxFormatResId != NO_VALUE) {
                    valueView.setText(String.format(getResources().getString(maxFormatResId), formatter.format(applyDenominator(maxValue))));
                } else {
                    valueView.setText(String.valueOf(maxValue));
                }
            } else {
                if (maxValue == rangeMax) {
                    if (minFormatResId != NO_VALUE) {
                        valueView.setText(String.format(getResources().getString(minFormatResId), formatter.format(applyDenominator(minValue))));
                    } else {
                        valueView.setText(String.valueOf(minValue));
                    }
                } else {
                    if (rangeFormatResId != NO_VALUE) {
                        valueView.setText(String.format(getResources().getString(rangeFormatResId), formatter.format(applyDenominator(minValue)), formatter.format(applyDenominator(maxValue))));
                    } else {
                        valueView.setText(minValue + ", " + maxValue);
                    }
                }
            }
        } catch (IllegalFormatException e) {
            Log.e(TAG, "Format error", e);
        }

    }

    private int applyDenominator(int value) {
        return value / denominator;
    }

    public TextRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        stepMap = new TreeMap<>();
        subRanges = new TreeMap<>();

        rangeMax = 0;
        rangeMin = 0;
        subMin = NO_VALUE;
        subMax = NO_VALUE;
        rangeFormatResId = NO_VALUE;
        minFormatResId = NO_VALUE;
        maxFormatResId = NO_VALUE;

        changeListener = null;

        formatter = DecimalFormatter.createFormat("#,###,###");

        denominator = 1;

        // The first attribute picks the vertical layout, with horizontal as the default. The
        // TypedArray is recycled once the flag has been read.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextRangeSeekBar, 0, 0);
        initView(styledAttrs.getBoolean(0, false));
        styledAttrs.recycle();

    }

    public TextRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        stepMap = new TreeMap<>();
        subRanges = new TreeMap<>();

        rangeMax = 0;
        rangeMin = 0;
        subMin = NO_VALUE;
        subMax = NO_VALUE;
        rangeFormatResId = NO_VALUE;
        minFormatResId = NO_VALUE;
        maxFormatResId = NO_VALUE;

        changeListener = null;

        formatter = DecimalFormatter.createFormat("#,###,###");

        denominator = 1;

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextRangeSeekBar, defStyleAttr, 0);
        initView(styledAttrs.getBoolean(0, false));
        styledAttrs.recycle();

    }

    /**
     * The step applies from this value upward until the next larger key; the same key again
     * replaces its step.
     */
    public void addStep(int value, int step) {
        stepMap.put(value, step);
    }

    /**
     * Bands are keyed by start percentage, so a second band with the same start replaces the
     * first.
     */
    public void addSubRange(PriceRange range) {
        subRanges.put(range.minPercent, range);
    }

    /**
     * Returns {min, max} with NO_VALUE for any side at its bound. With range 0..100 and a
     * selection of 0..60 the result is {NO_VALUE, 60}.
     */
    public int[] getValues() {

        int max = seekBar.getSelectedMaxValue().intValue();
        int min = seekBar.getSelectedMinValue().intValue();

        if(subMax != NO_VALUE){
            max = subMax;
        }

        if(subMin != NO_VALUE){
            min = subMin;
        }

        if(max == rangeMax && min == rangeMin){
            return new int [] {NO_VALUE, NO_VALUE};
        } else if (max == rangeMax) {
            return new int [] {min, NO_VALUE};
        } else if (min == rangeMin) {
            return new int [] {NO_VALUE, max};
        } else {
            return new int [] {min, max};
        }
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> seekBar, Integer minValue, Integer maxValue) {
        // The display is updated first so that a listener calling getValues sees the new subMin
        // and subMax.
        updateDisplay(minValue, maxValue, true);
        if (changeListener != null) {
            changeListener.onValueChanged();
        }
    }

    /**
     * Clearing the snapped values makes getValues fall back to the thumbs, which
     * resetSelectedValues returns to the ends.
     */
    public void reset(){
        subMin = NO_VALUE;
        subMax = NO_VALUE;
        seekBar.resetSelectedValues();
        valueView.setText(defaultValueText);
    }

    //region "Setters"

    public void setRange(int min, int max){
        rangeMin = min;
        rangeMax = max;
        seekBar.setRangeValues(min, max);
    }

    public void setSelectedValues(Integer minValue, Integer maxValue) {
        if (minValue != null) {
            // Both 0 and NO_VALUE mean open, so a real minimum of 0 cannot be chosen here.
            if (minValue == 0 || minValue == TextRangeSeekBar.NO_VALUE) {
                seekBar.setSelectedMinValue(rangeMin);
                minValue = rangeMin;
            } else {
                if(subRanges.size() > 0) {
                    // A value outside every band leaves the thumb where it was, though the label
                    // below still shows the requested value.
                    Integer fullValue = toFullValue(minValue);
                    if (fullValue != null) {
                        seekBar.setSelectedMinValue(fullValue);
                    }
                } else {
                    seekBar.setSelectedMinValue(minValue);
                }
            }
        }

        if (maxValue != null) {
            if (maxValue == 0 || maxValue == TextRangeSeekBar.NO_VALUE) {
                seekBar.setSelectedMaxValue(rangeMax);
                maxValue = rangeMax;
            } else {
                if(subRanges.size() > 0) {
                    Integer fullValue = toFullValue(maxValue);
                    if (fullValue != null) {
                        seekBar.setSelectedMaxValue(fullValue);
                    }
                } else {
                    seekBar.setSelectedMaxValue(maxValue);
                }
            }
        }

        // Passes change as false, so the given values only go through step snapping and clamping
        // before display.
        updateDisplay(minValue, maxValue, false);

    }


    public void setChangeListener(FilterChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public void setDefaultValueText(int textResId){
        valueView.setText(textResId);
        // Caches the resolved string so reset and updateDisplay can restore it without the
        // resource id.
        defaultValueText = valueView.getText().toString();
    }

    public void setDenominator(int denominator) {
        // Values of zero or below become 1, so applyDenominator never divides by zero.
        this.denominator = denominator > 0 ? denominator : 1;
    }

    public void setMaxStringFormatResource(int maxFormatResId) {
        this.maxFormatResId = maxFormatResId;
    }

    public void setMinStringFormatResource(int minFormatResId) {
        this.minFormatResId = minFormatResId;
    }

    public void setRangeStringFormatResource(int rangeFormatResId) {
        this.rangeFormatResId = rangeFormatResId;
    }

    public void setTitle(int textResId){
        titleView.setText(textResId);
    }
    //endregion

}
