/*
 * Subclass of BasePickerView with only a pass-through Context constructor.
 */
package ca.fentator.homapp.views;

import android.content.Context;

import com.bigkoo.pickerview.view.BasePickerView;

public class EmptyStateView extends BasePickerView {

    public EmptyStateView(Context context) {
        super(context);
    }
}
