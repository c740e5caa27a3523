/*
 * Binds bookmark groups, supplied through the items list of SimpleListAdapter, into rows of
 * item_bookmark_group that show the group name, a formatted item count and a thumbnail. Rows are
 * created from the inherited inflater and filled using the inherited context.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.BookmarkGroupListResponse;
import ca.fentator.homapp.utils.ImageLoader;

public class BookmarkGroupAdapter extends SimpleListAdapter<BookmarkGroupListResponse.DataBean> {

    public BookmarkGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkGroupListResponse.DataBean bookmarkGroup = items.get(position);
        BookmarkGroupViewHolder bookmarkGroupViewHolder = (BookmarkGroupViewHolder) holder;
        bookmarkGroupViewHolder.name.setText(bookmarkGroup.groupName);
        // The count is passed as a format argument to the bookmark_group_item_count string
        // resource, so the surrounding words come from resources; a listCount of 3 fills its
        // placeholder with 3.
        bookmarkGroupViewHolder.count.setText(context.getString(R.string.bookmark_group_item_count, bookmarkGroup.listCount));
        ImageLoader.loadImage(context, R.drawable.no_image_available_5x3, bookmarkGroup.thumbnail, bookmarkGroupViewHolder.icon, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkGroupViewHolder(inflater.inflate(R.layout.item_bookmark_group, parent, false));
    }

    /**
     * Looks up the icon, name, arrow and count views once, when the row is inflated.
     */
    private class BookmarkGroupViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        ImageView arrow;
        TextView count;

        public BookmarkGroupViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            arrow = itemView.findViewById(R.id.iv_arrow);
            count = itemView.findViewById(R.id.tv_count);
        }
    }
}
