/*
 * Shows school catchment rows, with the last row also showing a footer that holds the disclaimer,
 * attribution and an optional browse-more button. onBindViewHolder fills each row from its School
 * entry and shows the footer only at the last position. Clicking a row posts the school as a
 * sticky EventBus event and then starts SchoolDetailActivity. The text setters only change what
 * the next bind of the last row shows.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.SchoolDetailActivity;
import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.models.responses.CatchmentResponse;
import ca.fentator.homapp.utils.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SchoolListAdapter extends RecyclerView.Adapter<SchoolListAdapter.SchoolViewHolder> {
    private final Context context;
    /**
     * Owned by the adapter; addSchools appends and clearSchools empties it, each followed by a
     * full redraw.
     */
    private List<CatchmentResponse.School> schools = new ArrayList<>();

    private String disclaimerText;
    /**
     * Read when the last row is bound; setShowBrowseMore redraws that row.
     */
    private boolean showBrowseMore = false;

    private SchoolBrowseMoreListener browseMoreListener;

    private String providedByText;

    public SchoolListAdapter(Context context) {
        this.context = context;
    }

    public void addSchools(List<CatchmentResponse.School> items) {
        schools.addAll(items);
        notifyDataSetChanged();
    }

    public void clearSchools() {
        schools.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SchoolViewHolder holder, int position) {
        final CatchmentResponse.School school = schools.get(position);
        final Context itemContext = holder.itemView.getContext();
        holder.rankingText.setText(String.valueOf(school.last_year_ranking_prov));
        holder.catchmentText.setText(school.school_name);
        // The heading names the province that CityManager returns at bind time.
        holder.headingText.setText(context.getString(R.string.ranking_in_bc, CityManager.getInstance().getProvinceAboutSchool()));
        holder.catchmentTypeText.setText(school.level + " / " + school.city);
        holder.listingCountText.setText(itemContext.getString(R.string.listings_in_catchment, school.listing_count));
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Holders are recycled, so the footer is set on every bind: shown and filled for the last
        // row, hidden otherwise. Example: with 5 schools only position 4 shows it.
        if (position == getItemCount() - 1) {

            holder.browseMoreLayout.setVisibility(View.VISIBLE);
            // Only null is skipped, so an empty string still replaces the text; a skipped value
            // leaves what the layout or an earlier bind set.
            if (disclaimerText != null) {
                holder.disclaimerText.setText(disclaimerText);
            }

            if (providedByText != null) {
                holder.attributionText.setText(providedByText);
            }
            if (showBrowseMore) {
                holder.browseMoreButton.setVisibility(View.VISIBLE);
                holder.browseMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (browseMoreListener != null) {
                            browseMoreListener.onBrowseMoreClick();
                        }
                    }
                });
            } else {
                holder.browseMoreButton.setVisibility(View.GONE);
            }
        } else {
            holder.browseMoreLayout.setVisibility(View.GONE);
        }

        // The listener captures this row's school, so each bind gives the holder a new one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hand the selected school to the detail screen through the event bus
                EventBus.getDefault().postSticky(school);
                // The sticky post comes before startActivity, and a sticky event stays available
                // to a subscriber that registers after it was posted.
                Intent intent = new Intent(itemContext, SchoolDetailActivity.class);
                itemContext.startActivity(intent);
            }
        });
    }

    /**
     * Each holder gets the adapter's context for its logo load.
     */
    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.school_list_item_layout, parent, false), context);
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    /**
     * Nothing is redrawn here; the text shows the next time the last row is bound.
     */
    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    /**
     * Redraws only the last row, the one that holds the button.
     */
    public void setShowBrowseMore(boolean hasBrowseMoreItem) {
        this.showBrowseMore = hasBrowseMoreItem;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setBrowseMoreListener(SchoolBrowseMoreListener listener) {
        this.browseMoreListener = listener;
    }

    public void setProvidedByText(String providedByText) {
        this.providedByText = providedByText;
    }

    /**
     * Every holder has the footer views; onBindViewHolder decides whether they are visible.
     */
    public static class SchoolViewHolder extends RecyclerView.ViewHolder {
        TextView catchmentText;
        TextView headingText;
        TextView catchmentTypeText;
        TextView listingCountText;
        TextView rankingText;

        LinearLayout browseMoreLayout;
        Button browseMoreButton;
        TextView disclaimerText;
        TextView attributionText;
        ImageView copyrightLogo;

        public SchoolViewHolder(View itemView, Context context) {
            super(itemView);

            catchmentText = (TextView) itemView.findViewById(R.id.catchment);
            headingText = (TextView) itemView.findViewById(R.id.heading);
            catchmentTypeText = (TextView) itemView.findViewById(R.id.catchment_type_area);
            listingCountText = (TextView) itemView.findViewById(R.id.catchment_listing_count);
            rankingText = (TextView) itemView.findViewById(R.id.ranking);

            browseMoreLayout = (LinearLayout) itemView.findViewById(R.id.browse_more_layout);
            browseMoreButton = (Button) itemView.findViewById(R.id.browse_more_button);
            disclaimerText = (TextView) itemView.findViewById(R.id.disclaimer_text);
            attributionText = (TextView) itemView.findViewById(R.id.service_attribution_text);
            copyrightLogo = (ImageView) itemView.findViewById(R.id.copyright_logo);
            // The service logo is loaded once when the holder is created, not on each bind, and
            // only when AppConfig has a non-empty URL.
            if (!TextUtils.isEmpty(AppConfig.getServiceLogoUrl())) {
                ImageLoader.load(context, -1, AppConfig.getServiceLogoUrl(), copyrightLogo);
            }
        }
    }

    public interface SchoolBrowseMoreListener {
        void onBrowseMoreClick();
    }
}
