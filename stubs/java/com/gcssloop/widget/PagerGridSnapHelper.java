// Stand-in for the gcssloop pager layout manager's PagerGridSnapHelper: a fling or scroll settles on a whole page of the grid.
package com.gcssloop.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps only under a LinearLayoutManager, while the library's helper works with its own
 * PagerGridLayoutManager.
 */
public class PagerGridSnapHelper extends SnapHelper {

    private RecyclerView.LayoutManager helperOwner;
    private OrientationHelper helper;

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        if (helper == null || helperOwner != layoutManager) {
            helperOwner = layoutManager;
            helper = layoutManager.canScrollHorizontally()
                    ? OrientationHelper.createHorizontalHelper(layoutManager)
                    : OrientationHelper.createVerticalHelper(layoutManager);
        }
        return helper;
    }

    /**
     * A page is as many items as the view shows at once.
     */
    private int pageSize(RecyclerView.LayoutManager layoutManager) {
        // The page here is the count of laid-out children, not the rows times columns the
        // library's layout manager gives.
        return Math.max(1, layoutManager.getChildCount());
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        OrientationHelper orientation = helper(layoutManager);
        int distance = orientation.getDecoratedStart(targetView) - orientation.getStartAfterPadding();
        return layoutManager.canScrollHorizontally() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    /**
     * The first item of the page that shows most: the page start nearest the view's start.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getChildCount() == 0) {
            return null;
        }
        OrientationHelper orientation = helper(layoutManager);
        int start = orientation.getStartAfterPadding();
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(orientation.getDecoratedStart(child) - start);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        View first = layoutManager.getChildAt(0);
        if (first == null) {
            return RecyclerView.NO_POSITION;
        }
        int firstPosition = layoutManager.getPosition(first);
        int page = pageSize(layoutManager);
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        int pageStart = firstPosition - firstPosition % page;
        int target = forward ? pageStart + page : pageStart;
        return Math.max(0, Math.min(target, layoutManager.getItemCount() - 1));
    }
}
