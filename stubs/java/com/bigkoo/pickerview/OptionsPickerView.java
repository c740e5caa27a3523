// Stand-in for Android-PickerView 3.x OptionsPickerView: one NumberPicker per column, confirm reports the picked indices.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows one NumberPicker column per list given to setPicker or setNPicker, not the library's
 * WheelView, inside the dialog from BasePickerView.
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(context, listener);
        }
    }

    private final OnOptionsSelectListener listener;
    private final List<List<?>> columns = new ArrayList<>();
    private final int[] options = new int[3];

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<?> items) {
        setNPicker(items, null, null);
    }

    /** Columns that do not depend on each other; a null list leaves its column out. */
    public void setNPicker(List<?> items1, List<?> items2, List<?> items3) {
        columns.clear();
        for (List<?> items : Arrays.asList(items1, items2, items3)) {
            if (items != null) {
                columns.add(items);
            }
        }
    }

    public void setSelectOptions(int option1) {
        options[0] = option1;
    }

    /** Reports the current selection to the listener again. */
    public void returnData() {
        // The View argument is always null here; the library passes the clicked view. The values
        // are the indices last stored, not read from the wheels.
        listener.onOptionsSelect(options[0], options[1], options[2], null);
    }

    @Override
    public void show() {
        // The wheels are built on each show, so items set after build() are shown.
        contentContainer.removeAllViews();
        LinearLayout wheels = new LinearLayout(context);
        final List<NumberPicker> pickers = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            List<?> items = columns.get(i);
            String[] names = new String[items.size()];
            for (int j = 0; j < names.length; j++) {
                names[j] = String.valueOf(items.get(j));
            }
            NumberPicker picker = new NumberPicker(context);
            if (names.length > 0) {
                picker.setMinValue(0);
                picker.setMaxValue(names.length - 1);
                picker.setDisplayedValues(names);
                picker.setValue(Math.min(Math.max(options[i], 0), names.length - 1));
            }
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            pickers.add(picker);
        }
        contentContainer.addView(wheels);

        Button submit = new Button(context);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(v -> {
            for (int i = 0; i < pickers.size(); i++) {
                if (!columns.get(i).isEmpty()) {
                    options[i] = pickers.get(i).getValue();
                }
            }
            dismiss();
            returnData();
        });
        contentContainer.addView(submit);
        super.show();
    }
}
