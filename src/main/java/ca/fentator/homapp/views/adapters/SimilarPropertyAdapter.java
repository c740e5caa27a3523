/*
 * Shows similar assignment listings as cards that reuse similar_property_layout, filling in the
 * photo and a locale-dependent price. Tapping a card opens AssignmentDetailActivity for that
 * listing with its post id. The list given to the constructor is kept by reference, with null
 * replaced by an empty list.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.AssignmentDetailActivity;
import ca.fentator.homapp.models.AssignmentProperty;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SimilarPropertyAdapter extends RecyclerView.Adapter<SimilarPropertyAdapter.PropertyViewHolder> {
    private List<AssignmentProperty> properties;

    public SimilarPropertyAdapter(List<AssignmentProperty> properties) {
        if (properties == null)
            this.properties = new ArrayList<>();
        else
            this.properties = properties;
    }

    /**
     * The context comes from the row view, and it is used for the locale check, for resources and
     * for starting the activity.
     */
    public void onBindViewHolder(PropertyViewHolder propertyItemViewHolder, int position) {
        final AssignmentProperty property = properties.get(position);
        final Context context = propertyItemViewHolder.itemView.getContext();

        // When Chinese is selected, the price is divided by 10000 and printed with two decimals,
        // so 860,000 becomes 86.00. Otherwise it is shown whole with grouping separators as
        // 860,000. Each result is inserted into its string resource.
        if (LocaleHelper.isChineseSelected(context)) {
            // price shown in units of 10,000
            propertyItemViewHolder.price.setText(String.format(context.getResources().getString(R.string.chinese_price_format), DecimalFormatter.createFormat("#,###,###.00").format(property.list_price / 10000.0f)));
        } else {
            propertyItemViewHolder.price.setText(String.format(context.getResources().getString(R.string.property_price_format), DecimalFormatter.createFormat("#,###,###").format(property.list_price)));
        }

        ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, property.photo_path, propertyItemViewHolder.image);
        propertyItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AssignmentDetailActivity.class);
                // Concatenating with an empty string sends post_id as a String extra, so 42
                // becomes "42", and the receiver must read it with getStringExtra.
                intent.putExtra("post_id", "" + property.post_id);
                context.startActivity(intent);
            }
        });
    }

    public PropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PropertyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_property_layout, parent, false));
    }

    public int getItemCount() {
        return properties.size();
    }

    /**
     * Makes the same four lookups as PropertyAdapter2's holder, since both inflate
     * similar_property_layout; binding here sets the image, the price and the click handler.
     */
    public static class PropertyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView price;
        TextView brokerage;

        public PropertyViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.property_image);
            title = (TextView) itemView.findViewById(R.id.property_title);
            price = (TextView) itemView.findViewById(R.id.property_price);
            brokerage = (TextView) itemView.findViewById(R.id.property_brokerage);
        }
    }
}
