/*
 * A ViewPager that can stop horizontal swipes from changing pages while horizontalScrollDisabled
 * is true.
 */
package ca.fentator.homapp.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean horizontalScrollDisabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reporting that a child can scroll makes ViewPager leave the drag to the child, so swipes do
     * not page while the flag is set.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (this.horizontalScrollDisabled == true) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    public void setHorizontalScrollDisabled(boolean horizontalScrollDisabled) {
        this.horizontalScrollDisabled = horizontalScrollDisabled;
    }
}
