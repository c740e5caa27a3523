/*
 * Spaces the items of a grid RecyclerView evenly, computing each item's insets from its column,
 * spanCount and spacing, with includeEdge choosing whether the outer edges also get spacing.
 */
package ca.fentator.homapp.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // The left and right insets of neighbouring columns add up to spacing; for example,
            // with spanCount 3 and spacing 30, column 0 gets 30 and 10, column 1 gets 20 and 20,
            // and column 2 gets 10 and 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top inset, while every row gets a bottom one, so each row
            // gap is spacing wide.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Outer sides get 0; for example, with spanCount 3 and spacing 30, column 0 gets 0 and
            // 20, column 1 gets 10 and 10, and column 2 gets 20 and 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get a top inset, so spacing appears only between rows.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
