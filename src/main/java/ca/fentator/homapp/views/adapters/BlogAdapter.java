/*
 * Shows a list of blog posts, each row with an image, title, modified date and summary, and opens
 * the post in WebViewActivity when a row is tapped. The list passed to the constructor is held by
 * reference. addBlogs and clearBlogs change that list in place and then ask RecyclerView to rebind
 * everything. The last row also carries a footer, and setHasBrowseMoreItem decides whether its
 * button shows. A tap on that button reaches the listener registered through
 * setOnBrowseMoreListener, which is read at tap time, so it may be set after binding.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.WebViewActivity;
import ca.fentator.homapp.models.responses.BlogsResponse;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.List;

public class BlogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * This is the same list object the caller passed in, so changes made here are seen by the
     * caller, and changes the caller makes are seen here.
     */
    private List<BlogsResponse.Blog> blogs;

    /**
     * Read only when the last row is bound; false keeps the footer layout visible but hides its
     * button.
     */
    private boolean hasBrowseMoreItem = false;
    private OnBrowseMoreListener listener;

    public BlogAdapter(Context context, List<BlogsResponse.Blog> blogs) {
        inflater = LayoutInflater.from(context);
        this.blogs = blogs;
    }

    public void addBlogs(List<BlogsResponse.Blog> items) {
        blogs.addAll(items);
        notifyDataSetChanged();
    }

    public void clearBlogs() {
        blogs.clear();
        notifyDataSetChanged();
    }

    public void setHasBrowseMoreItem(boolean hasBrowseMoreItem) {
        this.hasBrowseMoreItem = hasBrowseMoreItem;
        // Only the last row holds the footer, so only that position is rebound; with ten blogs,
        // position 9 is refreshed.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setOnBrowseMoreListener(OnBrowseMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.news_item_layout, parent, false);
        return new BlogViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BlogsResponse.Blog blog = blogs.get(position);

        BlogViewHolder viewHolder = (BlogViewHolder) holder;
        final Context context = viewHolder.itemView.getContext();
        ImageLoader.loadImage(context, R.drawable.no_image_available_5x3, blog.post_media_url, viewHolder.image);
        viewHolder.title.setText(blog.post_title);
        viewHolder.published.setText(blog.post_modified);
        viewHolder.summary.setText(blog.post_content_summary);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The web view screen receives both the article URL to show and a separate URL for
                // sharing, under these two extra keys.
                intent.putExtra("blog_article_url", blog.article_url);
                intent.putExtra("blog_share_url", blog.share_url);
                context.startActivity(intent);
            }
        });

        // the "browse more" footer is attached to the last item only
        if (position == getItemCount() - 1) {
            // Visibility is set in both branches because holders are recycled: a row that was once
            // last would keep a visible footer unless this resets it.
            viewHolder.browseMoreLayout.setVisibility(View.VISIBLE);
            if (hasBrowseMoreItem) {
                viewHolder.browseMoreButton.setVisibility(View.VISIBLE);
                viewHolder.browseMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is checked on each tap rather than at bind time, so one set
                        // later still takes effect.
                        if (listener != null)
                            listener.onBrowseMore();
                    }
                });
            } else {
                viewHolder.browseMoreButton.setVisibility(View.GONE);
            }
        } else {
            viewHolder.browseMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the six views of news_item_layout once per inflated row, so binding does not repeat
     * the lookups.
     */
    private static class BlogViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView published;
        private TextView summary;
        private LinearLayout browseMoreLayout;
        private Button browseMoreButton;

        public BlogViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.news_item_image);
            title = (TextView) itemView.findViewById(R.id.news_item_title);
            published = (TextView) itemView.findViewById(R.id.news_item_published);
            summary = (TextView) itemView.findViewById(R.id.news_item_summary);
            browseMoreLayout = (LinearLayout) itemView.findViewById(R.id.browse_more_layout);
            browseMoreButton = (Button) itemView.findViewById(R.id.browse_more_button);
        }
    }

    /**
     * Callback for the footer button shown on the last row.
     */
    public interface OnBrowseMoreListener {
        void onBrowseMore();
    }
}
