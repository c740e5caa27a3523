/*
 * Shows listing cards with a photo, a title built from city, sub-area and dwelling type, a price
 * and the listing brokerage. Tapping a card opens PropertyDetailActivity for that listing. The
 * price format depends on whether LocaleHelper reports Chinese as selected. setProperties replaces
 * the contents of the held list and rebinds all rows.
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

import java.util.ArrayList;
import java.util.List;

public class PropertyAdapter2 extends RecyclerView.Adapter<PropertyAdapter2.PropertyViewHolder> {

    private List<Property> properties;

    /**
     * A null list becomes an empty one, so getItemCount and binding never see null; a non-null
     * list is kept by reference.
     */
    public PropertyAdapter2(List<Property> properties) {
        if (properties == null)
            this.properties = new ArrayList<>();
        else
            this.properties = properties;
    }

    public void onBindViewHolder(PropertyViewHolder propertyItemViewHolder, int position) {
        final Property property = properties.get(position);
        final Context context = propertyItemViewHolder.itemView.getContext();
        // The three fields are joined with single spaces, so city A, sub-area B and type C give "A
        // B C".
        propertyItemViewHolder.title.setText(String.format("%s %s %s", property.city, property.sub_area, property.type_of_dwelling));
        // When Chinese is selected, a list price of 1,250,000 is divided by 10000 and formatted
        // with two decimals as 125.00. Otherwise it is shown whole with grouping as 1,250,000. In
        // both cases the surrounding text comes from the chosen string resource.
        if (LocaleHelper.isChineseSelected(context)) {
            // price shown in units of 10,000
            propertyItemViewHolder.price.setText(String.format(context.getResources().getString(R.string.chinese_price_format), DecimalFormatter.createFormat("#,###,###.00").format(property.list_price / 10000.0f)));
        } else {
            propertyItemViewHolder.price.setText(String.format(context.getResources().getString(R.string.property_price_format), DecimalFormatter.createFormat("#,###,###").format(property.list_price)));
        }
        propertyItemViewHolder.brokerage.setText(property.listing_brokerage);
        ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, property.photo_path, propertyItemViewHolder.image);
        propertyItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PropertyDetailActivity.class);
                // The detail screen is given only the listing's sysid, under this extra key.
                intent.putExtra("sysid_extra", property.sysid);
                context.startActivity(intent);
            }
        });
    }

    public PropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PropertyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_property_layout, parent, false));
    }

    public void setProperties(List<Property> properties) {
        // The incoming list is copied before clearing, so passing the adapter's own list back in
        // does not empty it.
        List<Property> incoming = new ArrayList<>(properties);
        if (this.properties != null) {
            this.properties.clear();
        } else {
            this.properties = new ArrayList<>();
        }
        this.properties.addAll(incoming);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return properties.size();
    }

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
