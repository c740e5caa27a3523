/*
 * Base RecyclerView adapter that owns an item list, an inflater and an optional item-click
 * listener, leaving view holders and binding to subclasses. setItems replaces the list contents in
 * place and clearItems empties it, each followed by a full redraw.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<D> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<D> items;
    protected ItemClickListener<D> itemClickListener;
    protected Context context;
    protected LayoutInflater inflater;

    public SimpleListAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clearItems() {
        items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it reach the RecyclerView only after a notify
     * call.
     */
    public List<D> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<D> dataList) {
        // If the caller passes this adapter's own list, it is copied first; otherwise
        // items.clear() would also empty dataList before its contents are added back, leaving the
        // list empty.
        if (dataList == items) {
            dataList = new ArrayList<>(dataList);
        }
        items.clear();
        // A null or empty list leaves the adapter with no items.
        if (dataList != null && dataList.size() != 0) {
            items.addAll(dataList);
        }

        this.notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener<D> onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    /**
     * Called by subclasses with the clicked item and its adapter position.
     */
    public interface ItemClickListener<D> {
        void onItemClick(D item, int position);
    }
}
