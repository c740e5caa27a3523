/*
 * Backs a vertical list of text rows. Each row's selected state lives on its SelectableItem and is
 * copied to the row view's selected flag for styling. Selection changes either through taps
 * handled in onBindViewHolder or through selectItem, selectTag and selectTags, and callers read it
 * back as tags through getSelectedTags and the helpers built on it. In single-select mode a tap
 * clears every item before toggling the tapped one, while in multi-select mode each tap toggles
 * only its own row. Every change redraws the whole list, and only taps notify the
 * OnSelectionChangedListener.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.SelectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose items are shown as a vertical list and can be multi selectable or single selectable
 */
public class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<SelectableItem> items;

    /**
     * Set once at construction; true makes taps independent toggles, and false keeps at most one
     * item selected through taps.
     */
    private boolean multipleSelect = true;
    private OnSelectionChangedListener listener;

    public SelectableAdapter(Context context) {
        this(context, true);
    }

    public SelectableAdapter(Context context, boolean multipleSelect) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();

        this.multipleSelect = multipleSelect;
    }

    /**
     * Returns the tag of the first selected item in list order, or "" when nothing is selected.
     */
    public String getFirstSelectedTag() {
        List<String> selectedItems = getSelectedTags();

        if (selectedItems.size() > 0) {
            return selectedItems.get(0);
        }

        return "";
    }

    /**
     * Returns the adapter's own backing list, so edits made through it bypass notifyDataSetChanged
     * and stay off screen until the next refresh.
     */
    public List<SelectableItem> getItems() {
        return items;
    }

    /**
     * Walks the items in display order, so the tags come back in that order, with one entry for
     * each selected item.
     */
    public List<String> getSelectedTags() {
        List<String> selectedItems = new ArrayList<>();
        for (int i = 0, ni = items.size(); i < ni; i++) {
            if (items.get(i).isSelect()) {
                selectedItems.add(items.get(i).getTag());
            }
        }

        return selectedItems;
    }

    public boolean isTagSelected(String tag) {
        List<String> selectedTags = getSelectedTags();
        return selectedTags.contains(tag);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given items into the existing list instead of keeping the caller's list; a null
     * argument is ignored and leaves the current items in place.
     */
    public void setItems(List<SelectableItem> items) {
        if (items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Ignores out-of-range positions; otherwise it calls selectTag with that item's tag, which
     * replaces the whole selection.
     */
    public void selectItem(int position) {
        if (position >= 0  && position < items.size()) {
            selectTag(items.get(position).getTag());
        }
    }

    public void selectTag(final String tag) {
        if (tag == null) {
            return;
        }

        // Wraps the single tag in a one-element list, built as an anonymous ArrayList subclass
        // with an initializer block, so that selectTags can be reused.
        selectTags(new ArrayList<String>() {{
            add(tag);
        }});
    }

    /**
     * Replaces the selection instead of adding to it: each item ends up selected exactly when its
     * tag is in tags. For example, with items a, b and c and only b selected, tags [a, c] leaves a
     * and c selected. A null or empty list returns early, so this method cannot clear the
     * selection, and it never calls the listener.
     */
    public void selectTags(List<String> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }

        for (int i = 0, ni = items.size(); i < ni; i++) {
            items.get(i).setSelect(tags.contains(items.get(i).getTag()));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SelectableItem item = items.get(position);
        TagViewHolder viewHolder = (TagViewHolder) holder;
        viewHolder.textView.setText(item.getText());
        // Mirrors the model onto the row view's selected state, which state-aware drawables or
        // colors in the row layout can react to.
        viewHolder.itemView.setSelected(item.isSelect());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the single-select reset, so tapping an already selected item turns
                // it off. With a selected, a tap on a clears every item and then sets a to !true,
                // leaving nothing selected.
                boolean isSelected = item.isSelect();

                if (!multipleSelect) {
                    for (int i = 0, ni = items.size(); i < ni; i++) {
                        items.get(i).setSelect(false);
                    }
                }

                item.setSelect(!isSelected);
                // Refreshes the whole list because, in single-select mode, the previously selected
                // row can be anywhere.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rent_term_item, parent, false);
        return new TagViewHolder(view);
    }


    private class TagViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.term_text);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
