/*
 * Lists developments in a RecyclerView that mixes two row kinds from one list. Entries whose
 * banner_id is not -1 are drawn as banner images, and all others are drawn as development cards.
 * getItemViewType picks the holder type, and onBindViewHolder dispatches by holder class.
 * Development cards show a selling-status badge whose colour and label come from two maps keyed by
 * the same status strings, and they open a detail screen on tap. Banners either open a web link or
 * show a shared download dialog, depending on their banner type.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.DevelopmentDetailActivity;
import ca.fentator.homapp.models.Development;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.DownloadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevelopmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Development> developments;
    private static final int TYPE_DEVELOPMENT = 1;
    private static final int TYPE_BANNER = 2;
    private LayoutInflater inflater;
    /**
     * Localized badge texts keyed by the raw selling status, used when the selected language is
     * not English.
     */
    private Map<String, String> statusLabels;
    /**
     * Badge background colours as ARGB ints, keyed by the same status strings. A status missing
     * from this map hides the badge entirely.
     */
    private Map<String, Integer> statusColors;

    public DevelopmentAdapter(Context context) {
        this.context = context;
        developments = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        statusLabels = new HashMap<>();
        statusColors = new HashMap<>();

        statusLabels.put("Registration", "开放注册");
        statusLabels.put("Pending", "敬请期待");
        statusLabels.put("Selling", "正在热销");
        statusLabels.put("Sold Out", "现已售罄");
        statusLabels.put("Pre-viewing", "预售中");
        statusColors.put("Registration", 0xFF259B24);
        statusColors.put("Pending", 0xFFFF9800);
        statusColors.put("Selling", 0xFFE51C23);
        statusColors.put("Sold Out", 0xFF9E9E9E);
        statusColors.put("Pre-viewing", 0xFF4A90E2);
    }

    /**
     * Appends to the current list, so repeated calls add more entries. Call clearDevelopments
     * first to start over.
     */
    public void addDevelopments(List<Development> developments) {
        this.developments.addAll(developments);
        notifyDataSetChanged();
    }

    public void clearDevelopments() {
        developments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return developments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any banner_id other than -1 marks a banner row. The value -1 marks an ordinary
        // development.
        return developments.get(position).banner_id != -1 ? TYPE_BANNER
                : TYPE_DEVELOPMENT;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DevelopmentViewHolder) {
            bindDevelopment((DevelopmentViewHolder) holder, position);
        } else if (holder instanceof BannerViewHolder) {
            bindBanner((BannerViewHolder) holder, position);
        }
    }

    private void bindBanner(BannerViewHolder bannerItemViewHolder, int position) {
        if (this.developments == null) {
            return;
        }
        final Development development = this.developments.get(position);
        ImageLoader.load(context, R.drawable.no_image_available_5x3, development.banner_image,
                bannerItemViewHolder.bannerImage);
        // Banner type "W" opens banner_url in an external viewer, and "D" shows the download
        // dialog. Any other type leaves the image without a click action. Every branch sets or
        // clears the listener because holders are recycled between banners.
        if (development.banner_type.equals("W")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An empty URL makes the tap do nothing. Failures, such as no app being
                        // able to handle the link, are printed and otherwise ignored.
                        if (TextUtils.isEmpty(development.banner_url)) {
                            return;
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(development.banner_url));
                        context.startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (development.banner_type.equals("D")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One DownloadDialog is created on the first tap and reused for every "D"
                    // banner. Its text, image and WeChat id are therefore set again on each tap
                    // before it is shown.
                    if (dialog == null) {
                        dialog = new DownloadDialog(context);
                    }
                    dialog.setAlertText(development.download_alert_text);
                    dialog.setImageUrl(development.download_image_url);
                    dialog.setWechatId(development.download_wechat_id);
                    dialog.show();
                }
            });
        } else {
            // Clicks on other banner types are cleared here, so a recycled holder keeps no
            // click listener from an earlier bind.
            bannerItemViewHolder.bannerImage.setOnClickListener(null);
        }
    }

    /**
     * Shared by all banner rows of this adapter, and null until the first download banner is
     * tapped.
     */
    private DownloadDialog dialog;

    private void bindDevelopment(DevelopmentViewHolder developmentViewHolder, int position) {
        final Development development = this.developments.get(position);
        final Context itemContext = developmentViewHolder.itemView.getContext();
        developmentViewHolder.developerName.setText(development.title);
        developmentViewHolder.description.setText(development.description);

        developmentViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The badge is shown only for a non-empty status that has a colour entry, so the
        // statusColors.get unboxing below never meets null.
        if (TextUtils.isEmpty(development.selling_status) || !statusColors.containsKey(development.selling_status)) {
            developmentViewHolder.sellStatus.setVisibility(View.GONE);
        } else {
            developmentViewHolder.sellStatus.setVisibility(View.VISIBLE);
            developmentViewHolder.sellStatus.setBackgroundColor(statusColors.get(development.selling_status));
            // English keeps the raw status string as the label. Every other language uses the
            // mapped text from statusLabels.
            if (LocaleHelper.getSelectedLanguage(context).equals("en")) {
                developmentViewHolder.sellStatus.setText(development.selling_status);
            } else {
                developmentViewHolder.sellStatus.setText(statusLabels.get(development.selling_status));
            }
        }
        ImageLoader.load(context, R.drawable.no_image_available_5x3, development.image,
                developmentViewHolder.image);

        // Builds "#area #type " with a trailing space, skipping empty parts. For area "Downtown"
        // and type "Condo", the text is "#Downtown #Condo ".
        String tagsText = "";
        if (!TextUtils.isEmpty(development.area)) {
            tagsText = "#" + development.area + " ";
        }
        if (!TextUtils.isEmpty(development.type)) {
            tagsText += "#" + development.type + " ";
        }
        if (!TextUtils.isEmpty(tagsText)) {
            developmentViewHolder.tags.setText(tagsText);
        } else {
            // Setting the text to null when both parts are empty keeps a recycled holder from
            // showing an earlier row's tags.
            developmentViewHolder.tags.setText(null);
        }
        developmentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the row view's own context, and the whole
                // Development is passed as the "development" extra.
                Intent intent = new Intent(itemContext, DevelopmentDetailActivity.class);
                intent.putExtra("development", development);
                itemContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Development cards inflate with the parent's context, and banners use the adapter's
        // inflater. An unknown view type fails immediately with an exception.
        if (viewType == TYPE_DEVELOPMENT) {
            return new DevelopmentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.development_item_layout, parent, false));
        } else if (viewType == TYPE_BANNER) {
            View view = inflater.inflate(R.layout.banner_list_item, parent, false);
            return new BannerViewHolder(view);
        }
        throw new RuntimeException("No matching view type.");
    }

    public static class DevelopmentViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView developerName;
        TextView description;
        TextView tags;
        TextView sellStatus;

        public DevelopmentViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.new_construction_image);
            description = itemView.findViewById(R.id.development_description);
            developerName = itemView.findViewById(R.id.developer_name);
            tags = itemView.findViewById(R.id.tags);
            sellStatus = itemView.findViewById(R.id.sell_status_text);
        }
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerImage;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
        }
    }
}
