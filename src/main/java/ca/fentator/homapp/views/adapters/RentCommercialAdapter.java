/*
 * Feeds a RecyclerView of commercial rental listings mixed with banner rows. An optional header
 * row at the top is the login prompt or the signed-in user, and the last row is always a
 * disclaimer. getItemViewType picks a row type from the position, the header offset and each
 * item's banner_id; onCreateViewHolder inflates the matching layout, and onBindViewHolder passes
 * the holder to a bind method for its class. Callers push data through updateListings, addListings
 * and clearListings, and footer texts and the browse-more threshold through setters. Tapping a
 * listing records its position so removeSelected can drop it later.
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
import ca.fentator.homapp.activities.LoginActivity;
import ca.fentator.homapp.activities.PhoneRegistrationActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.activities.RentCommercialDetailActivity;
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

public class RentCommercialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<RentCommercialProperty> properties;
    private DecimalFormat priceFormat;
    private DecimalFormat wholeNumberFormat;
    /**
     * When true, position 0 is the login or user row, and every list index sits one position below
     * its row.
     */
    private boolean hasHeaderView = false;
    /**
     * Adapter position of the last clicked listing, or -1 when nothing has been clicked. It is an
     * adapter position, not a list index, so removeSelected subtracts the header offset.
     */
    private int selectedPosition = -1;
    /**
     * Told about listing taps after the detail screen has been started.
     */
    private OnPropertyClickListener propertyClickListener;

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private static final int TYPE_PROPERTY = 1;
    private static final int TYPE_LOGIN = 2;
    private static final int TYPE_USER = 3;
    private static final int TYPE_BANNER = 4;
    private static final int TYPE_DISCLAIMER = 5;

    private OnBrowseMoreListener browseMoreListener;
    /**
     * Set only by updateListings and shown only in the user header row: newListingsCount when it
     * is nonzero, otherwise listingCount and todayListingCount.
     */
    private int newListingsCount = 0;
    private int listingCount = 0;
    private int todayListingCount = 0;
    /**
     * Footer values start from AppConfig and can be replaced through the setters; bindDisclaimer
     * leaves a view's text or logo unchanged when the value is empty or null.
     */
    private String disclaimerText = AppConfig.getDisclaimerText();
    private String providedByText = AppConfig.getProvidedByText();
    private String copyrightLogoUrl = AppConfig.getCopyrightLogoUrl();
    /**
     * With the default of 0 the browse-more button stays hidden, because any listing count is at
     * least 0.
     */
    private int browseMoreThreshold = 0;
    /**
     * Created on the first tap on a download banner and reused for later taps.
     */
    private DownloadDialog downloadDialog;

    /**
     * The list is held by reference, not copied, so addListings, clearListings and the remove
     * methods also change the caller's list.
     */
    public RentCommercialAdapter(Context context, List<RentCommercialProperty> properties, boolean includeHeader) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.properties = properties;
        this.hasHeaderView = includeHeader;
        // wholeNumberFormat formats the price, floor area and view count text in bindProperty.
        wholeNumberFormat = DecimalFormatter.createFormat("#,###,###");
        priceFormat = DecimalFormatter.createFormat("#,###,###.00");
    }

    /**
     * Holds the views of one listing row, looked up once when the holder is created.
     */
    private static class PropertyViewHolder extends RecyclerView.ViewHolder {
        ImageView propertyImage;
        TextView titleText;
        TextView sizeText;
        TextView remarksText;
        TextView priceText;
        TextView rentalLengthText;
        TextView viewCountText;

        public PropertyViewHolder(View view) {
            super(view);

            propertyImage = (ImageView) view.findViewById(R.id.property_image);
            titleText = (TextView) view.findViewById(R.id.property_title);
            sizeText = (TextView) view.findViewById(R.id.property_size);
            remarksText = (TextView) view.findViewById(R.id.remarks_text);
            priceText = (TextView) view.findViewById(R.id.property_price);
            rentalLengthText = (TextView) view.findViewById(R.id.rental_length);
            viewCountText = (TextView) view.findViewById(R.id.view_count);
        }
    }

    /**
     * Header row shown when no user is logged in, with links to log in and to sign up.
     */
    private static class LoginViewHolder extends RecyclerView.ViewHolder {
        private TextView logInText;
        private TextView signUpText;

        public LoginViewHolder(View view) {
            super(view);

            logInText = (TextView) view.findViewById(R.id.log_in_text);
            signUpText = (TextView) view.findViewById(R.id.sign_up_text);
        }
    }

    /**
     * Header row shown when a user is logged in, with name, avatar, listing counts, an entry view
     * that only appears when the list is empty, and a divider.
     */
    private static class UserViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mlsView;
        private ImageView avatarImage;
        private TextView userNameText;
        private TextView newListingsText;
        private View dottedDivider;

        public UserViewHolder(View view) {
            super(view);

            avatarImage = (ImageView) view.findViewById(R.id.user_image);
            userNameText = (TextView) view.findViewById(R.id.username_text);
            newListingsText = (TextView) view.findViewById(R.id.new_listings_text);
            mlsView = (RelativeLayout) view.findViewById(R.id.mls_view);
            dottedDivider = view.findViewById(R.id.dotted_divider);
        }
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerImage;

        public BannerViewHolder(View view) {
            super(view);

            bannerImage = (ImageView) view.findViewById(R.id.banner_image);
        }
    }

    private static class DisclaimerViewHolder extends RecyclerView.ViewHolder {
        Button browseMoreButton;
        private TextView disclaimerText;
        private TextView attributionText;
        private ImageView copyrightLogo;

        public DisclaimerViewHolder(View view) {
            super(view);

            browseMoreButton = (Button) view.findViewById(R.id.browse_more_button);
            disclaimerText = (TextView) view.findViewById(R.id.disclaimer_text);
            attributionText = (TextView) view.findViewById(R.id.service_attribution_text);
            copyrightLogo = (ImageView) view.findViewById(R.id.copyright_logo);
        }
    }

    /**
     * A null list keeps the current items, but the three counts are still replaced and every row
     * is redrawn; a non-null list replaces the stored list by reference.
     */
    public void updateListings(List<RentCommercialProperty> properties, int todayResultsFound, int totalListingCount, int todayListingCount) {
        if (properties != null) {
            this.properties = properties;
        }
        this.newListingsCount = todayResultsFound;
        this.listingCount = totalListingCount;
        this.todayListingCount = todayListingCount;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must be non-null and modifiable; a null argument returns
     * without a refresh.
     */
    public void addListings(List<RentCommercialProperty> properties) {
        if (properties == null) {
            return;
        }
        this.properties.addAll(properties);
        notifyDataSetChanged();
    }

    public void clearListings() {
        properties.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts listings and banners alike, but not the header or disclaimer rows; 0 when there is no
     * list.
     */
    public int getListingCount() {
        if (properties == null) {
            return 0;
        }
        return properties.size();
    }

    /**
     * Removes the clicked listing and resets selectedPosition. With a header, the selected position
     * is one past the list index, so the header offset is subtracted.
     */
    public void removeSelected() {
        // Example: with a header, tapping the third item records position 3, so index 2 is
        // removed.
        if (selectedPosition != -1) {
            properties.remove(hasHeaderView ? selectedPosition - 1 : selectedPosition);
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the last item only when it is a banner (banner_id not -1) and reports whether it
     * did; it does not call notifyDataSetChanged.
     */
    public boolean removeTrailingBanner() {
        if (properties == null || properties.isEmpty()) {
            return false;
        }

        if (properties.get(properties.size() - 1).banner_id != -1) {
            properties.remove(properties.size() - 1);
            return true;
        }

        return false;
    }

    public void setCopyrightLogoUrl(String copyrightLogoUrl) {
        this.copyrightLogoUrl = copyrightLogoUrl;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    public void setProvidedByText(String sourceText) {
        this.providedByText = sourceText;
    }

    public void setBrowseMoreThreshold(int threshold) {
        this.browseMoreThreshold = threshold;
    }

    /**
     * Adds one row for the disclaimer footer and one more for the header; for example, 3 items
     * give 5 rows with a header and 4 without.
     */
    @Override
    public int getItemCount() {
        if (hasHeaderView) {
            return properties.size() + 2;
        }
        return properties.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header and 3 items: position 0 is the header, positions 1 to 3 map to
        // indexes 0 to 2, and position 4 has index 3, past the list, so it becomes the disclaimer.
        if (hasHeaderView) {
            // When logged out, row 0 is the login row; when logged in, it is the user row.
            if (position == 0) {
                UserManager userManager = UserManager.getInstance();
                return userManager.isLoggedIn()? TYPE_USER:TYPE_LOGIN;
            } else {
                int index = position - 1;
                // The bounds check comes first, so the disclaimer position never reads past the
                // list; an item whose banner_id is not -1 is shown as a banner, any other item as
                // a listing.
                if (index <= properties.size() - 1 && properties.get(index).banner_id != -1) {
                    return TYPE_BANNER;
                } else if (position == getItemCount() - 1) {
                    return TYPE_DISCLAIMER;
                } else {
                    return TYPE_PROPERTY;
                }
            }
        } else {
            // Same rule without the offset: the position is the list index, and the position after
            // the last item is the disclaimer.
            if (position <= properties.size() - 1 && properties.get(position).banner_id != -1) {
                return TYPE_BANNER;
            } else if (position == getItemCount() - 1) {
                return TYPE_DISCLAIMER;
            } else {
                return TYPE_PROPERTY;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each layout is inflated into the parent with attachToRoot false, so RecyclerView
        // attaches the row itself and the parent's layout params apply.
        if (viewType == TYPE_PROPERTY) {
            View anchorLayout = inflater.inflate(R.layout.rent_commercial_list_item_layout, viewGroup, false);
            return new PropertyViewHolder(anchorLayout);
        } else if (viewType == TYPE_LOGIN) {
            View logInLayout = inflater.inflate(R.layout.not_logged_in_user_item_layout, viewGroup, false);
            return new LoginViewHolder(logInLayout);
        } else if (viewType == TYPE_USER) {
            View userLayout = inflater.inflate(R.layout.logged_in_user_item_layout, viewGroup, false);
            return new UserViewHolder(userLayout);
        } else if (viewType == TYPE_BANNER) {
            View userLayout = inflater.inflate(R.layout.banner_list_item, viewGroup, false);
            return new BannerViewHolder(userLayout);
        } else if (viewType == TYPE_DISCLAIMER) {
            View userLayout = inflater.inflate(R.layout.item_disclaimer, viewGroup, false);
            return new DisclaimerViewHolder(userLayout);
        } else {
            throw new RuntimeException("No matching view type.");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Picks the bind method from the holder's class, which matches the view type chosen for
        // the position.
        if (viewHolder instanceof PropertyViewHolder) {
            bindProperty((PropertyViewHolder)viewHolder, position);
        } else if (viewHolder instanceof LoginViewHolder) {
            bindLogin((LoginViewHolder)viewHolder);
        } else if (viewHolder instanceof UserViewHolder) {
            bindUser((UserViewHolder)viewHolder);
        } else if (viewHolder instanceof BannerViewHolder) {
            bindBanner((BannerViewHolder)viewHolder, position);
        } else if (viewHolder instanceof DisclaimerViewHolder) {
            bindDisclaimer((DisclaimerViewHolder)viewHolder, position);
        }
    }

    private void bindProperty(final PropertyViewHolder propertyViewHolder, int position) {
        final RentCommercialProperty currentProperty;

        // Undoes the header offset so the row at position 1 shows list index 0.
        if (hasHeaderView) {
            currentProperty = properties.get(position - 1);
        } else {
            currentProperty = properties.get(position);
        }

        String photoPath = currentProperty.photo_path;
        ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, photoPath, propertyViewHolder.propertyImage);

        String price;
        // A list_price of 0 shows the POR2 string instead of a formatted amount.
        if (currentProperty.list_price == 0) {
            price = context.getResources().getString(R.string.POR2);
        } else {
            price = String.format(
                    context.getResources().getString(R.string.property_price_format), wholeNumberFormat.format(currentProperty.list_price));
        }

        String rentalLength;

        // A rental_length of 0 shows the any-length text; otherwise the number is turned into a
        // string and put into the length format.
        if (currentProperty.rental_length == 0) {
            rentalLength = context.getString(R.string.any_rental_length);
        } else {
            rentalLength = context.getString(R.string.any_rental_length_format, "" + currentProperty.rental_length);
        }

        propertyViewHolder.titleText.setText(currentProperty.title);
        propertyViewHolder.remarksText.setText(currentProperty.area);
        String propertySize = context.getResources().getString(R.string.property_sqft_format, wholeNumberFormat.format(currentProperty.floor_area_total));
        // Joins the formatted floor area and the commercial type with " . ".
        propertyViewHolder.sizeText.setText(propertySize + " . " + currentProperty.commercial_type);
        propertyViewHolder.priceText.setText(price);
        propertyViewHolder.rentalLengthText.setText(rentalLength);

        propertyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than at bind time, so it stays
                // correct after rows above have moved; removeSelected uses it to find the item.
                selectedPosition = propertyViewHolder.getAdapterPosition();
                // Opens the detail screen with the listing as an extra, then applies the custom
                // transition; the cast on the next step requires context to be an
                // AppCompatActivity, or the tap throws ClassCastException.
                Intent intent = new Intent(context, RentCommercialDetailActivity.class);
                intent.putExtra("rent_commercial_property", currentProperty);
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                if (propertyClickListener != null) {
                    propertyClickListener.onPropertyClick(currentProperty, propertyViewHolder.getAdapterPosition());
                }
            }
        });

        propertyViewHolder.viewCountText.setText(context.getString(R.string.views, wholeNumberFormat.format(currentProperty.view_count)));
        propertyViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Both links start their screens straight from context; this row is bound only when
     * getItemViewType found no logged-in user.
     */
    private void bindLogin(LoginViewHolder loginViewHolder) {
        loginViewHolder.logInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });

        loginViewHolder.signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PhoneRegistrationActivity.class));
            }
        });

        loginViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void bindUser(UserViewHolder userViewHolder) {
        UserManager userManager = UserManager.getInstance();
        // This row is bound only when getItemViewType found a logged-in user, so the user info is
        // read from UserManager on each bind.
        UserResponse.UserInfo userInfo = userManager.getUserInfo();
        userViewHolder.userNameText.setText(userInfo.getDisplayName());
        // A nonzero new-listings count takes priority; otherwise the total and today's counts are
        // shown together.
        if (newListingsCount != 0){
            userViewHolder.newListingsText.setText(context.getString(
                    R.string.user_new_listings_text, newListingsCount));
        } else {
            userViewHolder.newListingsText.setText(context.getString(
                    R.string.user_today_listings, listingCount, todayListingCount));
        }
        userViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageLoader.loadImage(context, R.drawable.ic_logo, "", userViewHolder.avatarImage, true);
        // The entry view is hidden whenever there are items and shown only for an empty or missing
        // list, where tapping it opens PropertyListingsActivity with a listings-type extra.
        if(properties != null && !properties.isEmpty()){
            userViewHolder.mlsView.setVisibility(View.GONE);

        }else{
            userViewHolder.mlsView.setVisibility(View.VISIBLE);
            userViewHolder.mlsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PropertyListingsActivity.class);
                    intent.putExtra("listings_type_extra", 142);
                    context.startActivity(intent);
                }
            });
        }
        // The divider is kept in the layout but made invisible when the first item below the
        // header is a banner; with no items it stays visible.
        if (properties != null && properties.size() > 0) {
            if (properties.get(0).banner_id != -1) {
                userViewHolder.dottedDivider.setVisibility(View.INVISIBLE);
            } else {
                userViewHolder.dottedDivider.setVisibility(View.VISIBLE);
            }
        } else {
            userViewHolder.dottedDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the item with the same header offset as bindProperty; getItemViewType sends only items
     * whose banner_id is not -1 here.
     */
    private void bindBanner(BannerViewHolder bannerItemViewHolder, int position) {
        if (properties == null) {
            return;
        }

        final RentCommercialProperty currentProperty;

        if (hasHeaderView) {
            currentProperty = properties.get(position - 1);
        } else {
            currentProperty = properties.get(position);
        }
        ImageLoader.loadImage(context, R.drawable.no_image_available_5x3, currentProperty.banner_image, bannerItemViewHolder.bannerImage);
        // banner_type picks what a tap does, and each branch sets its own click listener, so a
        // recycled view does not keep the action of the banner it showed before.
        if (currentProperty.banner_type.equals("A")){
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (currentProperty.banner_type.equals("W")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A banner with an empty URL does nothing; errors from starting the
                        // viewer, such as no app that can open the URL, are caught and printed.
                        if (TextUtils.isEmpty(currentProperty.banner_url)) {
                            return;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(currentProperty.banner_url));
                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (currentProperty.banner_type.equals("D")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The single dialog is filled again with this banner's text, image and id
                    // before each show.
                    if (downloadDialog == null){
                        downloadDialog = new DownloadDialog(context);
                    }
                    downloadDialog.setAlertText(currentProperty.download_alert_text);
                    downloadDialog.setImageUrl(currentProperty.download_image_url);
                    downloadDialog.setWechatId(currentProperty.download_wechat_id);
                    downloadDialog.show();
                }
            });
        } else if (currentProperty.banner_type.equals("launch_app_page")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page name picks the chat screen; the transaction chat needs a logged-in
                    // user and opens the login screen otherwise, and any other name does nothing.
                    if ("repair_qa".equals(currentProperty.banner_app_page_name)) {
                        ChatRepairGuideActivity.start(context);
                    } else if ("transaction_qa".equals(currentProperty.banner_app_page_name)) {
                        if (UserManager.getInstance().isLoggedIn()) {
                            ChatTransactionActivity.start(context);
                        } else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    }
                }
            });
        } else {
            // This clears the click and long-click listeners set earlier on a recycled view.
            bannerItemViewHolder.bannerImage.setOnClickListener(null);
            bannerItemViewHolder.bannerImage.setOnLongClickListener(null);
        }
    }

    /**
     * Empty or null footer values leave whatever text or logo the view already shows.
     */
    private void bindDisclaimer(DisclaimerViewHolder disclaimerViewHolder, int position) {
        if (!TextUtils.isEmpty(disclaimerText)) {
            disclaimerViewHolder.disclaimerText.setText(disclaimerText);
        }

        if (!TextUtils.isEmpty(providedByText)) {
            disclaimerViewHolder.attributionText.setText(providedByText);
        }

        if (!TextUtils.isEmpty(copyrightLogoUrl)) {
            ImageLoader.loadImage(context, -1, copyrightLogoUrl, disclaimerViewHolder.copyrightLogo);
        }

        // Example with a threshold of 20: 12 items show the button, while 0 items or 20 or more
        // hide it; getListingCount counts banners too.
        if ((getListingCount() == 0) || (getListingCount() >= browseMoreThreshold)) {
            disclaimerViewHolder.browseMoreButton.setVisibility(View.GONE);
        } else {
            disclaimerViewHolder.browseMoreButton.setVisibility(View.VISIBLE);
            disclaimerViewHolder.browseMoreButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap with no listener set does nothing.
                            if (browseMoreListener != null) {
                                browseMoreListener.onBrowseMore();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Called when the browse-more button in the footer is tapped.
     */
    public interface OnBrowseMoreListener {
        public void onBrowseMore();
    }

    public void setBrowseMoreListener(OnBrowseMoreListener listener) {
        browseMoreListener = listener;
    }

    public void setPropertyClickListener(OnPropertyClickListener propertyClickListener) {
        this.propertyClickListener = propertyClickListener;
    }

    /**
     * Receives the tapped listing and its adapter position, which counts the header row when there
     * is one.
     */
    public interface OnPropertyClickListener {
        void onPropertyClick(RentCommercialProperty property, int position);
    }
}
