/*
 * Draws a row of small dot views, one per real page of a ViewPager whose adapter is a
 * BannerPagerAdapter, and animates the dot for the current page. Styled attributes are read first
 * and gaps are then filled with defaults, which also builds the animators. setViewPager creates
 * the dots and registers pageChangeListener. That listener moves the selected background and the
 * select and unselect animations from the old dot to the new one. The state they share is
 * selectedPosition and four animator instances that are retargeted between dots. dataSetObserver
 * rebuilds the dots when the real count changes.
 */
package ca.fentator.homapp.views.widgets;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.AnimatorRes;
import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.BannerPagerAdapter;

import java.util.Objects;

public class CircularCircleIndicator extends LinearLayout {

    /**
     * Size in dp that initDefaults uses for width, height and margin whenever the matching field
     * is still negative.
     */
    private static final int DEFAULT_SIZE = 5;
    /**
     * -1 marks a size as not set; initDefaults replaces any negative value with
     * dpToPx(DEFAULT_SIZE).
     */
    private int indicatorMargin = -1;
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;
    /**
     * The same two instances serve every page change, so onPageSelected ends any run still going
     * before it retargets them to another dot.
     */
    private Animator selectAnimator, unselectAnimator;
    private int animatorResId = R.animator.scale_with_alpha;
    /**
     * 0 means there is no separate reverse animator, so createReverseAnimator plays animatorResId
     * backwards through InverseInterpolator instead.
     */
    private int animatorReverseResId = 0;
    private int selectedBackgroundId = R.drawable.white_radius;
    private int unselectedBackgroundId = R.drawable.white_radius;
    private ViewPager viewPager;
    /**
     * Index of the dot currently shown as selected, or -1 when none is; onPageSelected uses it to
     * find the dot to unselect.
     */
    private int selectedPosition = -1;

    /**
     * Zero-duration copies used only while dots are being built, so each new dot jumps straight to
     * the end state of its animation.
     */
    private Animator initSelectAnimator;
    private Animator initUnselectAnimator;

    public CircularCircleIndicator(Context context) {
        super(context);
        initialize(context, null);
    }

    public CircularCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CircularCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * Adds one child of indicatorWidth by indicatorHeight with the margin on both sides.
     * createIndicators passes the same animator for every dot, so a run still active on the
     * previous dot is ended and cancelled before the animator moves to the new one.
     */
    private void addIndicator(@DrawableRes int backgroundDrawableId, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View indicator = new View(getContext());
        indicator.setBackgroundResource(backgroundDrawableId);
        addView(indicator, indicatorWidth, indicatorHeight);
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.leftMargin = indicatorMargin;
        lp.rightMargin = indicatorMargin;
        indicator.setLayoutParams(lp);

        animator.setTarget(indicator);
        animator.start();
    }

    /**
     * Replaces unset values with defaults and builds all four animators from the current resource
     * ids, so it must run after those ids are assigned; initialize and configureFull both call it
     * last for that reason. Example: at density 2.0 an unset width becomes dpToPx(5) = 10 px.
     */
    private void initDefaults(Context context) {


        indicatorWidth = (indicatorWidth < 0) ? dpToPx(DEFAULT_SIZE) : indicatorWidth;
        indicatorHeight = (indicatorHeight < 0) ? dpToPx(DEFAULT_SIZE) : indicatorHeight;
        indicatorMargin = (indicatorMargin < 0) ? dpToPx(DEFAULT_SIZE) : indicatorMargin;
        animatorResId = (animatorResId == 0) ? R.animator.scale_with_alpha : animatorResId;

        selectAnimator = createAnimator(context);
        initSelectAnimator = createAnimator(context);
        initSelectAnimator.setDuration(0);
        unselectAnimator = createReverseAnimator(context);
        initUnselectAnimator = createReverseAnimator(context);
        initUnselectAnimator.setDuration(0);

        selectedBackgroundId = (selectedBackgroundId == 0) ? R.drawable.white_radius : selectedBackgroundId;
        // An unset unselected background falls back to the selected one, so both states then share
        // a drawable and differ only by animation.
        unselectedBackgroundId = (unselectedBackgroundId == 0) ? selectedBackgroundId : unselectedBackgroundId;
    }


    /**
     * With no reverse resource, the forward animator is loaded again and driven by
     * InverseInterpolator, so it runs from its end values back to its start values.
     */
    private Animator createReverseAnimator(Context context) {
        Animator animator;
        if (animatorReverseResId == 0) {
            animator = AnimatorInflater.loadAnimator(context, animatorResId);
            animator.setInterpolator(new InverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(context, animatorReverseResId);
        }
        return animator;
    }

    private Animator createAnimator(Context context) {
        Animator animator = AnimatorInflater.loadAnimator(context, animatorResId);
        return animator;
    }

    /**
     * Removes every dot and adds them again. The count is getBannerCount, so the adapter must be a
     * BannerPagerAdapter, and no dots are added when that count is zero or less.
     */
    private void createIndicators() {
        removeAllViews();
        int count = ((BannerPagerAdapter) viewPager.getAdapter()).getBannerCount();
        if (count <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        int i = 0;
        while (i < count) {
            // The current item is mapped onto a dot index with the same modulo as onPageSelected,
            // so larger pager positions also mark their dot.
            if (currentItem % count == i) {
                addIndicator(selectedBackgroundId, initSelectAnimator);
            } else {
                addIndicator(unselectedBackgroundId, initUnselectAnimator);
            }
            i++;
        }
    }

    /**
     * Must run before initDefaults so that attribute values take precedence over defaults; with no
     * attributes the fields keep their initial values.
     */
    private void readAttrs(Context context, AttributeSet attrs) {


        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

        // A default of -1 lets initDefaults tell a missing size from one that was given.
        indicatorWidth = typedArray.getDimensionPixelSize(8, -1);
        indicatorHeight = typedArray.getDimensionPixelSize(5, -1);
        indicatorMargin = typedArray.getDimensionPixelSize(6, -1);


        animatorResId = typedArray.getResourceId(0, R.animator.scale_with_alpha);
        animatorReverseResId = typedArray.getResourceId(1, 0);

        selectedBackgroundId = typedArray.getResourceId(2, R.drawable.white_radius);
        unselectedBackgroundId = typedArray.getResourceId(3, selectedBackgroundId);

        int orientation = typedArray.getInt(7, -1);
        // Any value other than VERTICAL, including the -1 default, gives a horizontal row.
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

        int gravity = typedArray.getInt(4, -1);
        // A missing gravity (-1) centres the dots.
        setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

        typedArray.recycle();
    }

    private void initialize(Context context, AttributeSet attrs) {
        readAttrs(context, attrs);
        initDefaults(context);
    }

    /**
     * Rebuilds the dots when adapter data changes, but only once the caller registers it with the
     * adapter; nothing in this class registers it.
     */
    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    /**
     * Sets sizes only; animators and backgrounds go back to the built-in resources.
     */
    public void configure(int indicatorWidth, int indicatorHeight, int indicatorMargin) {
        configureFull(indicatorWidth, indicatorHeight, indicatorMargin, R.animator.scale_with_alpha, 0, R.drawable.white_radius, R.drawable.white_radius);
    }

    /**
     * Overwrites every setting and rebuilds the animators through initDefaults. Dots already shown
     * keep their old size and background until createIndicators runs again, for example through
     * setViewPager. A negative size or a 0 id picks the same defaults as a missing attribute.
     */
    public void configureFull(int indicatorWidth, int indicatorHeight, int indicatorMargin, @AnimatorRes int animatorId, @AnimatorRes int animatorReverseId, @DrawableRes int indicatorBackgroundId, @DrawableRes int indicatorUnselectedBackgroundId) {
        this.indicatorWidth = indicatorWidth;
        this.indicatorHeight = indicatorHeight;
        this.indicatorMargin = indicatorMargin;
        animatorResId = animatorId;
        animatorReverseResId = animatorReverseId;
        selectedBackgroundId = indicatorBackgroundId;
        unselectedBackgroundId = indicatorUnselectedBackgroundId;
        initDefaults(getContext());
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 5 dp gives
     * 13.75 + 0.5 = 14.25, so the result is 14 px.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Removing before adding keeps the same listener from being registered twice; with no
        // pager set, requireNonNull throws with this message.
        Objects.requireNonNull(viewPager, "can not find Viewpager , setViewPager first");
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * With a null pager or adapter, the pager is only stored. Otherwise selectedPosition is reset
     * so the new dots are not unselected by a stale index. The dots are rebuilt and the listener
     * is registered without duplicates. The current page is then passed through onPageSelected to
     * mark its dot.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            selectedPosition = -1;
            createIndicators();
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * Maps progress t to |1 - t|: t = 0 gives 1 and t = 1 gives 0, so the animator's values are
     * played in reverse order.
     */
    private class InverseInterpolator implements Interpolator {
        public InverseInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            return Math.abs(1.0f - input);
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {

                // Maps a pager position onto a dot index, because the pager may report more pages
                // than there are dots. With a real count of 4, position 9 selects dot 1.
                final int pos = position % ((BannerPagerAdapter) viewPager.getAdapter()).getBannerCount();

                if (unselectAnimator.isRunning()) {
                    unselectAnimator.end();
                    unselectAnimator.cancel();
                }
                if (selectAnimator.isRunning()) {
                    selectAnimator.end();
                    selectAnimator.cancel();
                }

                // getChildAt returns null for an index outside the children, so a stale or
                // out-of-range position is skipped.
                if (selectedPosition >= 0) {
                    View currentIndicator = getChildAt(selectedPosition);
                    if (currentIndicator != null) {
                        currentIndicator.setBackgroundResource(unselectedBackgroundId);
                        unselectAnimator.setTarget(currentIndicator);
                        unselectAnimator.start();
                    }
                }

                View selectedIndicator = getChildAt(pos);
                if (selectedIndicator != null) {
                    selectedIndicator.setBackgroundResource(selectedBackgroundId);
                    selectAnimator.setTarget(selectedIndicator);
                    selectAnimator.start();
                }

                // Recorded so the next page change knows which dot to unselect.
                selectedPosition = pos;
            }
        }
    };
    /**
     * Rebuilds only when the real count differs from the current number of dots. If the old
     * selection still fits, it becomes the dot of the pager's current item; otherwise it becomes -1. Example:
     * shrinking from 5 dots to 3 with dot 4 selected resets it to -1. The rebuild does not call
     * onPageSelected.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }

            int newCount = ((BannerPagerAdapter) viewPager.getAdapter()).getBannerCount();
            int currentCount = getChildCount();

            if (newCount == currentCount) {
                return;
            } else if (selectedPosition < newCount) {
                selectedPosition = newCount > 0 ? viewPager.getCurrentItem() % newCount : -1;
            } else {
                selectedPosition = -1;
            }

            createIndicators();
        }
    };
}
