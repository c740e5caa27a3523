/*
 * Extends the tag container so that every tag list gets its per-tag int triples from a fixed
 * six-entry table, repeated as often as needed. Null or empty input clears the container. Any other list
 * is forwarded to the two-argument setTags together with a matching slice of the table.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.util.AttributeSet;

import co.lujun.androidtagview.TagContainerLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomTagContainerLayout extends TagContainerLayout {

    public CustomTagContainerLayout(Context context) {
        super(context);
    }

    public CustomTagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTags(List<String> originTagList) {
        // Checking tag list
        if (originTagList == null || originTagList.size() == 0) {
            removeAllTags();
            return;
        }

        // Six triples repeated until there is one per tag, so tag i receives entry i % 6.
        List<int[]> colors = new ArrayList<>();
        while (colors.size() < originTagList.size()) {
            colors.add(new int[]{238841111, -12817129, -12817129});
            colors.add(new int[]{251636532, -21708, -21708});
            colors.add(new int[]{238189232, -13469008, -13469008});
            colors.add(new int[]{249236938, -2421302, -2421302});
            colors.add(new int[]{235059095, -16599145, -16599145});
            colors.add(new int[]{250681095, -977145, -977145});
        }

        // Setting tags of container
        setTags(originTagList, colors.subList(0, originTagList.size()));
    }

}
