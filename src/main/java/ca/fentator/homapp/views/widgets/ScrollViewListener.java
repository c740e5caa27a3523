/*
 * Receives scroll position changes with old coordinates, plus an end-of-scroll signal.
 */
package ca.fentator.homapp.views.widgets;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int old_x, int old_y);
    void onScrollEnded();
}
