/*
 * Shows or hides every child of this layout at once, driven by a RecyclerView scroll listener.
 * attachToRecyclerView hands a ScrollListener subclass to the RecyclerView's addOnScrollListener
 * method. When that listener's onScrolled runs, it compares the vertical step with its threshold
 * and calls show or hide, which switch all children between VISIBLE and INVISIBLE.
 */
package ca.fentator.homapp.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;

/**
 * A group of floating action buttons whose children are shown or hidden
 * when an attached RecyclerView scrolls.
 */

public class AnimatedFloatingActionLayout extends LinearLayout {

    private static final int ANIMATION_DURATION = 200;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private boolean fabVisible;


    public AnimatedFloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the animated and hidden flags are currently ignored
    private void setChildrenVisibility(final boolean visible, boolean animated, boolean hidden) {

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // INVISIBLE rather than GONE keeps each child's space, so hiding does not change this
            // layout's size.
            child.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }

    public void attachToRecyclerView(@NonNull final RecyclerView recyclerView) {
        // A dy above the threshold calls onScrollDown, which shows the children; a dy below minus
        // the threshold calls onScrollUp, which hides them.
        recyclerView.addOnScrollListener(new ScrollListener() {
            {
                configureThreshold();
            }

            @Override
            void onScrollUp() {
                hide();
            }

            @Override
            void onScrollDown() {
                show();
            }

            @Override
            void configureThreshold() {
                setScrollThreshold(getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold));
            }
        });
    }

    /**
     * Makes all children invisible.
     *
     * @see #show()
     */
    public void hide() {
        hide(true);
    }

    public void hide(boolean animate) {
        setChildrenVisibility(false, animate, false);
    }

    /**
     * Makes all children visible.
     *
     * @see #hide()
     */
    public void show() {
        show(true);
    }

    public void show(boolean animate) {
        setChildrenVisibility(true, animate, false);
    }

    private abstract static class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * This is the scroll distance in pixels that a single step must exceed. It stays 0 until
         * setScrollThreshold is called, and while it is 0 any non-zero dy counts.
         */
        private int threshold;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The comparison is strict. With a threshold of 10, a dy of 10 or -10 does nothing, 11
            // shows the children and -11 hides them. Each qualifying step sets visibility again,
            // so repeated steps in one direction have no further effect.
            boolean isSignificantDelta = Math.abs(dy) > threshold;
            if (isSignificantDelta) {
                if (dy > 0) {
                    onScrollDown();
                } else {
                    onScrollUp();
                }
            }
        }

        public void setScrollThreshold(int scrollThreshold) {
            threshold = scrollThreshold;
        }

        abstract void onScrollUp();

        abstract void onScrollDown();

        abstract void configureThreshold();
    }
}
