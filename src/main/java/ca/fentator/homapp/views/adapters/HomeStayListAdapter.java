/*
 * Fills home-stay listing cards for the shared home-feed adapter, which supplies the item list,
 * header flag, inflater and formats. createItemViewHolder inflates one card layout, and bindItem
 * fills it from the matching HomeStayProperty: cover image, price text, a combined
 * meals-and-gender line, title, area, date and view count. A card click records its adapter
 * position in the inherited removePosition, opens HomeStayDetailActivity with the whole property,
 * and then notifies the inherited selection listener.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.HomeStayDetailActivity;
import ca.fentator.homapp.models.HomeStayProperty;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.ResourceStrings;

import java.util.List;

public class HomeStayListAdapter extends HomeFeedAdapter<HomeStayProperty> {

    public HomeStayListAdapter(Context context, List<HomeStayProperty> dataList, boolean hasHomeCard) {
        super(context, dataList, hasHomeCard);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeStayViewHolder(inflater.inflate(R.layout.home_stay_list_item_layout, parent, false));
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This method skips holders of any other type.
        if (holder instanceof HomeStayViewHolder) {
            bindHomeStayItem((HomeStayViewHolder) holder, position);
        }
    }

    private void bindHomeStayItem(final HomeStayViewHolder holder, int position) {
        final HomeStayProperty property;
        // A header takes adapter position 0, so the data index is one less than the position:
        // position 3 reads items[2].
        if (hasHeader) {
            // 有header时要特别处理下索引
            property = items.get(position - 1);
        } else {
            property = items.get(position);
        }

        // isEmpty covers both null and empty paths. If the album is also null or empty, cover
        // stays an empty string.
        if (TextUtils.isEmpty(property.photo_path)) {
            // 没有photo_path时使用相册的第一张图
            String cover = "";
            if (property.album_array != null && property.album_array.size() != 0) {
                cover = property.album_array.get(0);
            }
            ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, cover, holder.coverImage);
        } else {
            ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, property.photo_path, holder.coverImage);
        }
        String price = "";
        // A list_price of exactly 0 shows the POR2 string. Any other value is run through
        // priceFormat and placed into the property_price_format template.
        if (property.list_price == 0) {
            price = context.getResources().getString(R.string.POR2);
        } else {
            price = String.format(context.getResources().getString(R.string.property_price_format), priceFormat.format(property.list_price));
        }

        StringBuilder mealsAndGender = new StringBuilder();
        StringBuilder tag = new StringBuilder();
        List<String> meals = property.meals;
        // sizeText is built as the include prefix, then each meal translated by the resource name
        // "home_stay_<meal>" and joined with "/", then the meals suffix. With no meals, the
        // any-meals string is used instead. For ["breakfast","dinner"] the result is prefix +
        // breakfast text + "/" + dinner text + suffix.
        if (meals != null && meals.size() > 0) {
            mealsAndGender.append(context.getString(R.string.home_stay_include));

            for (int i = 0; i < property.meals.size(); i++) {
                String localKey = "home_stay_" + property.meals.get(i);
                mealsAndGender.append(ResourceStrings.getStringByName(context, localKey));

                // The slash goes only between items, so the last meal has none after it.
                if (i != (property.meals.size() - 1)) {
                    mealsAndGender.append("/");
                }
            }

            mealsAndGender.append(context.getString(R.string.home_stay_meals_suffix));

        } else {
            mealsAndGender.append(context.getString(R.string.home_stay_any_meals));
        }

        // The gender restriction is looked up by the resource name
        // "home_stay_<gender_restrictions>" and appended after a "." to the meals text.
        tag.append(ResourceStrings.getStringByName(context, ("home_stay_" + property.gender_restrictions)));
        mealsAndGender.append(".").append(tag.toString());

        holder.titleText.setText(property.title);
        holder.remarksText.setText(property.area);
        holder.sizeText.setText(mealsAndGender.toString());
        holder.priceText.setText(price);
        holder.rentalText.setText(property.available_date);

        // A final copy lets the anonymous click listener capture this property.
        final HomeStayProperty clicked = property;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from bind time, so it reflects any
                // moves since the card was bound.
                removePosition = holder.getAdapterPosition();
                Intent intent = new Intent(context, HomeStayDetailActivity.class);
                // The whole property goes in as an extra, which requires HomeStayProperty to be a
                // type that putExtra accepts, such as Serializable or Parcelable.
                intent.putExtra("home_stay_property", clicked);
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(clicked, holder.getAdapterPosition());
                }
            }
        });
        // The view count uses the same priceFormat as prices before it is placed into the views
        // template.
        holder.viewCountText.setText(context.getString(R.string.views, priceFormat.format(property.view_count)));
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private static class HomeStayViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView titleText;
        TextView sizeText;
        TextView remarksText;
        TextView priceText;
        TextView rentalText;
        TextView viewCountText;

        public HomeStayViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.property_image);
            titleText = itemView.findViewById(R.id.property_title);
            sizeText = itemView.findViewById(R.id.property_size);
            remarksText = itemView.findViewById(R.id.remarks_text);
            priceText = itemView.findViewById(R.id.property_price);
            rentalText = itemView.findViewById(R.id.rental_length);
            viewCountText = itemView.findViewById(R.id.view_count);
        }
    }
}
