/*
 * Fills house-service cards for the home-feed adapter: cover from the first business image, title,
 * remarks, view count and a row of feature tags. Each feature keyword is mapped to a color set and
 * a translated label through two maps built once in the constructor. Unknown keywords keep their
 * raw text and get a default color set. A card click records its adapter position in the inherited
 * removePosition and opens HouseServiceDetailActivity with the post id as text and the bean.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.HouseServiceDetailActivity;
import ca.fentator.homapp.models.responses.HouseServiceListResponse;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.CustomTagContainerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseServiceListAdapter extends HomeFeedAdapter<HouseServiceListResponse.DataListBean> {

    /**
     * Maps a keyword to the three-int color set passed for each tag to CustomTagContainerLayout.
     * Only "multilang" and "licensed" have entries.
     */
    private final Map<String, int[]> tagColors;
    /**
     * Maps a keyword to the string resource id of its displayed label, using the same two keys as
     * tagColors.
     */
    private final Map<String, Integer> tagLabels;

    public HouseServiceListAdapter(Context context, List<HouseServiceListResponse.DataListBean> dataList, boolean hasHomeCard) {
        super(context, dataList, hasHomeCard);
        tagColors = new HashMap<>();
        tagColors.put("multilang", new int[]{Color.TRANSPARENT, 0xFF3D80B4, 0xFF3D80B4});
        tagColors.put("licensed", new int[]{Color.TRANSPARENT, 0xFFE25534, 0xFFE25534});

        tagLabels = new HashMap<>();
        tagLabels.put("multilang", R.string.house_service_tag_multilang);
        tagLabels.put("licensed", R.string.house_service_tag_licensed);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceViewHolder(inflater.inflate(R.layout.item_house_service, parent, false));
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        //绑定点击。更新UI
        if (holder instanceof ServiceViewHolder) {
            bindServiceItem((ServiceViewHolder) holder, position);
        }
    }

    private void bindServiceItem(final ServiceViewHolder holder, int position) {
        final HouseServiceListResponse.DataListBean bean;
        // When a header is present the rows shift down by one, so position 1 maps to items[0].
        if (hasHeader) {
            bean = items.get(position - 1);
        } else {
            bean = items.get(position);
        }
        String cover = "";
        // With no images, cover stays an empty string and ImageLoader receives it together with
        // the placeholder drawable.
        if (bean.business_images_array != null && bean.business_images_array.size() != 0) {
            cover = bean.business_images_array.get(0);
        }
        ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, cover, holder.coverImage);

        holder.titleText.setText(bean.title);
        holder.remarksText.setText(bean.public_remarks);
        holder.viewCountText.setText(context.getString(R.string.views, priceFormat.format(bean.view_count)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePosition = holder.getAdapterPosition();
                // post_id is an int, so it is turned into text before being passed to the start
                // helper.
                HouseServiceDetailActivity.start(context, Integer.toString(bean.post_id), bean);
            }
        });

        // Both branches set the visibility because holders are recycled and would otherwise keep
        // the previous card's tag row.
        if (bean.features != null && bean.features.size() > 0) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            List<int[]> colors = new ArrayList<>();
            List<String> tags = new ArrayList<>();
            // colors and tags are filled in the same loop, so index i of each list describes the
            // same tag.
            for (int i = 0; i < bean.features.size(); i++) {
                // 使用API返回的keyword进行翻译
                String tag = bean.features.get(i);
                if (tagColors.containsKey(tag)) {
                    colors.add(tagColors.get(tag));
                } else {
                    // This is the fallback color set for any keyword missing from tagColors.
                    colors.add(new int[]{Color.TRANSPARENT, 0xFFFF9500, 0xFFFF9500});
                }

                if (tagLabels.containsKey(tag)) {
                    tags.add(context.getString(tagLabels.get(tag)));
                } else {
                    // A keyword with no label entry is shown untranslated, so "pets" appears as
                    // "pets".
                    tags.add(tag);
                }
            }

            holder.tagContainer.setTags(tags, colors);
        } else {
            holder.tagContainer.setVisibility(View.GONE);
        }
        holder.viewCountText.setText(context.getString(R.string.views, priceFormat.format(bean.view_count)));
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private static class ServiceViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView titleText;
        private TextView remarksText;
        private TextView viewCountText;
        private CustomTagContainerLayout tagContainer;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover_image);
            titleText = itemView.findViewById(R.id.title_text);
            remarksText = itemView.findViewById(R.id.remarks_text);
            viewCountText = itemView.findViewById(R.id.view_count);
            tagContainer = itemView.findViewById(R.id.feature_list_view);
        }
    }
}
