/*
 * Subclass of a_2 with only a pass-through Context constructor.
 */
package ca.fentator.homapp.views;

import android.content.Context;

import d.a.a.i.a_2;

public class EmptyStateView extends a_2 {

    public EmptyStateView(Context context) {
        super(context);
    }
}
