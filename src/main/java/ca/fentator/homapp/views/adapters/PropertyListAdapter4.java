/*
 * Feeds a RecyclerView of property assignment rows mixed with banner rows, an optional user header
 * at position 0 and one disclaimer footer after the last item. getItemViewType picks each row's
 * kind from the position, the header flag, the item's banner_id and the login state.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands each holder class to
 * its own bind method. While hasHeader is true, list index equals adapter position minus one, and
 * every bind and removal applies that offset. A property click records clickedPosition so that
 * removeClickedProperty can later drop that item.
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

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.AssignmentDetailActivity;
import ca.fentator.homapp.activities.LoginActivity;
import ca.fentator.homapp.activities.PhoneRegistrationActivity;
import ca.fentator.homapp.activities.PropertyDetailActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.chat.ui.activity.ChatRepairGuideActivity;
import ca.fentator.homapp.chat.ui.activity.ChatTransactionActivity;
import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.responses.AssignmentListResponse;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.DownloadDialog;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PropertyListAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called by the footer's browse-more button; it may stay null, and then the button does
     * nothing.
     */
    private BrowseMoreListener browseMoreListener;
    private Context context;
    /**
     * Created on the first click of a download banner and reused for later ones, with its alert
     * text, image and ID set again before each show.
     */
    private DownloadDialog downloadDialog;
    private String disclaimerText;

    /**
     * When true, adapter position 0 is the user header and each list item sits one position later.
     */
    private boolean hasHeader = false;
    private LayoutInflater layoutInflater;
    private String providedByText;
    private String copyrightLogoUrl;
    /**
     * Held by reference: the constructor and updateProperties adopt the caller's list, so
     * addProperties, clearProperties and both removals change that same list.
     */
    private List<AssignmentListResponse.AssignmentsBean> properties;
    private DecimalFormat priceFormat;
    private DecimalFormat integerFormat;
    private PropertyClickListener propertyClickListener;
    /**
     * Adapter position of the last property click, -1 until the first click.
     */
    private int clickedPosition = -1;
    /**
     * The footer shows its browse-more button only while the item count is above zero and below
     * this value, so at its default of 0 the button stays hidden.
     */
    private int browseMoreThreshold;
    /**
     * Today's new-result count for the logged-in header; when it is 0 the header shows
     * listingCount and todayListingCount instead.
     */
    private int todayResultCount = 0;
    private int listingCount = 0;
    private int todayListingCount = 0;

    /**
     * Row kinds returned by getItemViewType and matched in onCreateViewHolder; any other value
     * makes onCreateViewHolder throw.
     */
    private static final int VIEW_TYPE_PROPERTY = 1;
    private static final int VIEW_TYPE_NOT_LOGGED_IN = 2;
    private static final int VIEW_TYPE_LOGGED_IN = 3;
    private static final int VIEW_TYPE_BANNER = 4;
    private static final int VIEW_TYPE_DISCLAIMER = 5;


    public PropertyListAdapter4(Context context, List<AssignmentListResponse.AssignmentsBean> properties, boolean hasHeader) {
        this.context = context;
        // Footer texts and logo start from AppConfig, and the setters below can replace them
        // later.
        disclaimerText = AppConfig.getDisclaimerText();
        providedByText = AppConfig.getProvidedByText();
        copyrightLogoUrl = AppConfig.getCopyrightLogoUrl();
        browseMoreThreshold = 0;
        layoutInflater = LayoutInflater.from(context);
        this.properties = properties;
        this.hasHeader = hasHeader;

        // integerFormat is used for whole numbers (non-Chinese prices, floor area, view counts);
        // priceFormat is used only for the Chinese price in units of ten thousand.
        integerFormat = DecimalFormatter.createFormat("#,###,###");
        priceFormat = DecimalFormatter.createFormat("#,###,##0.00");
    }

    public void addProperties(List<AssignmentListResponse.AssignmentsBean> properties) {
        // A null list is ignored and causes no redraw.
        if (properties == null) {
            return;
        }

        this.properties.addAll(properties);
        notifyDataSetChanged();
    }

    public void clearProperties() {
        this.properties.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts list items only, without the header or footer rows.
     */
    public int getPropertyCount() {
        if (properties == null) {
            return 0;
        } else {
            return properties.size();
        }
    }

    /**
     * clickedPosition is the adapter position recorded on click, and it is mapped to a list index
     * using the header offset. It is never reset to -1 here, so a second call removes another element.
     */
    public void removeClickedProperty() {
        if (clickedPosition != -1) {
            // Example: with a header, a click recorded at adapter position 3 removes list index 2.
            properties.remove(hasHeader ? clickedPosition - 1 : clickedPosition);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes a banner from the end of the list, if there is one.
     *
     * @return <code>true</code> if a banner was found at the end of the list, <code>false</code> otherwise
     */
    public boolean removeTrailingBanner() {
        // An item counts as a banner when its banner_id is anything other than -1. No notify call
        // is made here, so the displayed rows change only when the caller triggers a redraw.
        if (properties != null && !properties.isEmpty() &&
                properties.get(properties.size() - 1).banner_id != -1) {

            properties.remove(properties.size() - 1);
            return true;
        }
        return false;
    }

    /**
     * These setters don't notify, unlike updateProperties, so the new value shows the next time
     * the footer is bound.
     */
    public void setCopyrightLogoUrl(String copyrightLogoUrl) {
        this.copyrightLogoUrl = copyrightLogoUrl;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    public void setBrowseMoreListener(BrowseMoreListener browseMoreListener) {
        this.browseMoreListener = browseMoreListener;
    }

    public void setPropertyClickListener(PropertyClickListener propertyClickListener) {
        this.propertyClickListener = propertyClickListener;
    }

    public void updateProperties(List<AssignmentListResponse.AssignmentsBean> properties, int todayResultsFound,
                                 int listingCount, int todayListingCount) {
        // A null list keeps the current items, but the three header counts are still replaced and
        // the whole view is redrawn.
        if (properties != null) {
            this.properties = properties;
        }
        this.todayResultCount = todayResultsFound;
        this.listingCount = listingCount;
        this.todayListingCount = todayListingCount;
        notifyDataSetChanged();
    }

    public void setProvidedByText(String providedByText) {
        this.providedByText = providedByText;
    }

    public void setBrowseMoreThreshold(int size) {
        browseMoreThreshold = size;
    }

    @Override
    public int getItemCount() {
        if (hasHeader) {
            // The count is one row per property, plus the trailing disclaimer, plus one header row.
            // Example: 5 properties with a header gives 7 rows, logged in or out.
            return properties.size() + 2;
        }

        // Without a header only the disclaimer row is added, so 5 properties give 6 rows.
        return properties.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            // Position 0 is always treated as a header row here, logged in or out. The
            // logged-out header uses VIEW_TYPE_NOT_LOGGED_IN.
            if (position == 0) {
                UserManager userManager = UserManager.getInstance();
                if (userManager.isLoggedIn()) {
                    return VIEW_TYPE_LOGGED_IN;
                } else {
                    return VIEW_TYPE_NOT_LOGGED_IN;
                }
            }

            // index is the list position behind this row.
            int index = position - 1;

            // The bounds check keeps the footer row from being read as an item, because the
            // footer's index equals properties.size(). Example: a header and 3 items give 5 rows;
            // position 4 has index 3, fails the check and, being getItemCount() - 1, becomes the
            // disclaimer.
            if (index <= properties.size() - 1 &&
                    properties.get(index).banner_id != -1) {
                return VIEW_TYPE_BANNER;
            }

            if (position == getItemCount() - 1) {
                return VIEW_TYPE_DISCLAIMER;
            } else {
                return VIEW_TYPE_PROPERTY;
            }
        }

        // Same checks without the offset: position equals list index, and position
        // properties.size() is the disclaimer.
        if (position <= properties.size() - 1 &&
                properties.get(position).banner_id != -1) {
            return VIEW_TYPE_BANNER;
        }

        if (position == getItemCount() - 1) {
            return VIEW_TYPE_DISCLAIMER;
        } else {
            return VIEW_TYPE_PROPERTY;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by the holder class that onCreateViewHolder chose from the view type.
        if (holder instanceof PropertyViewHolder) {
            bindPropertyItem((PropertyViewHolder) holder, position);
        } else if (holder instanceof LoggedOutUserViewHolder) {
            bindLoggedOutUser((LoggedOutUserViewHolder) holder);
        } else if (holder instanceof LoggedInUserViewHolder) {
            bindLoggedInUser((LoggedInUserViewHolder) holder);
        } else if (holder instanceof BannerViewHolder) {
            bindBannerItem((BannerViewHolder) holder, position);
        } else if (holder instanceof DisclaimerViewHolder) {
            bindDisclaimer((DisclaimerViewHolder) holder, position);
        }
    }

    private void bindBannerItem(BannerViewHolder bannerItemViewHolder, int position) {
        if (properties == null) {
            return;
        }

        final AssignmentListResponse.AssignmentsBean item;
        if (hasHeader) {
            // Same header offset as in getItemViewType, which already found a banner at this
            // index.
            item = properties.get(position - 1);
        } else {
            item = properties.get(position);
        }
        ImageLoader.loadImage(context, R.drawable.no_image_available_5x3, item.banner_image, bannerItemViewHolder.bannerImage);

        // banner_type selects the click action. A opens the property detail for the item's
        // mls_number with the ad flag set. W opens banner_url with ACTION_VIEW, D fills and shows
        // the download dialog, and launch_app_page opens an in-app screen by banner_app_page_name.
        // Each branch sets a fresh listener, which replaces any listener left on a recycled view.
        if (item.banner_type.equals("A")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PropertyDetailActivity.class);
                    intent.putExtra("mls_number_extra", item.mls_number);
                    intent.putExtra("is_ad_extra", true);

                    context.startActivity(intent);
                }
            });
        } else if (item.banner_type.equals("W")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty URL does nothing; a failure to start a viewer, such as no app
                        // handling the link, is caught and only printed.
                        if (TextUtils.isEmpty(item.banner_url)) {
                            return;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.banner_url));
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else if (item.banner_type.equals("D")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadDialog == null) {
                        downloadDialog = new DownloadDialog(context);
                    }
                    downloadDialog.setAlertText(item.download_alert_text);
                    downloadDialog.setImageUrl(item.download_image_url);
                    downloadDialog.setWechatId(item.download_wechat_id);
                    downloadDialog.show();
                }
            });
        } else if (item.banner_type.equals("launch_app_page")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(view -> {
                // Any other page name makes the click do nothing. transaction_qa needs a login, so
                // a logged-out user is sent to LoginActivity instead.
                if ("repair_qa".equals(item.banner_app_page_name)) {
                    ChatRepairGuideActivity.start(context);
                } else if ("transaction_qa".equals(item.banner_app_page_name)) {
                    if (UserManager.getInstance().isLoggedIn()) {
                        ChatTransactionActivity.start(context);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });
        } else {
            // This clears both listeners, so a recycled row keeps nothing from an earlier binding.
            bannerItemViewHolder.bannerImage.setOnLongClickListener(null);
            bannerItemViewHolder.bannerImage.setOnClickListener(null);
        }
    }

    private void bindDisclaimer(DisclaimerViewHolder holder, int position) {
        // Each text and the logo are set only when non-empty, so an empty value leaves whatever
        // the reused view already shows.
        if (!TextUtils.isEmpty(disclaimerText)) {
            holder.disclaimerTextView.setText(disclaimerText);
        }
        if (!TextUtils.isEmpty(providedByText)) {
            holder.providedByTextView.setText(providedByText);
        }
        if (!TextUtils.isEmpty(copyrightLogoUrl)) {
            ImageLoader.loadImage(context, -1, copyrightLogoUrl, holder.copyrightLogo);
        }

        // Example: a threshold of 20 with 12 items shows the button; 0 items, or 20 or more, hide
        // it.
        if (getPropertyCount() != 0 && getPropertyCount() < browseMoreThreshold) {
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
    }

    private void bindLoggedInUser(LoggedInUserViewHolder userItemViewHolder) {
        // A user is expected here, because this holder is only created when isLoggedIn() was true
        // in getItemViewType.
        UserResponse.UserInfo user = UserManager.getInstance().getUserInfo();
        userItemViewHolder.usernameText.setText(user.getDisplayName());
        if (todayResultCount != 0) {
            userItemViewHolder.newListingsText.setText(context.getString(R.string.user_new_listings_text, todayResultCount));
        } else {
            userItemViewHolder.newListingsText.setText(
                    context.getString(R.string.user_today_listings, listingCount, todayListingCount));
        }
        userItemViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageLoader.loadImage(context, R.drawable.ic_logo, "", userItemViewHolder.userImage, true);
        // The listings shortcut appears only when there are no items; it opens
        // PropertyListingsActivity with listings type 142.
        if (properties == null || properties.isEmpty()) {
            userItemViewHolder.mlsView.setVisibility(View.VISIBLE);
            userItemViewHolder.mlsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PropertyListingsActivity.class);
                    intent.putExtra("listings_type_extra", 142);
                    context.startActivity(intent);
                }
            });
        } else {
            userItemViewHolder.mlsView.setVisibility(View.GONE);
        }
        // The divider is made invisible, keeping its space, when the first row after the header is
        // a banner. It stays visible otherwise, including for an empty list.
        if(properties != null && properties.size() > 0) {
            if(properties.get(0).banner_id != -1) {
                userItemViewHolder.dottedDivider.setVisibility(View.INVISIBLE);
            } else {
                userItemViewHolder.dottedDivider.setVisibility(View.VISIBLE);
            }
        } else {
            userItemViewHolder.dottedDivider.setVisibility(View.VISIBLE);
        }
    }

    private void bindLoggedOutUser(LoggedOutUserViewHolder userItemViewHolder) {
        // The login and sign-up links open their screens; nothing here depends on the user or the
        // list.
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

    private void bindPropertyItem(final PropertyViewHolder holder, int position) {
        final AssignmentListResponse.AssignmentsBean assignmentsBean;

        if (hasHeader) {
            // Same header offset as in getItemViewType.
            assignmentsBean = properties.get(position - 1);
        } else {
            assignmentsBean = properties.get(position);
        }

        ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, assignmentsBean.photo_path, holder.propertyImage);

        String price;
        // In Chinese the price is shown in units of ten thousand with two decimals, so a
        // list_price of 850000 passes 85.0 to priceFormat. Otherwise the full amount goes through
        // integerFormat.
        if (LocaleHelper.isChineseSelected(context))
            price = String.format(context.getResources().getString(R.string.chinese_price_format), priceFormat.format(assignmentsBean.list_price / 10000.0f));
        else {
            price = String.format(context.getResources().getString(R.string.property_price_format), integerFormat.format(assignmentsBean.list_price));
        }
        // The title format receives the price string and the property type.
        holder.propertyTitle.setText(String.format(context.getResources().getString(R.string.property_title_format), price, assignmentsBean.type));

        holder.propertySize.setText(
                String.format(context.getResources().getString(R.string.property_size_format), integerFormat.format(assignmentsBean.floor_area_total), assignmentsBean.bedrooms, assignmentsBean.bathrooms));
        holder.remarksText.setText(assignmentsBean.area);
        holder.developerText.setText(assignmentsBean.title);
        holder.releaseDateText.setText(context.getString(R.string.release_date, assignmentsBean.release_date));

        final AssignmentListResponse.AssignmentsBean selectedBean = assignmentsBean;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // follows the row's current place after other inserts or removals.
                clickedPosition = holder.getAdapterPosition();
                // Posted as sticky, so a subscriber that registers after this call still receives
                // the item.
                EventBus.getDefault().postSticky(selectedBean);
                Intent intent = new Intent(context, AssignmentDetailActivity.class);
                // The context must be an AppCompatActivity here, since the detail screen is
                // started for a result with request code 9016 and a custom transition. The post_id
                // is passed as a string.
                intent.putExtra("post_id", "" + selectedBean.post_id);
                ((AppCompatActivity) context).startActivityForResult(intent, 9016);
                ((AppCompatActivity)context).overridePendingTransition(R.anim.activity_in,R.anim.activity_out);

                // The listener runs after the detail screen has been started.
                if (propertyClickListener != null) {
                    propertyClickListener.onPropertyClick(selectedBean, holder.getAdapterPosition());
                }
            }
        });

        holder.viewCountText.setText(context.getString(R.string.views, integerFormat.format(assignmentsBean.view_count)));
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to one layout and holder class, and getItemViewType returns only
        // these five values.
        if (viewType == VIEW_TYPE_PROPERTY) {
            View view = layoutInflater.inflate(R.layout.assignment_list_item_layout, parent, false);
            return new PropertyViewHolder(view);
        } else if (viewType == VIEW_TYPE_NOT_LOGGED_IN) {
            View view = layoutInflater.inflate(R.layout.not_logged_in_user_item_layout, parent, false);
            return new LoggedOutUserViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOGGED_IN) {
            View view = layoutInflater.inflate(R.layout.logged_in_user_item_layout, parent, false);
            return new LoggedInUserViewHolder(view);
        } else if (viewType == VIEW_TYPE_BANNER) {
            View view = layoutInflater.inflate(R.layout.banner_list_item, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == VIEW_TYPE_DISCLAIMER) {
            View view = layoutInflater.inflate(R.layout.item_disclaimer, parent, false);
            return new DisclaimerViewHolder(view);
        }

        throw new RuntimeException("No matching view type.");
    }

    /**
     * Receives the clicked item and its adapter position as read at click time.
     */
    public interface PropertyClickListener {
        void onPropertyClick(AssignmentListResponse.AssignmentsBean bean, int position);
    }

    public interface BrowseMoreListener {
        void onBrowseMoreClick();
    }

    /**
     * Each holder looks up its child views once when it is created, so binding only has to set
     * values.
     */
    private static class LoggedInUserViewHolder extends RecyclerView.ViewHolder {
        private TextView newListingsText;
        private ImageView userImage;
        private TextView usernameText;
        private RelativeLayout mlsView;
        private View dottedDivider;

        public LoggedInUserViewHolder(View itemView) {
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            usernameText = (TextView) itemView.findViewById(R.id.username_text);
            newListingsText = (TextView) itemView.findViewById(R.id.new_listings_text);
            mlsView = (RelativeLayout) itemView.findViewById(R.id.mls_view);
            dottedDivider = itemView.findViewById(R.id.dotted_divider);
        }
    }

    private static class DisclaimerViewHolder extends RecyclerView.ViewHolder {
        Button browseMoreButton; // BrowseMoreButton
        private TextView disclaimerTextView; // Disclaimer Text
        private TextView providedByTextView; // Provided By
        private ImageView copyrightLogo; // Logo

        public DisclaimerViewHolder(View itemView) {
            super(itemView);
            browseMoreButton = (Button) itemView.findViewById(R.id.browse_more_button);
            disclaimerTextView = (TextView) itemView.findViewById(R.id.disclaimer_text);
            providedByTextView = (TextView) itemView.findViewById(R.id.service_attribution_text);
            copyrightLogo = (ImageView) itemView.findViewById(R.id.copyright_logo);
        }
    }

    private static class LoggedOutUserViewHolder extends RecyclerView.ViewHolder {

        private TextView logInText;
        private TextView signUpText;

        public LoggedOutUserViewHolder(View itemView) {
            super(itemView);

            logInText = (TextView) itemView.findViewById(R.id.log_in_text);
            signUpText = (TextView) itemView.findViewById(R.id.sign_up_text);
        }
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerImage;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.banner_image);
        }
    }

    private static class PropertyViewHolder extends RecyclerView.ViewHolder {

        ImageView propertyImage;
        TextView propertyTitle;
        TextView propertySize;
        TextView remarksText;
        TextView developerText;
        TextView releaseDateText;
        TextView viewCountText;


        public PropertyViewHolder(View itemView) {
            super(itemView);
            propertyImage = (ImageView) itemView.findViewById(R.id.property_image);
            propertyTitle = (TextView) itemView.findViewById(R.id.property_title);
            propertySize = (TextView) itemView.findViewById(R.id.property_size);
            remarksText = (TextView) itemView.findViewById(R.id.remarks_text);
            developerText = (TextView) itemView.findViewById(R.id.developer);
            releaseDateText = (TextView) itemView.findViewById(R.id.release_date);
            viewCountText = (TextView) itemView.findViewById(R.id.view_count);
        }
    }
}
