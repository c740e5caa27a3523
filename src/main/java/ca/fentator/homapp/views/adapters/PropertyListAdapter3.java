/*
 * Feeds a RecyclerView of rental commercial listings mixed with banner rows, with an optional
 * header row on top and a footer row at the end. A single list holds both kinds of entry, and an
 * entry whose banner_id is not -1 is drawn as a banner. getItemViewType maps each adapter position
 * to a row type, onCreateViewHolder inflates the matching layout, and onBindViewHolder routes by
 * holder class to one bind method. With showHeader set, every list index sits one past its
 * position, so the bind methods and removeSelectedProperty subtract one. Text and threshold
 * setters only store values for later binds, while appendProperties, clearProperties and
 * setListingsSummary also rebind all rows.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.HomeStayDetailActivity;
import ca.fentator.homapp.activities.LoginActivity;
import ca.fentator.homapp.activities.PhoneRegistrationActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.chat.ui.activity.ChatRepairGuideActivity;
import ca.fentator.homapp.chat.ui.activity.ChatTransactionActivity;
import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.RentCommercialProperty;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.DownloadDialog;

import java.text.DecimalFormat;
import java.util.List;

public class PropertyListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type codes; getItemViewType returns them and onCreateViewHolder turns each back into a
     * layout.
     */
    private static final int VIEW_TYPE_PROPERTY = 1;
    private static final int VIEW_TYPE_GUEST = 2;
    private static final int VIEW_TYPE_USER = 3;
    private static final int VIEW_TYPE_BANNER = 4;
    private static final int VIEW_TYPE_DISCLAIMER = 5;
    /**
     * When true, adapter position 0 is the header row and list index i is drawn at position i + 1.
     */
    private boolean showHeader = false;
    private Context context;
    /**
     * Kept by reference, not copied, so appendProperties, clearProperties and the removal methods
     * change the caller's list object too.
     */
    private List<RentCommercialProperty> properties;
    private LayoutInflater inflater;
    private DecimalFormat priceFormat;
    private DecimalFormat integerFormat;
    /**
     * Adapter position of the last clicked property, or -1 when none has been clicked;
     * removeSelectedProperty maps it to a list index.
     */
    private int selectedPosition = -1;
    private PropertyClickListener propertyClickListener;
    /**
     * Set by setListingsSummary and shown only in the logged-in header row.
     */
    private int todayResultsCount = 0;
    private int listingCount = 0;
    private int todayListingCount = 0;

    /**
     * Start from AppConfig values; the matching setters replace them for later binds.
     */
    private String disclaimerText = AppConfig.getDisclaimerText();
    private String copyrightLogoUrl = AppConfig.getCopyrightLogoUrl();
    private String providedByText = AppConfig.getProvidedByText();

    /**
     * With the default 0 the browse-more button never shows, since the property count can't be
     * below zero.
     */
    private int browseMoreThreshold = 0;
    private BrowseMoreListener browseMoreListener;
    private DownloadDialog downloadDialog;

    public interface BrowseMoreListener {
        void onBrowseMore();
    }

    public interface PropertyClickListener {
        void onPropertyClick(RentCommercialProperty property, int position);
    }

    public PropertyListAdapter3(Context context, List<RentCommercialProperty> properties, boolean flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.properties = properties;
        showHeader = flag;
        integerFormat = DecimalFormatter.createFormat("#,###,###");
        priceFormat = DecimalFormatter.createFormat("#,###,###.00");
    }

    @Override
    public int getItemCount() {
        // When showHeader is set, the count is the list size plus header plus footer, so 3
        // properties give 5 rows, whether or not the user is logged in.
        if (showHeader) {
            return properties.size() + 2;
        } else {
            return properties.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with showHeader and 3 entries: position 0 is the header, positions 1 to 3 read
        // list indexes 0 to 2 and become banners or properties, and position 4 fails the index
        // bound and becomes the footer.
        if (showHeader) {
            if (position == 0) {
                UserManager userManager = UserManager.getInstance();
                // A guest gets the disclaimer type at the top, so that list shows the disclaimer
                // layout both at the top and at the bottom.
                return userManager.isLoggedIn() ? VIEW_TYPE_USER : VIEW_TYPE_DISCLAIMER;
            } else if (position - 1 <= properties.size() - 1 && properties.get(position - 1).banner_id != -1) {
                return VIEW_TYPE_BANNER;
            }

            if (position == getItemCount() - 1) {
                return VIEW_TYPE_DISCLAIMER;
            }

            return VIEW_TYPE_PROPERTY;
        } else {
             // Without the header, position equals list index; with 3 entries, positions 0 to 2
             // are entries and 3 is the footer, and on an empty list position 0 fails the bound
             // and becomes the footer.
             if (position <= properties.size() - 1 && properties.get(position).banner_id != -1) {
                return VIEW_TYPE_BANNER;
            }

            if (position == getItemCount() - 1) {
                return VIEW_TYPE_DISCLAIMER;
            }

            return VIEW_TYPE_PROPERTY;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class rather than by view type; only property, banner and
        // disclaimer binds need the position to find their data.
        if (holder instanceof PropertyViewHolder)
            bindPropertyItem((PropertyViewHolder)holder, position);
        else if (holder instanceof GuestViewHolder)
            bindGuestItem((GuestViewHolder)holder);
        else if (holder instanceof UserViewHolder)
            bindUserItem((UserViewHolder) holder);
        else if (holder instanceof BannerViewHolder)
            bindBannerItem((BannerViewHolder) holder, position);
        else if (holder instanceof DisclaimerViewHolder)
            bindDisclaimerItem((DisclaimerViewHolder) holder, position);
    }

    /**
     * Null or empty values are skipped, which leaves whatever the row view showed before, either
     * the layout default or a value from an earlier bind.
     */
    private void bindDisclaimerItem(DisclaimerViewHolder holder, int position) {
        if (!TextUtils.isEmpty(disclaimerText)) {
            holder.disclaimerText.setText(disclaimerText);
        }

        if (!TextUtils.isEmpty(providedByText)) {
            holder.attributionText.setText(providedByText);
        }

        if (!TextUtils.isEmpty(copyrightLogoUrl)) {
            ImageLoader.load(context, -1, copyrightLogoUrl, holder.copyrightLogo);
        }

        // The button shows only when the list is non-empty and shorter than the threshold: with a
        // threshold of 20, 12 entries show it, while 0 or 20 hide it. Banner entries count here
        // too, as they sit in the same list.
        if (getPropertyCount() != 0 && getPropertyCount() < browseMoreThreshold) {
            holder.browseMoreButton.setVisibility(View.VISIBLE);
            holder.browseMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at tap time, so one set after binding is still
                    // used; with none set the tap does nothing.
                    if (browseMoreListener != null) {
                        browseMoreListener.onBrowseMore();
                    }
                }
            });
        } else {
            holder.browseMoreButton.setVisibility(View.GONE);
        }
    }

    private void bindBannerItem(BannerViewHolder bannerItemViewHolder, int position) {
        if (properties == null) {
            return;
        }
        final RentCommercialProperty property;
        // Same one-row shift as in getItemViewType when the header is shown.
        if (showHeader) {
            property = properties.get(position - 1);
        } else {
            property = properties.get(position);
        }

        //show image
        ImageLoader.load(context, R.drawable.no_image_available_5x3, property.banner_image, bannerItemViewHolder.bannerImage);
        // banner_type picks the tap action; type A gets a listener that does nothing, which still
        // replaces any action left on a recycled view.
        if (property.banner_type.equals("A")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (property.banner_type.equals("W")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A missing URL makes the tap do nothing; any failure to parse or launch,
                        // such as no app being able to open the link, is printed and dropped so
                        // the tap can't crash the list.
                        if (TextUtils.isEmpty(property.banner_url)) return;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(property.banner_url));
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else if (property.banner_type.equals("D")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One dialog is built on the first tap and reused for every D banner; its
                    // text, image and id are refilled from the tapped banner each time.
                    if (downloadDialog == null) {
                        downloadDialog = new DownloadDialog(context);
                    }
                    downloadDialog.setAlertText(property.download_alert_text);
                    downloadDialog.setImageUrl(property.download_image_url);
                    downloadDialog.setWechatId(property.download_wechat_id);
                    downloadDialog.show();
                }
            });
        } else if (property.banner_type.equals("launch_app_page")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only these two page names do anything, so any other name leaves the tap a
                    // no-op. The transaction page needs a logged-in user, and a guest is sent to
                    // login instead.
                    if ("repair_qa".equals(property.banner_app_page_name)) {
                        ChatRepairGuideActivity.start(context);
                    } else if ("transaction_qa".equals(property.banner_app_page_name)) {
                        if (UserManager.getInstance().isLoggedIn()) {
                            ChatTransactionActivity.start(context);
                        } else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }

                    }
                }
            });
        } else {
            // The tap listener is cleared here, so a recycled view drops any tap listener it had
            // from an earlier banner.
            bannerItemViewHolder.bannerImage.setOnClickListener(null);
        }
    }

    private void bindUserItem(UserViewHolder userItemViewHolder) {
        // Bound only for the top row of a logged-in user, since getItemViewType returns the user
        // type only then.
        UserResponse.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        userItemViewHolder.usernameText.setText(userInfo.getDisplayName());
        // A nonzero todayResultsCount picks the new-listings message; at zero the row shows
        // listingCount and todayListingCount instead, so counts of 0, 150 and 7 show the totals
        // message with 150 and 7.
        if (todayResultsCount != 0) {
            userItemViewHolder.newListingsText.setText(context.getString(R.string.user_new_listings_text, todayResultsCount));
        } else {
            userItemViewHolder.newListingsText.setText(context.getString(
                R.string.user_today_listings, listingCount, todayListingCount));
        }
        userItemViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // User avatar icon
        ImageLoader.loadImage(context, R.drawable.ic_logo, "", userItemViewHolder.userImage, true);

        // The listings shortcut appears only when the list is null or empty; tapping it opens
        // PropertyListingsActivity with the listing type extra set to 142.
        if (properties != null && !properties.isEmpty()) {
            userItemViewHolder.mlsView.setVisibility(View.GONE);
        } else {
            userItemViewHolder.mlsView.setVisibility(View.VISIBLE);
            userItemViewHolder.mlsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PropertyListingsActivity.class);
                    intent.putExtra("listings_type_extra", 142);
                    context.startActivity(intent);
                }
            });
        }

        // The divider is hidden when a banner directly follows the user header
        if (properties != null && properties.size() > 0) {
            if (properties.get(0).banner_id != -1) {
                userItemViewHolder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                userItemViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            userItemViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void bindGuestItem(GuestViewHolder userItemViewHolder) {
        userItemViewHolder.logInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });

        userItemViewHolder.signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PhoneRegistrationActivity.class));
            }
        });

        userItemViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void bindPropertyItem(final PropertyViewHolder holder, final int position) {
        // Every text field and the image are set on each bind, so no value is left over from a
        // recycled row.
        final RentCommercialProperty property;
        if (showHeader) {
            property = properties.get(position - 1);
        } else {
            property = properties.get(position);
        }
        ImageLoader.load(context, R.drawable.default_placeholder_snapshot_image, property.photo_path, holder.propertyImage);
        String price;
        // A list_price of 0 shows the POR2 string instead of a number; other prices go through
        // integerFormat, built from the whole-number pattern.
        if (property.list_price == 0) {
            price = context.getResources().getString(R.string.POR2);

        } else {
            price = String.format(context.getResources().getString(R.string.property_price_format), integerFormat.format(property.list_price));
        }

        String rentalLength;
        // A rental_length of 0 uses the any-length text; otherwise the number is passed as a
        // string, so 12 fills the format as "12".
        if (property.rental_length == 0) {
            rentalLength = context.getString(R.string.any_rental_length);
        } else {
            rentalLength = context.getString(R.string.any_rental_length_format, property.rental_length + "");
        }

        holder.titleText.setText(property.title);
        holder.remarksText.setText(property.area);
        // Joins the formatted total floor area and commercial_type with " . " between them.
        holder.sizeText.setText(String.format(context.getResources().getString(R.string.property_sqft_format),
            integerFormat.format(property.floor_area_total)) + " . " + property.commercial_type);
        holder.priceText.setText(price);
        holder.rentalLengthText.setText(rentalLength);
        final RentCommercialProperty clickedProperty = property;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the holder's adapter position at tap time rather than the bound position,
                // so it stays right if rows moved since binding; removeSelectedProperty later
                // turns it into a list index.
                selectedPosition = holder.getAdapterPosition();
                Intent intent = new Intent(context, HomeStayDetailActivity.class);
                intent.putExtra("rent_commercial_property", clickedProperty);
                context.startActivity(intent);
                ((AppCompatActivity)context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                // The listener runs after the detail screen is started and gets the adapter
                // position, not the list index.
                if (propertyClickListener != null) {
                    propertyClickListener.onPropertyClick(clickedProperty, holder.getAdapterPosition());
                }
            }
        });

        holder.viewCountText.setText(context.getString(R.string.views, integerFormat.format(property.view_count)));
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PROPERTY) {
            View view = inflater.inflate(R.layout.rent_commercial_list_item_layout, parent, false);
            return new PropertyViewHolder(view);
        } else if (viewType == VIEW_TYPE_GUEST) {
            View view = inflater.inflate(R.layout.not_logged_in_user_item_layout, parent, false);
            return new GuestViewHolder(view);
        } else if (viewType == VIEW_TYPE_USER) {
            View view = inflater.inflate(R.layout.logged_in_user_item_layout, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == VIEW_TYPE_BANNER) {
            View view = inflater.inflate(R.layout.banner_list_item, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == VIEW_TYPE_DISCLAIMER) {
            View view = inflater.inflate(R.layout.item_disclaimer, parent, false);
            return new DisclaimerViewHolder(view);
        }
        // Reached for any view type code outside the five defined above.
        throw new RuntimeException("No matching view type.");
    }

    /**
     * A null list is ignored; otherwise the entries are added to the shared list object and all
     * rows are rebound.
     */
    public void appendProperties(List<RentCommercialProperty> moreProperties) {
        if (moreProperties == null) {
            return;
        }
        properties.addAll(moreProperties);
        notifyDataSetChanged();
    }

    public void clearProperties() {
        properties.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts banners as well as listings, and treats a null list as empty.
     */
    public int getPropertyCount() {
        return properties == null ? 0 : properties.size();
    }

    /**
     * selectedPosition is an adapter position, so with showHeader set it is one past the list
     * index of the tapped item. It is reset after removal, so calling this again removes nothing.
     */
    public void removeSelectedProperty() {
        if (selectedPosition != -1) {
            int index = showHeader ? selectedPosition - 1 : selectedPosition;
            selectedPosition = -1;
            properties.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the last entry only if it is a banner and returns whether it did; unlike the other
     * list changes, it makes no notify call.
     */
    public boolean removeTrailingBanner() {
        if (properties == null || properties.isEmpty() || properties.get(properties.size() - 1).banner_id == -1) {
            return false;
        }
        properties.remove(properties.size() - 1);
        return true;
    }

    /**
     * This setter and the text setters below only store the value; rows already bound keep the old
     * one until they are rebound.
     */
    public void setCopyrightLogoUrl(String copyrightLogoUrl) {
        this.copyrightLogoUrl = copyrightLogoUrl;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    public void setBrowseMoreListener(BrowseMoreListener listener) {
        this.browseMoreListener = listener;
    }

    public void setPropertyClickListener(PropertyClickListener listener) {
        this.propertyClickListener = listener;
    }

    /**
     * A null list keeps the current one, and a non-null list is taken by reference; the three
     * counts are always replaced, then all rows are rebound.
     */
    public void setListingsSummary(List<RentCommercialProperty> properties, int todayResultsCount,
                                   int listingCount, int todayListingCount) {
        if (properties != null) {
            this.properties = properties;
        }

        this.todayResultsCount = todayResultsCount;
        this.listingCount = listingCount;
        this.todayListingCount = todayListingCount;
        notifyDataSetChanged();
    }

    public void setProvidedByText(String providedByText) {
        this.providedByText = providedByText;
    }

    /**
     * Read by bindDisclaimerItem to decide whether the footer shows the browse-more button.
     */
    public void setBrowseMoreThreshold(int size) {
        browseMoreThreshold = size;
    }

    private static class PropertyViewHolder extends RecyclerView.ViewHolder {
        ImageView propertyImage;
        TextView titleText;
        TextView sizeText;
        TextView remarksText;
        TextView priceText;
        TextView rentalLengthText;
        TextView viewCountText;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            propertyImage = (ImageView) itemView.findViewById(R.id.property_image);
            titleText = (TextView) itemView.findViewById(R.id.property_title);
            sizeText = (TextView) itemView.findViewById(R.id.property_size);
            remarksText = (TextView) itemView.findViewById(R.id.remarks_text);
            priceText = (TextView) itemView.findViewById(R.id.property_price);
            rentalLengthText = (TextView) itemView.findViewById(R.id.rental_length);
            viewCountText = (TextView) itemView.findViewById(R.id.view_count);
        }
    }

    private static class GuestViewHolder extends RecyclerView.ViewHolder {
        private TextView logInText;
        private TextView signUpText;

        public GuestViewHolder(View itemView) {
            super(itemView);
            logInText = (TextView) itemView.findViewById(R.id.log_in_text);
            signUpText = (TextView) itemView.findViewById(R.id.sign_up_text);
        }
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextView usernameText;
        private TextView newListingsText;
        private RelativeLayout mlsView;
        private View dividerView;

        public UserViewHolder(View itemView) {
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            usernameText = (TextView) itemView.findViewById(R.id.username_text);
            newListingsText = (TextView) itemView.findViewById(R.id.new_listings_text);
            mlsView = (RelativeLayout)itemView.findViewById(R.id.mls_view);
            dividerView = itemView.findViewById(R.id.dotted_divider);
        }
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerImage;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.banner_image);
        }
    }

    private static class DisclaimerViewHolder extends RecyclerView.ViewHolder {
        private TextView disclaimerText;
        private TextView attributionText;
        private ImageView copyrightLogo;
        Button browseMoreButton;

        public DisclaimerViewHolder(View itemView) {
            super(itemView);

            browseMoreButton = (Button) itemView.findViewById(R.id.browse_more_button);
            disclaimerText = (TextView) itemView.findViewById(R.id.disclaimer_text);
            attributionText = (TextView) itemView.findViewById(R.id.service_attribution_text);
            copyrightLogo = (ImageView) itemView.findViewById(R.id.copyright_logo);
        }
    }
}
