/*
 * Shows search suggestions as two-line rows, each backed by a pair of strings in which a null
 * first value hides the top line. The add methods append converted items, setResults replaces the
 * list, and each change redraws every row. When a search term is set, its first case-insensitive
 * match in the top line is drawn bold. A row click passes the row's pair and current position to
 * the listener.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Pair;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.LocationsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for two-line search results. Each pair holds an optional first line (first) and a second
 * line (second).
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * setResults adopts the caller's list, so clearResults and later appends change that list.
     */
    private List<Pair<String, String>> results;
    private String searchTerm = null;
    private SearchResultClickListener resultClickListener;

    public SearchResultsAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        results = new ArrayList<>();
    }

    public void addAddressListings(List<LocationsResponse.LocationAddressListings.AddressListing> addressListings) {
        for (LocationsResponse.LocationAddressListings.AddressListing listing : addressListings) {
            // The address goes on the first line and the city on the second.
            results.add(new Pair<>(listing.address, listing.city));
        }
        notifyDataSetChanged();
    }

    public void addListings(List<String> listings) {
        for (String s : listings) {
            // Plain strings go on the second line with a null first value, so their top line is
            // hidden.
            results.add(new Pair<String, String>(null, s));
        }

        notifyDataSetChanged();
    }

    public void setResults(List<Pair<String, String>> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    public void clearResults() {
        results.clear();
        notifyDataSetChanged();
    }

    public void setSearchTerm(String currentSearchTerm) {
        // No redraw is made here; the term applies to rows bound afterwards.
        this.searchTerm = currentSearchTerm;
    }

    public void setResultClickListener(SearchResultClickListener resultClickListener) {
        this.resultClickListener = resultClickListener;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Pair<String, String> result = results.get(position);

        final SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
        // Visibility is set in both branches because a recycled view may come from a row of the
        // other kind.
        if (result.first == null) {
            viewHolder.firstLineText.setVisibility(View.GONE);
        } else {
            viewHolder.firstLineText.setVisibility(View.VISIBLE);
            viewHolder.firstLineText.setText(result.first);
        }
        viewHolder.secondLineText.setText(result.second);

        // The pair is captured at bind time, while the position is read when the click happens.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultClickListener != null) {
                    resultClickListener.onResultClick(result, viewHolder.getAdapterPosition());
                }
            }
        });

        // Bold the search term in the first line of the result.
        if (!TextUtils.isEmpty(searchTerm) && !TextUtils.isEmpty(result.first)) {
            SpannableStringBuilder spanRange = new SpannableStringBuilder(result.first);
            // Example: first line "12 Main St" with term "main" gives start 3, so characters 3 to
            // 7 turn bold. With no match, the plain text set above stays.
            int start = result.first.toLowerCase().indexOf(searchTerm.toLowerCase());
            if (start > -1) {
                spanRange.setSpan(new StyleSpan(Typeface.BOLD), start, start + searchTerm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.firstLineText.setText(spanRange);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.search_result_list_item_layout, parent, false);
        return new SearchResultViewHolder(view);
    }

    public interface SearchResultClickListener {
        void onResultClick(Pair<String, String> result, int position);
    }

    private class SearchResultViewHolder extends RecyclerView.ViewHolder {
        TextView firstLineText;
        TextView secondLineText;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            firstLineText = (TextView) itemView.findViewById(R.id.first_line_text);
            secondLineText = (TextView) itemView.findViewById(R.id.second_line_text);
        }
    }
}
