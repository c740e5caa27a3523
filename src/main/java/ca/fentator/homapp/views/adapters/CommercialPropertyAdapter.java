/*
 * Shows commercial property listings in a RecyclerView by filling the commercial item layout from
 * each DataListBean. HomeFeedAdapter supplies the shared state used here: inflater, context,
 * items, hasHeader and selectionListener. This class only creates its own holder type and binds
 * it. bindItem ignores any holder that isn't a CommercialViewHolder, and each bound row forwards
 * taps to the selection listener with the bean and position captured at bind time.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.CommercialPropertyListResponse;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.List;

public class CommercialPropertyAdapter extends HomeFeedAdapter<CommercialPropertyListResponse.DataListBean> {

    public CommercialPropertyAdapter(Context context,
                                     List<CommercialPropertyListResponse.DataListBean> commercialPropertyList,
                                     boolean hasHeader) {
        super(context, commercialPropertyList, hasHeader);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_commercial_property, parent, false);
        return new CommercialViewHolder(itemView);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommercialViewHolder) {
            bindPropertyItem((CommercialViewHolder)holder, position);
        }
    }

    /**
     * When hasHeader is set, adapter positions count a leading header row, so position 1 reads
     * items.get(0); without a header, position and index match.
     */
    private void bindPropertyItem(final CommercialViewHolder holder, final int position) {
        final CommercialPropertyListResponse.DataListBean bean;
        if (hasHeader) {
            bean = items.get(position - 1);
        } else {
            bean = items.get(position);
        }

        // A missing or empty album passes an empty URL along with the no-image drawable; otherwise
        // only the first album entry is used as the cover.
        if (bean.album_array == null || bean.album_array.size() == 0) {
            ImageLoader.loadImage(context, R.drawable.no_image_available_5x3,
                    "", holder.coverImage);
        } else {
            ImageLoader.loadImage(context, R.drawable.no_image_available_5x3,
                    bean.album_array.get(0), holder.coverImage);
        }
        holder.titleText.setText(bean.title);
        holder.termLengthText.setText(bean.term_length);
        // floor_area_total is an int turned into text for the area template, e.g. 1200 becomes
        // "1200".
        holder.sizeText.setText(context.getString(R.string.area_sf, Integer.toString(bean.floor_area_total)));
        holder.typeText.setText(bean.type);
        // roi is formatted with %s after a fixed "ROI " prefix, so a value of 6.5 shows as "ROI
        // 6.5".
        holder.roiText.setText(String.format("ROI %s", bean.roi));

        // The listener is set on every bind, replacing the one a recycled holder carried; a tap
        // does nothing while no selection listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionListener != null) {
                    selectionListener.onItemSelected(bean, position);
                }
            }
        });
    }

    /**
     * Looks up the six views once per inflated row so binding does not search the hierarchy again.
     */
    private static class CommercialViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView termLengthText;
        TextView sizeText;
        TextView typeText;
        TextView roiText;

        public CommercialViewHolder(View convertView) {
            super(convertView);
            coverImage = convertView.findViewById(R.id.cover_image);
            titleText = convertView.findViewById(R.id.title_text);
            termLengthText = convertView.findViewById(R.id.term_length_text);
            sizeText = convertView.findViewById(R.id.size_text);
            typeText = convertView.findViewById(R.id.type_text);
            roiText = convertView.findViewById(R.id.roi_text);
        }
    }
}
