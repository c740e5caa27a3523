/*
 * Shows FAQ entries (question, answer, view count and tags) as rows of a HomeFeedAdapter, which
 * supplies the context, inflater, item list and hasHeader flag used here. For item rows the base
 * class calls createItemViewHolder and bindItem. Binding converts the adapter position to a list
 * index, fills the row, and opens the FAQ detail screen on tap.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.FAQDetailActivity;
import ca.fentator.homapp.models.responses.FAQListResponse;
import ca.fentator.homapp.views.CustomTagContainerLayout;

import java.util.List;

public class FaqListAdapter extends HomeFeedAdapter<FAQListResponse.DataListBean> {

    public FaqListAdapter(Context context, List<FAQListResponse.DataListBean> items, boolean hasHeader) {
        super(context, items, hasHeader);
    }

    private void bindFaqItem(final FaqViewHolder viewHolder, final int position) {
        final FAQListResponse.DataListBean bean;
        // With a header, adapter position 0 belongs to the header, so position 3 reads items index
        // 2; without one, positions and indices match.
        if (hasHeader) {
            bean = items.get(position - 1);
        } else {
            bean = items.get(position);
        }

        viewHolder.questionView.setText(bean.question);
        viewHolder.answerView.setText(bean.answer);
        // The count is converted to text and placed into the R.string.views template; for example,
        // 42 is passed in as "42".
        viewHolder.viewCountView.setText(context.getString(R.string.views, Integer.toString(bean.view_count)));

        viewHolder.tagsView.setTags(bean.tags);

        // Forces software rendering for this row's view, and it is set again on every bind.
        viewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the detail screen the post id as a string together with the whole bean.
                FAQDetailActivity.start(context, Integer.toString(bean.post_id),bean);
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof FaqViewHolder) {
            bindFaqItem((FaqViewHolder)holder, position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_faq, parent, false);
        return new FaqViewHolder(itemView);
    }

    /**
     * FAQ item view holder in the list
     */
    private static class FaqViewHolder extends RecyclerView.ViewHolder {

        private TextView questionView, answerView, viewCountView;
        private CustomTagContainerLayout tagsView;

        public FaqViewHolder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.question_text);
            answerView = (TextView) itemView.findViewById(R.id.answer_text);
            viewCountView = (TextView) itemView.findViewById(R.id.view_count_text);
            tagsView = (CustomTagContainerLayout) itemView.findViewById(R.id.tag_list_view);
        }
    }
}
