/*
 * A titled SeekBar with a label that shows the current value. The class is the bar's own change
 * listener: each progress change updates the label, either formatted by a string resource or as a
 * plain number, and is then passed to an optional external listener.
 */
package ca.fentator.homapp.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ca.fentator.homapp.R;

public class EditTextSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    public interface SeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    private LayoutInflater inflater;
    private TextView titleText;
    private TextView valueText;
    /**
     * -1 means no format resource is set and the value is shown as a plain number.
     */
    private int stringFormatId = - 1;

    private SeekBar seekBar;

    private SeekBarChangeListener progressListener;

    public EditTextSeekBar(Context context) {
        super(context);
        initViews();
    }

    public EditTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EditTextSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_text_seek_bar, this, true);

        titleText = findViewById(R.id.seek_bar_title);
        seekBar = findViewById(R.id.seek_bar);
        valueText = findViewById(R.id.seek_value_text);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Reads the bar's progress directly, from 0 up to the value given to setMaxValue.
     */
    public int getValue() {
        return seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The format resource must hold exactly one integer placeholder, which receives the
        // progress; without one, a progress of 25 shows as "25".
        if (this.stringFormatId != - 1) {
            valueText.setText(String.format(getResources().getString(this.stringFormatId), progress));
        } else {
            valueText.setText(String.valueOf(progress));
        }

        // Called after the label has been updated; fromUser is false when the change came from
        // setValue.
        if (progressListener != null) {
            progressListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setMaxValue(int maxValue) {
        seekBar.setMax(maxValue);
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        progressListener = listener;
    }

    public void setStringFormat(int stringFormatId) {
        this.stringFormatId = stringFormatId;
    }

    public void setTitle(int titleResource) {
        titleText.setText(titleResource);
    }

    /**
     * The label changes only through onProgressChanged, so it updates only if this value differs
     * from the current progress.
     */
    public void setValue(int value) {
        seekBar.setProgress(value);
    }
}
