/*
 * A ScrollView that reports scroll changes to a ScrollViewListener and can detect when scrolling
 * stops by polling. After startScrollCheck, the position is sampled every STOP_CHECK_DELAY ms
 * until two samples match. Then onScrollEnded is reported.
 */
package ca.fentator.homapp.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{
    private ScrollViewListener scrollViewListener = null;

    /**
     * Milliseconds between position samples.
     */
    private static final int STOP_CHECK_DELAY = 100;

    private int lastScrollY;
    private Runnable scrollCheckTask;

    public ObservableScrollView(Context context) {
        super(context);
        initScrollCheck();
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollCheck();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollCheck();
    }

    private void initScrollCheck() {
        // Reposts itself while the position keeps changing. Example: startScrollCheck records 0.
        // At 100 ms the position is 340, so 340 is stored and polling continues. At 200 ms it is
        // still 340, so onScrollEnded fires.
        scrollCheckTask = new Runnable() {
            public void run() {
                int newPosition = getScrollY();
                if (lastScrollY - newPosition == 0) {//has stopped

                    if (null != scrollViewListener) {
                        scrollViewListener.onScrollEnded();
                    }
                } else {
                    lastScrollY = getScrollY();
                    postDelayed(scrollCheckTask, STOP_CHECK_DELAY);
                }
            }
        };
    }

    /**
     * Nothing in this class calls this method, so the caller decides when polling starts; each
     * call posts another copy of the task.
     */
    public void startScrollCheck() {
        lastScrollY = getScrollY();
        postDelayed(scrollCheckTask, STOP_CHECK_DELAY);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
