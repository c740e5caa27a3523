/*
 * A single-value slider built on RangeSeekBar that uses only the max thumb as the value, with the
 * min thumb pinned at 0. A value equal to the range's lower bound means nothing is chosen: the
 * label shows the default text and getValue returns NO_VALUE. Drags update the label and then tell
 * the FilterChangeListener.
 */
package ca.fentator.homapp.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;

import java.util.IllegalFormatException;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TextSeekBar extends RelativeLayout implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

    public static final int NO_VALUE = -1;
    private static final String TAG = TextSeekBar.class.getSimpleName();

    private RangeSeekBar<Integer> seekBar;
    private TextView valueView;
    private TextView titleView;
    private String defaultValueText;

    private FilterChangeListener changeListener;

    /**
     * The lower bound from setRange, used as the "nothing chosen" position.
     */
    private int minValue;
    private int formatResId;

    public TextSeekBar(Context context)
    {
        super(context);

        minValue = 0;
        formatResId = NO_VALUE;
        changeListener = null;

        initView();
    }

    private void initView() {

        ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_seek_bar, this, true);

        titleView = findViewById(R.id.seek_bar_title);
        seekBar = findViewById(R.id.seek_bar);
        valueView = findViewById(R.id.seek_value_text);

        // Both thumbs start at 0, and only the max thumb is moved afterwards.
        seekBar.setSelectedMinValue(0);
        seekBar.setSelectedMaxValue(0);

        seekBar.setNotifyWhileDragging(true);

        seekBar.setOnRangeSeekBarChangeListener(this);

    }

    private void updateValueText(Integer value) {

        try {
            // value is unboxed for this check, so it compares numbers rather than references.
            if (value == minValue) {
                valueView.setText(defaultValueText);
            } else {
                if(formatResId != NO_VALUE){
                    // The format receives the raw Integer; if it does not accept one, the catch
                    // below shows the plain number instead.
                    valueView.setText(String.format(getResources().getString(formatResId), value));
                } else {
                    valueView.setText(String.valueOf(value));
                }
            }
        } catch (IllegalFormatException e) {
            Log.e(TAG, "Format error", e);
            valueView.setText(String.valueOf(value));
        }

    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        minValue = 0;
        formatResId = NO_VALUE;
        changeListener = null;

        initView();

    }

    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        minValue = 0;
        formatResId = NO_VALUE;
        changeListener = null;

        initView();
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> seekBar, Integer minValue, Integer maxValue) {
        // Only maxValue is shown, because the min thumb is not part of the value.
        updateValueText(maxValue);
        if (changeListener != null) {
            changeListener.onValueChanged();
        }
    }

    public void reset(){
        // Only the max thumb is moved back; the label is set directly to the default text.
        seekBar.setSelectedMaxValue(minValue);
        valueView.setText(defaultValueText);
    }

    //region "Setters"

    public void setRange(int min, int max){
        minValue = min;
        seekBar.setRangeValues(min, max);
    }

    public int getValue() {

        // The Integer is unboxed against the int bound, so a thumb at the lower bound reports
        // NO_VALUE.
        if(seekBar.getSelectedMaxValue() == minValue) {
            return NO_VALUE;
        }

        return seekBar.getSelectedMaxValue();
    }

    public void setValue(int value){
        // The label is refreshed here directly, and this method does not call the change listener.
        seekBar.setSelectedMaxValue(value);
        updateValueText(value);
    }

    public void setChangeListener(FilterChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public void setDefaultValueText(int textResId){
        valueView.setText(textResId);
        defaultValueText = valueView.getText().toString();
    }

    public void setStringFormatResource(int formatResId) {
        this.formatResId = formatResId;
    }

    public void setTitle(int textResId){
        titleView.setText(textResId);
    }
    //endregion

}
