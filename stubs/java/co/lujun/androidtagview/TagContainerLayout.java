// Stand-in for AndroidTagView's TagContainerLayout: shows each tag as a rounded label, flowing into rows.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays out TextView labels in wrapped rows, measured and placed by the same row-breaking walk. XML
 * attributes only reach ViewGroup, so none of the library's container or tag attributes are read
 * here.
 */
public class TagContainerLayout extends ViewGroup {

    /**
     * Background, border and text colour of a tag given no colours.
     */
    private static final int[] DEFAULT_COLORS = {0xffeeeeee, 0xffcccccc, 0xff555555};

    private final float density;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Text size, padding, corner radius and the 6dp gap are fixed in code here; the library takes
     * them from its styleable attributes.
     */
    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setTags(List<String> tags) {
        setTags(tags, null);
    }

    /**
     * Each colour entry is {background, border, text} for the tag at the same index.
     */
    public void setTags(List<String> tags, List<int[]> colors) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            int[] tagColors = colors != null && i < colors.size() ? colors.get(i) : DEFAULT_COLORS;
            addView(createTag(tags.get(i), tagColors));
        }
    }

    public void removeAllTags() {
        removeAllViews();
    }

    private TextView createTag(String text, int[] colors) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tag.setTextColor(colors[2]);
        int horizontal = (int) (8 * density);
        int vertical = (int) (3 * density);
        tag.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(colors[0]);
        background.setStroke(Math.max(1, (int) (0.5f * density)), colors[1]);
        background.setCornerRadius(12 * density);
        tag.setBackground(background);
        return tag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int gap = (int) (6 * density);
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > contentWidth) {
                height += rowHeight + gap;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int gap = (int) (6 * density);
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > contentWidth) {
                y += rowHeight + gap;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
