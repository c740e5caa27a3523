/*
 * Pairs a display text and a tag with a selection flag for items a user can toggle; the
 * two-argument constructor starts an item unselected.
 */
package ca.fentator.homapp.models;

public class SelectableItem {

    /**
     * 是否被选择
     */
    private boolean mIsSelect;
    private String mText;
    private String mTag;


    public SelectableItem(String text, String tag){
        this(false, text, tag);
    }

    public SelectableItem(boolean isSelect, String text, String tag){
        this.mIsSelect = isSelect;
        this.mText = text;
        this.mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public String getText() {
        return mText;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    /**
     * This is the only way to change the selection after construction, and nothing here limits how
     * many items are selected at once.
     */
    public void setSelect(boolean select) {
        mIsSelect = select;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setText(String text) {
        mText = text;
    }
}
