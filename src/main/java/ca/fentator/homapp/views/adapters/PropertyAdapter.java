/*
 * Shows property listings as cards with photo, title, price and brokerage, and opens the detail
 * screen on tap. The adapter keeps the list given to its constructor and reads it by position,
 * taking each row's context from its item view. Price text depends on the chosen language, and the
 * tapped Property reaches PropertyDetailActivity as a sticky EventBus event rather than as an
 * intent extra.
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
import ca.fentator.homapp.activities.PropertyDetailActivity;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.PropertyViewHolder> {

    /**
     * The caller's list itself, not a copy; changes to it show only after the caller notifies the
     * adapter.
     */
    private List<Property> properties;

    public PropertyAdapter(List<Property> properties) {
        this.properties = properties;
    }

    @Override
    public void onBindViewHolder(PropertyViewHolder propertyItemViewHolder, int i) {
        final Property property = properties.get(i);
        Context context = propertyItemViewHolder.itemView.getContext();

        // City and sub-area are joined with no separator before being put into the title format.
        propertyItemViewHolder.title.setText(context.getResources()
                .getString(R.string.property_title_format, property.city + property.sub_area, property.type_of_dwelling));
        // With Chinese selected the price is shown in units of ten thousand with two decimals, so
        // a list_price of 1,250,000 becomes 125.00; otherwise the full number is shown with
        // grouping and no decimals, as 1,250,000.
        if (LocaleHelper.isChineseSelected(context)) {
            propertyItemViewHolder.price.setText(String.format(context.getResources().getString(R.string.chinese_price_format),
                    DecimalFormatter.createFormat("#,###,###.00").format(property.list_price / 10000f)));
        } else {
            propertyItemViewHolder.price.setText(String.format(context.getResources().getString(R.string.property_price_format),
                    DecimalFormatter.createFormat("#,###,###").format(property.list_price)));
        }
        propertyItemViewHolder.brokerage.setText(property.listing_brokerage);

        ImageLoader.loadImage(context,
                R.drawable.default_placeholder_snapshot_image,
                property.photo_path,
                propertyItemViewHolder.image);

        propertyItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted as sticky so EventBus keeps the event after posting for subscribers that
                // register later; the intent below carries no extras.
                EventBus.getDefault().postSticky(property);

                Intent intent = new Intent(context, PropertyDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public PropertyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PropertyViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.similar_property_layout, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    public static class PropertyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title, price, brokerage;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            image =  (ImageView) itemView.findViewById(R.id.property_image);
            title =  (TextView) itemView.findViewById(R.id.property_title);
            price =  (TextView) itemView.findViewById(R.id.property_price);
            brokerage =  (TextView) itemView.findViewById(R.id.property_brokerage);
        }
    }
}
