/*
 * Shows a list of image addresses as thumbnails and opens a full image viewer on tap. It uses the
 * items, context and inflater fields inherited from SimpleListAdapter, binding each row to one
 * address string.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.ImageActivity;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.ArrayList;

public class ImageListAdapter extends SimpleListAdapter<String> {

    public ImageListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String url = items.get(position);
        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

        // While the address loads, the snapshot placeholder drawable is shown in the cell.
        ImageLoader.loadImage(
                context,
                R.drawable.default_placeholder_snapshot_image,
                url,
                imageViewHolder.imageView);

        // The whole address list and the tapped position go to ImageActivity under the
        // "image_list_key" and "selected_position_key" extras, so the viewer receives every image
        // and the index of the tapped one.
        imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pagerIntent = new Intent(context, ImageActivity.class);
                pagerIntent.putStringArrayListExtra(
                        "image_list_key",
                        (ArrayList<String>) items);
                pagerIntent.putExtra(
                        "selected_position_key",
                        position);
                context.startActivity(pagerIntent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View imageView = inflater.inflate(R.layout.item_repair_order_image, parent, false);
        return new ImageViewHolder(imageView);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

}
