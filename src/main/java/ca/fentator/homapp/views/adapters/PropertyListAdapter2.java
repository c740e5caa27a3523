/*
 * Overrides how the parent property-list adapter creates and binds listing rows, using a second
 * row layout with recommenders, open-house info, a recommended label and a price-change badge.
 * onCreateViewHolder builds a PropertyViewHolder only for view type 1 and defers to the parent for
 * others. onBindViewHolder likewise sends PropertyViewHolder to bindPropertyItem and everything
 * else to the parent. Binding reads inherited state: properties, hasHeader, both formats,
 * showPriceChange, showCachedIndicator, listingsType, selectionMode and the selection listener. A
 * row click stores its position in selectedPosition before launching PropertyDetailActivity for a
 * result.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.PropertyDetailActivity;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.utils.ImageLoader;

import app.locale.LocaleHelper;

import java.util.List;

/**
 * property list item with price, recommender and open house information.
 */
public class PropertyListAdapter2 extends PropertyListAdapter {

    public PropertyListAdapter2(Context context, List<Property> propertyList, boolean hasHeader) {
        super(context, propertyList, hasHeader);
    }

    /**
     * Each optional view has its visibility set on every branch, because recycled holders would
     * otherwise keep the previous listing's state.
     */
    private void bindPropertyItem(final PropertyViewHolder holder, int position) {
        Property p;
        // A header occupies position 0, so the data index is the position minus one.
        if (hasHeader) {
            p = properties.get(position - 1);
        } else {
            p = properties.get(position);
        }

        ImageLoader.loadImage(context, -1, p.photo_path, holder.coverImage);
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Address and city are joined with a bare comma, so "12 Main St" and "Toronto" give "12
        // Main St,Toronto".
        String address = p.address + "," + p.city;
        String price = "";
        // In the Chinese locale the price is divided by 10000f before chinesePriceFormat, so a
        // list_price of 1,250,000 becomes 125.0. Other locales format the full amount.
        if (LocaleHelper.isChineseSelected(context)) {
            price = String.format(context.getResources().getString(R.string.chinese_price_format), chinesePriceFormat.format(p.list_price / 10000f));
        } else {
            price = String.format(context.getResources().getString(R.string.property_price_format), priceFormat.format(p.list_price));
        }

        holder.addressText.setText(address);
        holder.brokerageText.setText(p.listing_brokerage);
        holder.priceText.setText(price);
        holder.bedRoomText.setText(context.getString(R.string.beds, p.bedrooms));
        holder.bathRoomText.setText(context.getString(R.string.baths, p.bathrooms));
        // The total floor area goes through priceFormat, the same as prices, before the size
        // template.
        holder.sizeText.setText(String.format(context.getResources().getString(R.string.property_size_format2), priceFormat.format(p.floor_area_total)));
        holder.houseTypeText.setText(p.type_of_dwelling);

        List<Property.RecommendInfoBean> recommendList = p.friend_reco_list;
        // A null or empty recommender list hides the whole layout. Otherwise the first entry fills
        // the main avatar and name. The second avatar and name show only when there are at least
        // two entries, and entries past the second are not shown.
        if (recommendList != null && recommendList.size() != 0) {
            holder.recommendLayout.setVisibility(View.VISIBLE);
            if (recommendList.size() >= 2) {
                Property.RecommendInfoBean info = recommendList.get(1);
                holder.avatar2Image.setVisibility(View.VISIBLE);
                holder.name2Text.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, R.drawable.icon_default_avatar, info.user_avatar, holder.avatar2Image, true);
                holder.name2Text.setText(info.display_name);
            } else {
                holder.avatar2Image.setVisibility(View.GONE);
                holder.name2Text.setVisibility(View.GONE);
            }
            Property.RecommendInfoBean info = recommendList.get(0);
            ImageLoader.loadImage(context, R.drawable.icon_default_avatar, info.user_avatar, holder.avatarImage, true);
            holder.nameText.setText(info.display_name);

        } else {
            holder.recommendLayout.setVisibility(View.GONE);
        }

        final Property clicked = p;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects moves since the row was
                // bound.
                selectedPosition = holder.getAdapterPosition();
                // The launch casts context to AppCompatActivity, so this adapter needs such an
                // activity as its context. Request code 9016 delivers the result to that
                // activity's onActivityResult.
                Intent intent = new Intent(context, PropertyDetailActivity.class);
                // Only the sysid, the show-price-change flag and the listings type are passed to
                // the detail screen.
                intent.putExtra("sysid_extra", clicked.sysid);
                intent.putExtra("is_show_price_change", showPriceChange);
                intent.putExtra("listings_type_extra", listingsType);
                ((AppCompatActivity) context).startActivityForResult(intent, 9016);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                // The listener is notified after navigation starts and receives the current
                // selectionMode.
                if (itemSelectionListener != null) {
                    itemSelectionListener.onItemSelected(selectionMode, clicked, holder.getAdapterPosition());
                }
            }
        });

        // The new label shows only when the cached indicator is off and new_result is exactly "Y".
        // A null or any other value hides it.
        if (showCachedIndicator) {
            holder.newLabel.setVisibility(View.GONE);
        } else {
            if (p.new_result != null) {
                if (p.new_result.equals("Y")) {
                    holder.newLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.newLabel.setVisibility(View.GONE);
                }
            } else {
                holder.newLabel.setVisibility(View.GONE);
            }
        }
        //add open_house_info
        if (TextUtils.isEmpty(p.open_house) || p.open_house.equals("N/A")) {
            // A null, empty or "N/A" open_house hides both the label and the date.
            holder.openLabel.setVisibility(View.GONE);
            holder.openDateText.setVisibility(View.GONE);
        } else {
            holder.openLabel.setVisibility(View.VISIBLE);
            holder.openDateText.setVisibility(View.VISIBLE);
            holder.openDateText.setText(p.open_house);
        }
        //add recommend label
        if ("recommended".equals(p.recommended)) {
            // Calling equals on the constant first means a null recommended value simply hides the
            // label.
            holder.recommendLabel.setVisibility(View.VISIBLE);
        } else {
            holder.recommendLabel.setVisibility(View.GONE);
        }

        //show the first price change only
        Property.ListPriceChangeLogBean priceChange = null;
        // Only the first change-log entry is considered, and the badge also needs showPriceChange
        // to be true.
        if (p.list_price_change_log != null && p.list_price_change_log.size() > 0) {
            priceChange = p.list_price_change_log.get(0);
        }
        if (priceChange == null || !showPriceChange) {
            holder.priceChangeText.setVisibility(View.GONE);
        } else {
            // "D" gives a "-" prefix with black text on green. Any other change_type gives "+"
            // with white on red. A null change_type throws here.
            boolean priceDown = priceChange.change_type.equals("D");
            String changeTypePrefix = priceDown ? "-" : "+";
            holder.priceChangeText.setText(changeTypePrefix + context.getString(R.string.price_format, priceFormat.format(priceChange.change_amount)));
            holder.priceChangeText.setVisibility(View.VISIBLE);
            holder.priceChangeText.setTextColor(context.getResources().getColor(priceDown ? R.color.colorBlack : R.color.colorWhite));
            holder.priceChangeText.setBackgroundColor(context.getResources().getColor(priceDown ? R.color.colorGreen : R.color.colorRed));
        }

        holder.viewCountText.setText(context.getString(R.string.views, priceFormat.format(p.view_count)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PropertyViewHolder) {
            bindPropertyItem((PropertyViewHolder) holder, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 gets the layout2 row. All other types are created by the parent.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.property_list_item_layout2, parent, false);
            return new PropertyViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }


    /**
     * Views are looked up once here, so binding only sets content. The outer adapter reads the
     * private fields directly because this is a nested class.
     */
    protected class PropertyViewHolder extends RecyclerView.ViewHolder {
        public PropertyViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            coverImage = itemView.findViewById(R.id.iv_cover);
            addressText = itemView.findViewById(R.id.tv_address);
            priceText = itemView.findViewById(R.id.tv_price);
            bedRoomText = itemView.findViewById(R.id.tv_bed_room);
            bathRoomText = itemView.findViewById(R.id.tv_bath_room);
            sizeText = itemView.findViewById(R.id.tv_size);
            houseTypeText = itemView.findViewById(R.id.tv_house_type);
            newLabel = itemView.findViewById(R.id.tv_new_label);
            openLabel = itemView.findViewById(R.id.tv_open_label);
            openDateText = itemView.findViewById(R.id.tv_open_date);
            recommendLayout = itemView.findViewById(R.id.ll_recommend_list);
            avatar2Image = itemView.findViewById(R.id.iv_avatar2);
            name2Text = itemView.findViewById(R.id.tv_name2);
            recommendLabel = itemView.findViewById(R.id.tv_recommend_label);
            viewCountText = itemView.findViewById(R.id.tv_view_count);
            priceChangeText = itemView.findViewById(R.id.tv_price_change);
            brokerageText = itemView.findViewById(R.id.tv_listing_brokerage);
        }

        private ImageView avatarImage;
        private TextView nameText;

        private ImageView coverImage;
        private TextView addressText;
        private TextView priceText;
        private TextView bedRoomText;
        private TextView bathRoomText;
        private TextView sizeText;
        private TextView brokerageText;

        private TextView houseTypeText;

        private TextView newLabel;
        private TextView openLabel;
        private TextView openDateText;
        private LinearLayout recommendLayout;
        private ImageView avatar2Image;
        private TextView name2Text;
        private TextView recommendLabel;
        private TextView viewCountText;
        private TextView priceChangeText;
    }
}
