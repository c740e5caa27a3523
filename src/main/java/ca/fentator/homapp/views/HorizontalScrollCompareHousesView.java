/*
 * Shows the compared properties as a row of cards that the user can drag sideways, and handles
 * tapping a card to remove it or open its details. Each card is a CompareHouseColumnView placed
 * inside contentView at a fixed left margin. Scrolling only changes contentView's leftMargin,
 * clamped so the row never leaves a gap at either edge. The cardViews and properties lists run in
 * parallel. Removing one property rebuilds every card from scratch. Touch moves are taken from the
 * children and turned into scrolling. A press and release over the same card's remove or detail
 * area counts as a tap when the row moved less than a sixth of an item width.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CompareManager;
import ca.fentator.homapp.models.ComparedProperty;
import ca.fentator.homapp.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollCompareHousesView extends RelativeLayout {
    /**
     * 事件监听器
     */
    public interface CompareListener {
        /**
         * 移除了一个关注
         */
        void onPropertyRemoved(ComparedProperty cmpProperty);

        /**
         * 显示详情
         */
        void onPropertyDetail(ComparedProperty property);

        /**
         * 滚动视图
         */
        void onScrolled(int dx);
    }

    /**
     * Last touch position in this view's coordinates; each ACTION_MOVE scrolls by the difference
     * from it and then replaces it.
     */
    private int lastX = 0;
    private int lastY = 0;
    private boolean dragging = false;
    private RelativeLayout contentView = null;
    /**
     * Entry i of cardViews always shows entry i of properties; addProperty appends to both lists,
     * and removeAt and clear reset both together.
     */
    private ArrayList<CompareHouseColumnView> cardViews
            = new ArrayList<CompareHouseColumnView>();
    private ArrayList<ComparedProperty> properties = new ArrayList<ComparedProperty>();
    /**
     * Hit result recorded at ACTION_DOWN and compared at ACTION_UP; null when the press missed
     * every card.
     */
    private HitTarget pressTarget = null;

    /**
     * May be null; every call site checks it before use.
     */
    public CompareListener listener;

    public HorizontalScrollCompareHousesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // contentView must exist before any card is added, because addProperty, hitTest and
        // scrollContent all read its layout params.
        initContentView();
    }

    /**
     * 获取内容视图
     */
    public RelativeLayout getContentView() {
        return contentView;
    }

    /**
     * 获取项目数量
     */
    public int getCount() {
        return cardViews.size();
    }

    private void confirmRemove(final int index) {
        // Negative indexes are ignored; removeAt runs only from the yes_text button's listener,
        // and the no_text listener does nothing.
        if (index < 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        builder.setTitle("");
        builder.setMessage(R.string.compare_quit_prompt);
        builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                removeAt(index);
            }
        });
        builder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void requestRemove(ComparedProperty cmpProperty) {
        // Looks the property up with List.indexOf, so a property not in the list is ignored and no
        // dialog is shown.
        int index = properties.indexOf(cmpProperty);
        if (index < 0) {
            return;
        }

        confirmRemove(index);
    }

    /**
     * Every card is rebuilt rather than one child being removed, because each card's leftMargin
     * was fixed from contentView's width when it was added. Re-adding from a copy recomputes every
     * position. The copy is needed because addProperty appends to properties again.
     */
    private void removeAt(int index) {
        // 删除之前获取要删除的对象
        ComparedProperty cmpProperty = properties.get(index);

        // 清除所有视图
        contentView.removeAllViews();

        // 从项目列表中删除对象
        properties.remove(index);

        // 清空卡片视图列表
        cardViews.clear();

        // 克隆对象
        ArrayList<ComparedProperty> propertiesClone =
                new ArrayList<ComparedProperty>(properties);

        // 清除对象
        properties.clear();

        // 重置内容视图大小
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        // Width restarts at 0 so that addProperty grows it back by one item width per remaining
        // card.
        params.width = 0;
        contentView.setLayoutParams(params);

        for (int i = 0; i < propertiesClone.size(); ++i) {
            addProperty(propertiesClone.get(i));
        }

        // 重新定位内容视图
        params = (LayoutParams) contentView.getLayoutParams();
        // Shrinking can leave the row's right edge inside the view, so leftMargin is pulled right
        // and then capped at 0. Example: view 1000, content 1200 at leftMargin -200, item width
        // 300; after removal the width is 900, 900 - 200 = 700 < 1000 gives leftMargin 100, which
        // is capped to 0.
        if ((params.width + params.leftMargin) < getMeasuredWidth()) {
            params.leftMargin = getMeasuredWidth() - params.width;
        }

        if (params.leftMargin > 0) {
            params.leftMargin = 0;
        }

        contentView.setLayoutParams(params);

        requestLayout();
        invalidate();

        // 保存对象移除更改
        CompareManager.getInstance(getContext()).remove(cmpProperty.mls_number);

        // 通知更改
        if (listener != null) {
            // The listener is told last, once both the view and the saved state reflect the
            // removal.
            listener.onPropertyRemoved(cmpProperty);
        }
    }

    /**
     * Any earlier contentView is detached first, so calling this again leaves exactly one content
     * child.
     */
    private void initContentView() {
        if (contentView != null) {
            removeView(contentView);
            contentView = null;
        }

        contentView = new RelativeLayout(getContext(), null);

        // 内容视图的宽度为0
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);

        // Starts flush with the left edge; scrollContent and removeAt later move this margin.
        params.leftMargin = 0;
        params.topMargin = 0;
        addView(contentView, params);
    }

    /**
     * 将x坐标值转换为索引
     */
    private int xToIndex(int x) {
        // Measures x from the content's current left margin and divides by item width. Example:
        // leftMargin -150, item width 303, x 200 gives 350 / 303 = 1, the second card.
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        return (x - params.leftMargin) / getItemWidth();
    }

    private int getCardSpacing() {
        // Gap before each card: 3dp converted to pixels for the current display.
        return ViewUtils.dpToPx(getContext(), 3);
    }

    /**
     * A positive xGap moves the content right. The margin is clamped to the range [measuredWidth -
     * content width, 0], and 0 wins when the content is narrower than the view. Example: view
     * 1000, content 1500, leftMargin -400, xGap -200 gives -600; -600 + 1500 = 900 < 1000, so the
     * margin becomes -500.
     */
    private void scrollContent(int xGap) {
        if (xGap == 0) {
            return;
        }

        LayoutParams params = (LayoutParams) getLayoutParams();
        LayoutParams contentViewParams = (LayoutParams) contentView.getLayoutParams();

        // 新的左边距
        contentViewParams.leftMargin += xGap;

        // 新的右边距
        if ((contentViewParams.leftMargin + contentViewParams.width) < getMeasuredWidth()) {
            contentViewParams.leftMargin = getMeasuredWidth() - contentViewParams.width;
        }

        if (contentViewParams.leftMargin >= 0) {
            contentViewParams.leftMargin = 0;
        }

        contentView.setLayoutParams(contentViewParams);

        for (int i = 0; i < cardViews.size(); ++i) {
            LayoutParams cardViewParams = (LayoutParams) cardViews.get(i).getLayoutParams();
        }
    }

    /**
     * Snapshot of one touch point: startMargin keeps the content offset at that moment, so the
     * offsets at press and release can be compared.
     */
    private class HitTarget {
        public int startMargin = 0;
        public int index = -1;
        public boolean inRemoveArea = false;
        public boolean inDetailArea = false;
    }

    /**
     * Returns null when x lies outside the range of cards. The remove area is y strictly between 0
     * and 88dp, at any x strictly inside the card's item width. The detail area is the bottom 40dp
     * of that card's measured height.
     */
    private HitTarget hitTest(int x, int y) {
        // 获取contentview的RelativeLayout.LayoutParams
        LayoutParams contentViewParams = (LayoutParams) contentView.getLayoutParams();

        HitTarget hit = new HitTarget();

        // 获取左边距
        hit.startMargin = contentViewParams.leftMargin;

        int index = (x - hit.startMargin) / getItemWidth();
        if (index < 0 || index > (cardViews.size() - 1)) {
            return null;
        }

        hit.index = index;

        int removeAreaHeight = ViewUtils.dpToPx(getContext(), 88);
        if (y > 0 && y < removeAreaHeight) {
            int startX = x - contentViewParams.leftMargin - (getItemWidth() * index);
            if (startX > 0 && startX < getItemWidth()) {
                hit.inRemoveArea = true;
            }
        }

        int cardHeight = cardViews.get(index).getMeasuredHeight();
        int tabHeight = ViewUtils.dpToPx(getContext(), 40);
        if (y < cardHeight && (cardHeight - tabHeight) < y) {
            hit.inDetailArea = true;
        }

        return hit;
    }

    /**
     * Adds the card spacing to CompareHouseColumnView.instanceCount, which addProperty sets to the
     * width of the card it most recently measured.
     */
    private int getItemWidth() {
        return getCardSpacing() + CompareHouseColumnView.instanceCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The card is placed at the current content width plus the spacing, and the content then grows
     * by one item width. With equal card widths, card i therefore sits at i * itemWidth + spacing.
     */
    public void addProperty(ComparedProperty property) {
        // 获取内容视图的RelativeLayout.LayoutParams
        LayoutParams contentViewParams = (LayoutParams) contentView.getLayoutParams();

        // 创建一个新的RelativeLayout.LayoutParams
        LayoutParams cardViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        // 设置左边距
        cardViewParams.leftMargin = contentViewParams.width + getCardSpacing();

        // 设置顶部空间
        cardViewParams.topMargin = 0;

        // 创建一个新视图
        CompareHouseColumnView card = new CompareHouseColumnView(getContext(), null);

        // 添加到内容视图
        contentView.addView(card, cardViewParams);

        // 设置属性
        card.setComparedProperty(property);

        // 添加到视图卡片的列表中
        cardViews.add(card);

        // 添加到属性列表中
        properties.add(property);

        // 测量
        card.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LayoutParams cardViewLayoutParams = (LayoutParams)card.getLayoutParams();

        // 获取视图卡片的宽度
        CompareHouseColumnView.instanceCount = card.getMeasuredWidth();

        // 更新内容视图的宽度
        contentViewParams.width += getItemWidth();
        // The measured width is stored before the content is widened, so this growth uses the new
        // card's own width.
        contentView.setLayoutParams(contentViewParams);

        // 设置监听器
        card.listener = new CompareHouseColumnView.CompareActionListener() {
            @Override
            public void onPropertyRemoved(ComparedProperty cmpProperty) {
                requestRemove(cmpProperty);
            }

            @Override
            public void onPropertyClick(ComparedProperty cmpProperty) {
                if (listener != null) {
                    listener.onPropertyDetail(cmpProperty);
                }
            }
        };
    }

    /**
     * 添加属性
     */
    public void addProperties(List<ComparedProperty> properties) {
        // Adds the properties in list order, so cards appear left to right in that order.
        for (int i = 0; i < properties.size(); ++i) {
            addProperty(properties.get(i));
        }
    }

    /**
     * 清除所有属性卡片视图
     */
    public void clear() {
        // 清除视图卡片列表
        cardViews.clear();

        // 清除属性列表
        properties.clear();

        // 重置内容视图的宽度
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        // Width and scroll offset reset so the next addProperty starts again at the spacing.
        // Unlike removeAt, this leaves CompareManager unchanged and notifies no listener.
        params.width = 0;
        params.leftMargin = 0;
        contentView.setLayoutParams(params);

        // 删除所有子视图
        contentView.removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Every ACTION_MOVE is intercepted, so a drag that starts on a child card still scrolls
        // the row. DOWN and UP defer to super, and other actions return false.
        boolean intercept = false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercept = super.onInterceptTouchEvent(e);
                break;

            case MotionEvent.ACTION_UP:
                intercept = super.onInterceptTouchEvent(e);
                break;

            case MotionEvent.ACTION_MOVE:
                // 拖动时由本视图处理
                intercept = true;
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returns true below so that this view receives the rest of the gesture.
                dragging = true;

                lastX = (int) e.getX();
                lastY = (int) e.getY();

                pressTarget = hitTest(lastX, lastY);
                if (pressTarget != null) {
                    // Recomputes the index with the same formula hitTest used, from the same
                    // coordinates.
                    pressTarget.index = xToIndex(lastX);
                }

                return true;

            case MotionEvent.ACTION_UP:
                if (pressTarget != null) {
                    int x = (int) e.getX();
                    int y = (int) e.getY();

                    HitTarget target = hitTest(x, y);

                    // 松开时须在按下时的同一张卡片上
                    if (target != null && target.index == pressTarget.index) {
                        int startMarginGap = target.startMargin - pressTarget.startMargin;

                        int itemWidth = getItemWidth();

                        if (target.inRemoveArea && pressTarget.inRemoveArea) {
                            if (Math.abs(startMarginGap) < (itemWidth / 6.0)) {
                                confirmRemove(target.index);
                            }
                        } else if (Math.abs(startMarginGap) < (itemWidth / 6.0) &&
                                target.inDetailArea && pressTarget.inDetailArea) {
                            if (listener != null) {
                                listener.onPropertyDetail(properties.get(target.index));
                            }
                        }
                    }
                }

                // 释放上一次按压
                pressTarget = null;

                // 释放拖动
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    // The listener receives the raw delta even when scrollContent clamped it. The
                    // coordinates stay stable because only contentView moves, not this view.
                    if (x != lastX || y != lastY) {
                        // 滚动内容
                        scrollContent(x - lastX);
                        if (listener != null) {
                            listener.onScrolled(x - lastX);
                        }
                    }

                    lastX = x;
                    lastY = y;
                }
                break;
        }
        return super.onTouchEvent(e);
    }
}
