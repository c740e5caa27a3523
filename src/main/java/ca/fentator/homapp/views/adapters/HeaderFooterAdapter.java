/*
 * Wraps another RecyclerView adapter and places fixed header views before its rows and fixed
 * footer views after them. Each header or footer gets its own view type key, which lets
 * getItemViewType and onCreateViewHolder tell static rows from wrapped ones. Positions between the
 * headers and footers are shifted by the header count and passed to the wrapped adapter. The
 * wrapped adapter's change notifications are forwarded with the same shift.
 */
package ca.fentator.homapp.views.adapters;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter wrappedAdapter;
    private SparseArray<View> headerViews;
    private SparseArray<View> footerViews;
    /**
     * Static counters shared by all instances, so every added view gets a fresh key. Keys only
     * grow, which keeps the SparseArray's sorted key order the same as insertion order.
     */
    private static int nextHeaderKey = 10000000;
    private static int nextFooterKey = 20000000;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
        headerViews = new SparseArray<>();
        footerViews = new SparseArray<>();
        // Changes in the wrapped adapter are passed on, shifted past the headers.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }
        });
    }

    /**
     * Header and footer rows need no binding, so a bare anonymous ViewHolder around the given view
     * is enough. The subclass exists only because ViewHolder is abstract.
     */
    private RecyclerView.ViewHolder createStaticViewHolder(View v) {
        return new RecyclerView.ViewHolder(v) {
        };
    }

    private boolean isFooterPosition(int position) {
        // With 2 headers and 5 wrapped items, positions 7 and above are footers.
        return (position >= (headerViews.size() + wrappedAdapter.getItemCount()));
    }

    private boolean isFooterType(int viewType) {
        return footerViews.indexOfKey(viewType) >= 0;
    }

    private boolean isHeaderPosition(int position) {
        return (position < headerViews.size());
    }

    private boolean isHeaderType(int viewType) {
        return headerViews.indexOfKey(viewType) >= 0;
    }

    public void addFooterView(View v) {
        // A view that is already present, compared by reference, is not added twice, but the list
        // is still redrawn.
        if (footerViews.indexOfValue(v) < 0) {
            footerViews.put(nextFooterKey++, v);
        }
        notifyDataSetChanged();
    }

    public void addHeaderView(View v) {
        if (headerViews.indexOfValue(v) < 0) {
            headerViews.put(nextHeaderKey++, v);
        }
        notifyDataSetChanged();
    }

    public void removeFooterView(View v) {
        int idx = footerViews.indexOfValue(v);
        if (idx < 0) {
            return;
        }
        footerViews.removeAt(idx);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View v) {
        int idx = headerViews.indexOfValue(v);
        if (idx < 0) {
            return;
        }
        headerViews.removeAt(idx);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + headerViews.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Keys are stored in ascending insertion order, so the header at position 1 is the
            // second one added.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // The footer index counts from the first footer. With 2 headers and 5 items, position
            // 7 maps to footer index 0.
            int key = position - headerViews.size() - wrappedAdapter.getItemCount();
            return footerViews.keyAt(key);
        } else {
            position -= headerViews.size();
            return wrappedAdapter.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as they are, so only wrapped rows are bound, after
        // subtracting the header count. With 2 headers, position 3 binds wrapped row 1.
        if(!isHeaderPosition(position) && !isFooterPosition(position)) {
            position -= headerViews.size();
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderType(viewType)) {
            View headerView = headerViews.get(viewType);
            return createStaticViewHolder(headerView);
        } else if (isFooterType(viewType)) {
            View footerView = footerViews.get(viewType);
            return createStaticViewHolder(footerView);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }
}
