/*
 * Shows saved property filters as cards and supports two ways of picking them. In normal mode one
 * row, chosen from outside through setSelectedPosition, is highlighted with an overlay. In
 * selection mode clicks toggle rows in and out of a map keyed by position, allowing several picks.
 * Each card shows a 1-based title, the save date and a hashtag summary that buildFilterSummary
 * builds from the filter's PropertiesRequest, and every click is reported to the
 * FilterSelectionListener together with the current mode.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.utils.FilterUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class SavedFilterAdapter extends RecyclerView.Adapter<SavedFilterAdapter.SavedFilterViewHolder> {
    /**
     * The caller's list is stored as given, not copied.
     */
    private List<PropertiesRequest.PropertiesRequestBuilder> filters;
    private FilterSelectionListener listener;
    /**
     * Keyed by the adapter position captured when the row was bound; used only in selection mode
     * and emptied whenever the mode changes.
     */
    private HashMap<Integer, PropertiesRequest.PropertiesRequestBuilder> selectedFilters;
    private boolean selectionMode = false;
    /**
     * -1 means no row is highlighted in normal mode.
     */
    private int selectedPosition = -1;

    public SavedFilterAdapter(List<PropertiesRequest.PropertiesRequestBuilder> filters) {
        this.filters = filters;
        this.selectedFilters = new HashMap<>();
    }

    /**
     * The selection map is cleared both on entering and on leaving selection mode, so each new
     * multi-select starts empty.
     */
    public void setSelectionMode(boolean enable) {
        this.selectionMode = enable;
        selectedFilters.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so changes made by the caller decide which rows show as selected on
     * the next bind.
     */
    public HashMap<Integer, PropertiesRequest.PropertiesRequestBuilder> getSelectedFilters() {
        return selectedFilters;
    }

    public int getSelectedCount() {
        return selectedFilters.size();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(final SavedFilterViewHolder holder, int position) {
        final PropertiesRequest.PropertiesRequestBuilder filter = filters.get(position);
        final Context context = holder.itemView.getContext();
        // The title is 1-based: position 0 formats saved_filter_count with 1.
        holder.titleView.setText(context.getString(R.string.saved_filter_count, position + 1));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A new formatter is built on each bind; saveDate must be non-null to be formatted.
        holder.dateView.setText(simpleDateFormat.format(filter.saveDate));
        holder.tagsView.setText(buildFilterSummary(context, filter));
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Captured once per bind and reused by the click listener below as the selection key.
        final int adapterPosition = holder.getAdapterPosition();
        if (selectionMode) {
            // The overlay colour depends on the mode: colorSelectedFilter for multi-select rows,
            // colorAccentLighterTransparent for the single highlight.
            holder.overlayView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSelectedFilter));
            if (selectedFilters.containsKey(adapterPosition)) {
                holder.overlayView.setVisibility(View.VISIBLE);
            } else {
                holder.overlayView.setVisibility(View.GONE);
            }
        } else {
            holder.overlayView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentLighterTransparent));
            if (position == selectedPosition) {
                holder.overlayView.setVisibility(View.VISIBLE);
            } else {
                holder.overlayView.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a click toggles membership and this row's overlay directly,
                // without a rebind; in normal mode it only shows this row's overlay and leaves
                // selectedPosition and other rows alone until setSelectedPosition is called.
                if (selectionMode) {
                    if (selectedFilters.containsKey(adapterPosition)) {
                        selectedFilters.remove(adapterPosition);
                        holder.overlayView.setVisibility(View.GONE);
                    } else {
                        selectedFilters.put(adapterPosition, filter);
                        holder.overlayView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.overlayView.setVisibility(View.VISIBLE);
                }

                // The listener runs after the map was updated, so getSelectedCount already counts
                // this click.
                if (listener != null) {
                    listener.onFilterSelected(selectionMode, adapterPosition);
                }
            }
        });
    }

    @Override
    public SavedFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SavedFilterViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.saved_filter_list_item_layout, parent, false));
    }

    public void setFilters(List<PropertiesRequest.PropertiesRequestBuilder> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    public void setListener(FilterSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * A full redraw moves the single highlight to the new row; passing -1 removes it.
     */
    public void setSelectedPosition(int savedFilterPosition) {
        selectedPosition = savedFilterPosition;
        notifyDataSetChanged();
    }

    /**
     * Tags are added in fixed order: sort, area, type, built year, bedrooms, price, max then min
     * floor area, max then min lot size; null, empty or 0 values are skipped. E.g. sort "newest",
     * bedrooms 2 and nothing else gives "#newest   #" plus the bedrooms text and three spaces,
     * plus a price tag only if priceRangeText returns text for 0 and 0. The first five tags end
     * with three spaces, later ones with four.
     */
    public String buildFilterSummary(Context context, PropertiesRequest.PropertiesRequestBuilder builder) {
        String result = "";

        PropertiesRequest request = builder.createPropertiesRequest();
        if (!TextUtils.isEmpty(request.getSort())) {
            result += "#" + request.getSort() + "   ";
        }

        if (!TextUtils.isEmpty(request.getArea())) {
            result += "#" + request.getArea() + "   ";
        }

        if (!TextUtils.isEmpty(request.getType())) {
            result += "#" + request.getType() + "   ";
        }

        if (null != request.getBuiltYear() && request.getBuiltYear() != 0 && request.getBuiltYear() != 0) {
            result += "#" + context.getString(R.string.built_after, request.getBuiltYear()) + "   ";
        }

        if (null != request.getBedrooms() && request.getBedrooms() != 0 && request.getBedrooms() != 0) {
            result += "#" + context.getString(R.string.filter_bedrooms_format_text, request.getBedrooms()) + "   ";
        }

        // Null and 0 both become 0 before calling FilterUtils.priceRangeText with a fixed last
        // argument of 0; the tag is added only when the returned text is non-empty.
        String priceText = FilterUtils.priceRangeText(
                context,
                null == request.getPriceMin() || request.getPriceMin() == 0 ? 0 : request.getPriceMin(),
                null == request.getPriceMax() || request.getPriceMax() == 0 ? 0 : request.getPriceMax(),
                0);

        if (!TextUtils.isEmpty(priceText)) {
            result += "#" + priceText + "    ";
        }

        if (null != request.getFloorAreaMax() && request.getFloorAreaMax() != 0) {
            result += "#" + context.getString(R.string.size_smaller, request.getFloorAreaMax()) + "    ";
        }

        if (null != request.getFloorAreaMin() && request.getFloorAreaMin() != 0) {
            result += "#" + context.getString(R.string.size_larger, request.getFloorAreaMin())+ "    ";
        }

        if (null != request.getLotSizeMax() && request.getLotSizeMax() != 0) {
            result += "#" + context.getString(R.string.lot_size_smaller, request.getLotSizeMax()) + "    ";
        }

        if (null != request.getLotSizeMin() && request.getLotSizeMin() != 0) {
            result += "#" + context.getString(R.string.lot_size_larger, request.getLotSizeMin()) + "    ";
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Holds the four views of saved_filter_list_item_layout; overlayView is the highlight image
     * that binds and clicks show or hide.
     */
    public static class SavedFilterViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView tagsView;
        ImageView overlayView;

        public SavedFilterViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.saved_filter_title);
            dateView = (TextView) itemView.findViewById(R.id.saved_filter_date);
            tagsView = (TextView) itemView.findViewById(R.id.filter_tags);
            overlayView = (ImageView) itemView.findViewById(R.id.selected_overlay);
        }
    }

    /**
     * The first argument receives selectionMode at click time, the second the adapter position
     * captured at bind time.
     */
    public interface FilterSelectionListener {
        void onFilterSelected(boolean simpleMode, int position);
    }
}
