/*
 * Drives a RecyclerView feed that mixes listing rows, bound by a subclass, with banner rows, an
 * optional header row whose form depends on the login state, and one disclaimer row at the end.
 * getItemViewType works out each position's row kind from hasHeader, the login state and each
 * entry's banner_id. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches on the holder's class, passing plain listing rows to the subclass's bindItem. The
 * items list, listing counts, texts, threshold and listeners are shared state set through the
 * public methods. The list-changing methods and setListingsSummary call notifyDataSetChanged,
 * while the text and threshold setters only take effect at the next bind.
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

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.LoginActivity;
import ca.fentator.homapp.activities.PhoneRegistrationActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.BannerItem;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.DownloadDialog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Subclasses supply createItemViewHolder and bindItem for listing rows. An entry whose banner_id
 * is -1 becomes a listing row, and any other id makes it a banner row.
 */
public abstract class HomeFeedAdapter<T extends BannerItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType and matched by onCreateViewHolder; the values only
     * need to differ from each other.
     */
    private static final int viewTypeItem = 1;
    private static final int viewTypeLoggedOut = 2;
    private static final int viewTypeLoggedIn = 3;
    private static final int viewTypeBanner = 4;
    private static final int viewTypeDisclaimer = 5;
    /**
     * Entries in display order, banners included. The constructor keeps the caller's list itself,
     * so addItems, clearItems and removeSelected change that list too, until setListingsSummary
     * switches to another list.
     */
    protected List<T> items;
    /**
     * Index into items that removeSelected removes; -1 means nothing is selected.
     */
    protected int removePosition;
    protected SelectionListener selectionListener;
    protected String disclaimerText;
    protected BrowseMoreListener browseMoreListener;
    protected String providedByText;
    /**
     * When set, position 0 is the header row and every entry moves down by one position.
     */
    protected boolean hasHeader;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * In the user header a non-zero newListingsCount wins; listingCount and todayListingCount are
     * shown only when it is 0. All three are set by setListingsSummary.
     */
    protected int newListingsCount = 0;
    protected int listingCount = 0, todayListingCount = 0;
    /**
     * The disclaimer row shows its browse-more button only when the list is non-empty and shorter
     * than this value, so while it stays 0 the button stays hidden.
     */
    protected int browseMoreThreshold = 0;

    /**
     * Protected so subclasses can format prices with it.
     */
    protected DecimalFormat priceFormat;

    private String serviceLogoUrl;
    /**
     * Created on the first download-banner click and reused afterwards; each click overwrites its
     * alert text, image URL and id.
     */
    protected DownloadDialog detailDialog;

    /**
     * Disclaimer, attribution and logo values start from AppConfig and can be replaced through the
     * setters before rows are bound.
     */
    public HomeFeedAdapter(Context context, List<T> dataList, boolean hasHeaderView) {
        this.disclaimerText = AppConfig.getDisclaimerText();
        this.providedByText = AppConfig.getProvidedByText();
        this.serviceLogoUrl = AppConfig.getServiceLogoUrl();

        this.hasHeader = false;
        this.removePosition = -1;

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.items = dataList;
        this.hasHeader = hasHeaderView;

        this.priceFormat = DecimalFormatter.createFormat("#,###,###");
    }

    /**
     * Listing rows are built by the subclass; any view type other than the five constants throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            return createItemViewHolder(parent, viewType);
        } else if (viewType == viewTypeLoggedOut) {
            View view = inflater.inflate(R.layout.not_logged_in_user_item_layout, parent, false);
            return new LoginViewHolder(view);
        } else if (viewType == viewTypeLoggedIn) {
            View view = inflater.inflate(R.layout.logged_in_user_item_layout, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == viewTypeBanner) {
            View view = inflater.inflate(R.layout.banner_list_item, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == viewTypeDisclaimer) {
            View view = inflater.inflate(R.layout.item_disclaimer, parent, false);
            return new DisclaimerViewHolder(view);
        }

        throw new RuntimeException("No matching view type.");
    }

    /**
     * Dispatches on the holder's class rather than on the view type. Any holder that is not one of
     * the four private kinds goes to bindItem with the raw adapter position, which still counts
     * the header row when hasHeader is set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoginViewHolder) {
            bindLoginItem(((LoginViewHolder) holder));
        } else if (holder instanceof UserViewHolder) {
            bindUserItem(((UserViewHolder) holder));
        } else if (holder instanceof BannerViewHolder) {
            bindBannerItem(((BannerViewHolder) holder), position);
        } else if (holder instanceof DisclaimerViewHolder) {
            bindDisclaimer(((DisclaimerViewHolder) holder), position);
        } else {
            bindItem(holder, position);
        }
    }

    /**
     * Only called for viewTypeItem, so viewType is always that value here.
     */
    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * position is the adapter position, so with a header the entry is items.get(position - 1), the
     * same offset bindBannerItem uses.
     */
    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * Banner positions map back to entries the same way getItemViewType does: with a header,
     * position 3 reads items.get(2). Each branch sets its own listener, so a recycled holder does
     * not keep the click action of the banner it showed before.
     */
    private void bindBannerItem(BannerViewHolder bannerItemViewHolder, int position) {
        if (items == null) {
            return;
        }

        final T item;
        if (hasHeader) {
            item = items.get(position - 1);
        } else {
            item = items.get(position);
        }
        //load image
        ImageLoader.load(context, R.drawable.no_image_available_5x3, item.banner_image, bannerItemViewHolder.bannerImage);
        // Type A gets a listener with an empty body, which still replaces any earlier listener on
        // the image.
        if (item.banner_type.equals("A")) {
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (item.banner_type.equals("W")) {
            // Type W opens banner_url with an ACTION_VIEW intent. A null or empty URL does
            // nothing, and an exception from parsing or starting the activity is caught, so the
            // click ends without effect.
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (TextUtils.isEmpty(item.banner_url)) {
                            return;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.banner_url));
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
        } else if (item.banner_type.equals("D")) {
            // Type D fills the shared detailDialog from this banner's fields just before showing
            // it, so the dialog shows the banner clicked last.
            bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailDialog == null) {
                        detailDialog = new DownloadDialog(context);
                    }
                    detailDialog.setAlertText(item.download_alert_text);
                    detailDialog.setImageUrl(item.download_image_url);
                    detailDialog.setWechatId(item.download_wechat_id);
                    detailDialog.show();
                }
            });

        } else {
            // Unknown banner types have no click action, so any click listener left over from a
            // recycled holder is cleared.
            bannerItemViewHolder.bannerImage.setOnClickListener(null);
        }
    }

    /**
     * Each text and the logo are set only when non-empty; otherwise the view keeps what the layout
     * or an earlier bind put there.
     */
    private void bindDisclaimer(DisclaimerViewHolder holder, int position) {
        if (!TextUtils.isEmpty(this.disclaimerText)) {
            holder.disclaimerText.setText(disclaimerText);
        }

        if (!TextUtils.isEmpty(providedByText)) {
            holder.attributionText.setText(providedByText);
        }

        if (!TextUtils.isEmpty(serviceLogoUrl)) {
            ImageLoader.load(context, -1, serviceLogoUrl, holder.copyrightLogo);
        }

        // Example: with browseMoreThreshold 20, 12 entries show the button, while 0 or 20 entries
        // hide it. Banner entries count too. The listener checks browseMoreListener at click time.
        if (getListingCount() != 0 && getListingCount() < browseMoreThreshold) {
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

    /**
     * Example: with a header and 3 entries where only the second is a banner, positions 0 to 4 are
     * header, item, banner, item and disclaimer. The banner test runs before the disclaimer test,
     * but the last position is one past the end of items, so it fails the bounds check and falls
     * through to the disclaimer.
     */
    @Override
    public int getItemViewType(int position) {
        // Row order with a header is: header (user or login), items, disclaimer.
        // getItemCount adds the header row whenever hasHeader is set.
        if (hasHeader) {
            // The first position holds the user header when logged in
            if (position == 0) {
                // The login state is read on each call rather than stored in the adapter.
                if (UserManager.getInstance().isLoggedIn()) {
                    return viewTypeLoggedIn;
                }
                // When logged out the header row offers log in and sign up.
                return viewTypeLoggedOut;
            }

            // Entry index for this position; at the last position it equals items.size(), which
            // the bounds check excludes.
            int listPosition = position - 1;
            if (listPosition <= items.size() - 1 && items.get(listPosition).banner_id != -1) {
                return viewTypeBanner;
            }

            if (position == getItemCount() - 1) {
                return viewTypeDisclaimer;
            }

            return viewTypeItem;
        } else {
            // Same tests without the header offset: with 3 entries, position 3 is the disclaimer.
            if (position <= items.size() - 1 && items.get(position).banner_id != -1) {
                return viewTypeBanner;
            }

            if (position == getItemCount() - 1) {
                return viewTypeDisclaimer;
            }

            return viewTypeItem;
        }
    }

    /**
     * getItemViewType picks this row only when UserManager reports a logged-in user, and the row
     * shows that user's display name.
     */
    private void bindUserItem(UserViewHolder userItemViewHolder) {
        UserResponse.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        userItemViewHolder.usernameText.setText(userInfo.getDisplayName());
        // Example: newListingsCount 5 shows the new-listings string with 5; with 0, the string
        // built from listingCount and todayListingCount is shown instead.
        if (newListingsCount != 0) {
            userItemViewHolder.newListingsText.setText(context.getString(R.string.user_new_listings_text, newListingsCount));
        } else {
            userItemViewHolder.newListingsText.setText(context.getString(R.string.user_today_listings, listingCount, todayListingCount));
        }

        userItemViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageLoader.loadImage(context, R.drawable.ic_logo, "", userItemViewHolder.userImage, true);

        // With no entries the listings shortcut is shown, and its click opens
        // PropertyListingsActivity with a listings_type_extra of 142.
        if (items != null && !items.isEmpty()) {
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

        /*Hide the dotted divider when the first item is a banner*/
        if (items != null && items.size() > 0) {
            // INVISIBLE hides the divider but keeps its space in the layout.
            if (items.get(0).banner_id != -1) {
                userItemViewHolder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                userItemViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            userItemViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both links are given fresh listeners on every bind, opening LoginActivity and
     * PhoneRegistrationActivity.
     */
    private void bindLoginItem(LoginViewHolder userItemViewHolder) {
        userItemViewHolder.logInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });

        userItemViewHolder.signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhoneRegistrationActivity.class);
                context.startActivity(intent);
            }
        });

        userItemViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Appends to the current list and redraws every row; a null list is ignored.
     */
    public void addItems(List<T> property) {
        if (property == null) {
            return;
        }

        items.addAll(property);
        this.notifyDataSetChanged();
    }

    /**
     * Leaves only the disclaimer row, plus the header row when hasHeader is set.
     */
    public void clearItems() {
        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (hasHeader) {
            // Example: 10 items, header on gives 10 + 1 disclaimer + 1 header = 12 rows,
            // logged in or not.
            return items.size() + 2;
        } else {
            return items.size() + 1;
        }
    }

    /**
     * Counts every entry, banners included, and gives 0 for a null list; bindDisclaimer compares
     * it with browseMoreThreshold.
     */
    public int getListingCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * removePosition is an index into items, not an adapter position, so with a header the removed
     * row sits one position lower on screen.
     */
    public void removeSelected() {
        if (removePosition != -1) {
            items.remove(removePosition);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Like the disclaimer and attribution setters, this does not redraw; the new value is used the
     * next time the disclaimer row is bound.
     */
    public void setServiceLogoUrl(String url) {
        this.serviceLogoUrl = url;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    public void setBrowseMoreListener(BrowseMoreListener listener) {
        this.browseMoreListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * A null list keeps the current entries; otherwise the adapter switches to the given list by
     * reference. The counts feed the user header, and every row is redrawn.
     */
    public void setListingsSummary(List<T> properties, int todayResultsFound, int listingCount, int todayListingCount) {
        if (properties != null) {
            items = properties;
        }
        this.newListingsCount = todayResultsFound;
        this.listingCount = listingCount;
        this.todayListingCount = todayListingCount;
        this.notifyDataSetChanged();
    }

    public void setProvidedByText(String providedByText) {
        this.providedByText = providedByText;
    }

    /**
     * Compared with getListingCount in bindDisclaimer; nothing is redrawn here.
     */
    public void setBrowseMoreThreshold(int size) {
        this.browseMoreThreshold = size;
    }

    /**
     * setSelectionListener stores it in a protected field for subclasses.
     */
    public interface SelectionListener<T> {
        void onItemSelected(T property, int position);
    }

    public interface BrowseMoreListener {
        void onBrowseMoreClick();
    }

    private static class LoginViewHolder extends RecyclerView.ViewHolder {
        private TextView logInText;
        private TextView signUpText;

        public LoginViewHolder(View itemView) {
            super(itemView);

            logInText = (TextView) itemView.findViewById(R.id.log_in_text);
            signUpText = (TextView) itemView.findViewById(R.id.sign_up_text);
        }
    }

    /**
     * dividerView is the dotted divider that bindUserItem hides when the first entry is a banner.
     */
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
            mlsView = (RelativeLayout) itemView.findViewById(R.id.mls_view);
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

    /**
     * browseMoreButton is shown only when bindDisclaimer's threshold test passes.
     */
    private static class DisclaimerViewHolder extends RecyclerView.ViewHolder {
        Button browseMoreButton;
        private TextView disclaimerText;
        private TextView attributionText;
        private ImageView copyrightLogo;

        public DisclaimerViewHolder(View itemView) {
            super(itemView);

            browseMoreButton = (Button) itemView.findViewById(R.id.browse_more_button);
            disclaimerText = (TextView) itemView.findViewById(R.id.disclaimer_text);
            attributionText = (TextView) itemView.findViewById(R.id.service_attribution_text);
            copyrightLogo = (ImageView) itemView.findViewById(R.id.copyright_logo);
        }
    }
}
