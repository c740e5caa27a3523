/*
 * Turns RecyclerView scroll events into idle, reached-top and reached-bottom callbacks for
 * subclasses. When scrolling stops, it uses the sign of the last dy or dx seen in onScrolled to decide
 * which end of the list to check.
 */
package ca.fentator.homapp.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//RecyclerView的列表滚动监听器
public abstract class ScrollStateListener extends RecyclerView.OnScrollListener {

    /**
     * Only the most recent onScrolled call sets this, so it reflects the final movement before the
     * list settled.
     */
    private boolean scrollingDown = false;

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException on the first state change.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (newState == RecyclerView.SCROLL_STATE_IDLE) { //RecyclerView的停止滚动事件
            // Called on every stop, before and independent of the edge checks.
            onScrollIdle();

            //如果是滚动到底部
            if (scrollingDown) {
                //判断滚动到底的条件是当前最后一项一定是列表中的最后一项
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    onReachBottom();
                }
            } else { //如果是滚动到顶部
                //判断滚动到顶部的条件是当前第一项一定是列表中的第一项
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    onReachTop();
                }
            }
        }
    }

    @Override
    //记录列表滚动的方向
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollingDown = dy > 0 || dx > 0;
    }

    //滚动到顶部事件
    public abstract void onReachTop();

    //滚动到底事件
    public abstract void onReachBottom();

    //停止滚动事件
    public abstract void onScrollIdle();
}
