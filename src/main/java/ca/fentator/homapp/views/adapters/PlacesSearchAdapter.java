/*
 * Lists place search predictions followed by one extra row that shows a logo layout. getItemCount
 * adds that row, getItemViewType marks the position equal to the prediction count as the logo, and
 * onBindViewHolder fills prediction rows and reports clicks through the inherited
 * itemClickListener.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.PoiListResponse;

public class PlacesSearchAdapter extends SimpleListAdapter<PoiListResponse.DataBean.PredictionsBean> {

    /**
     * The last position gets viewTypeLogo and every other position gets viewTypePoi.
     */
    private final int viewTypePoi = 0;
    private final int viewTypeLogo = 1;



    public PlacesSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Example: with 3 predictions, positions 0 to 2 are bound here, and position 3, the logo
        // row, is skipped because it has no data.
        if (position != items.size()) { //Poi item
            final PoiListResponse.DataBean.PredictionsBean prediction = items.get(position);
            if (viewHolder instanceof PlaceViewHolder) {

                PoiListResponse.DataBean.PredictionsBean.StructuredFormattingBean structuredFormatting = prediction.structuredFormatting;
                // A prediction without structured formatting gets no text or listener, so the row
                // keeps whatever its holder showed before.
                if (structuredFormatting != null) {
                    PlaceViewHolder placeViewHolder = (PlaceViewHolder) viewHolder;
                    placeViewHolder.addressNameText.setText(structuredFormatting.mainText);
                    placeViewHolder.addressDescText.setText(prediction.structuredFormatting.secondaryText);

                    // The click reports the prediction captured at bind time with this position,
                    // and only if a listener is set at click time.
                    placeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(prediction, position);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Any view type other than viewTypePoi gets the logo layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypePoi) {
            View view = inflater.inflate(R.layout.map_search_poi_item, parent, false);
            return new PlaceViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.map_search_logo_item, parent, false);
            return new LogoViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        //Add one more location for displaying logo
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() == position) {
            return viewTypeLogo;
        }

        return viewTypePoi;
    }

    private class LogoViewHolder extends RecyclerView.ViewHolder {
        public LogoViewHolder(View view) {
            super(view);
        }
    }

    private class PlaceViewHolder extends RecyclerView.ViewHolder {
        TextView addressNameText;
        TextView addressDescText;

        public PlaceViewHolder(View view) {
            super(view);

            addressNameText = (TextView) view.findViewById(R.id.tv_address_name);
            addressDescText = (TextView) view.findViewById(R.id.tv_address_desc);
        }
    }
}
