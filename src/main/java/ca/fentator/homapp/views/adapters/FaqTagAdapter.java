/*
 * Shows a list of FAQ tag strings as clickable rows and passes the tapped tag's text to an
 * optional listener. setTags replaces the adapter's own copy of the list and redraws every row.
 * Each bound row gets a click handler that reports the tag at the position it was bound to.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;

import java.util.ArrayList;
import java.util.List;

public class FaqTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter owns this copy, filled only by setTags, so later edits to the caller's list do
     * not appear until setTags is called again.
     */
    private List<String> tagList = new ArrayList<>();
    private LayoutInflater inflater;
    private OnTagClickListener listener;

    public FaqTagAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is cleared before adding, so it holds exactly the new tags and nothing from the
     * previous set. A null argument throws from addAll.
     */
    public void setTags(List<String> tags) {
        tagList.clear();
        tagList.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates TagViewHolder.
        TagViewHolder viewHolder = (TagViewHolder) holder;
        viewHolder.tagText.setText(tagList.get(position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before a listener is set are ignored rather than failing.
                if (listener != null) {
                    listener.onTagClick(tagList.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder(inflater.inflate(R.layout.item_faq_tag, parent, false));
    }

    private static class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.tag_text);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}
