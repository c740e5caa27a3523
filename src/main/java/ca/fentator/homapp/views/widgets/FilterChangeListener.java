/*
 * Called with no arguments each time a filter slider's selection changes.
 */
package ca.fentator.homapp.views.widgets;

public interface FilterChangeListener {

    void onValueChanged();

}
