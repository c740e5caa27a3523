/*
 * Feeds a RecyclerView with a list of listings mixed with banner rows, an optional header row at
 * the top and a disclaimer footer at the end. getItemCount and getItemViewType map each adapter
 * position onto the shared properties list, with a one-row offset when hasHeader is set.
 * onCreateViewHolder inflates one layout per view type, and onBindViewHolder hands each holder
 * class to its own bind method. Items whose banner_id is not -1 are drawn as banners, either an
 * image with a tap action chosen by banner_type or a native ad loaded through AdManager. Selection
 * state lives in selectedItems, keyed by adapter position, and list mutators such as addProperties
 * and removeProperty call refreshItems so the list redraws.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.AssignmentDetailActivity;
import ca.fentator.homapp.activities.LoginActivity;
import ca.fentator.homapp.activities.PhoneRegistrationActivity;
import ca.fentator.homapp.activities.PropertyDetailActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.chat.ui.activity.ChatRepairGuideActivity;
import ca.fentator.homapp.chat.ui.activity.ChatTransactionActivity;
import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.network.AdManager;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.PhoneUtils;
import ca.fentator.homapp.views.DisclaimerLogoView;
import ca.fentator.homapp.views.DownloadDialog;

import com.google.android.gms.ads.nativead.NativeAdView;

import app.locale.LocaleHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PropertyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids shared by getItemViewType and onCreateViewHolder; onCreateViewHolder throws
     * for any id it does not match.
     */
    protected final int TYPE_PROPERTY = 1;
    protected final int TYPE_NOT_LOGGED_IN = 2;
    protected final int TYPE_LOGGED_IN = 3;
    protected final int TYPE_BANNER = 4;
    protected final int TYPE_DISCLAIMER = 5;

    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Held by reference, not copied: addProperties, clearProperties and the remove methods change
     * the caller's own list, and updateProperties can swap in a different one.
     */
    protected List<Property> properties;
    protected ItemSelectionListener itemSelectionListener;
    protected BrowseMoreListener browseMoreListener;
    /**
     * When true, adapter position 0 is the header row, so a list index is always the adapter
     * position minus one.
     */
    protected boolean hasHeader = false;
    protected boolean showCachedIndicator = false;
    /**
     * Controls the footer's browse-more button; setHasMore does not redraw, so the button changes
     * only on the next bind of the footer.
     */
    protected boolean hasMore;
    protected boolean selectionMode = false;
    protected DecimalFormat priceFormat;
    protected DecimalFormat chinesePriceFormat;
    /**
     * Selected rows keyed by the adapter position at tap time, not by list index;
     * removeSelectedItems converts back by subtracting the header offset.
     */
    protected HashMap<Integer, Property> selectedItems;
    /**
     * Set to the adapter position of the row whose detail screen was opened last.
     */
    protected int selectedPosition = -1;
    /**
     * Passed unchanged to detail screens as listings_type_extra.
     */
    protected int listingsType;

    /**
     * Header counters: a non-zero newListingsCount picks the new-listings message, otherwise
     * listingCount and todayListingCount are shown.
     */
    protected int newListingsCount = 0;
    protected int listingCount = 0;
    protected int todayListingCount = 0;

    /**
     * Footer defaults are read from AppConfig when the adapter is built; the setters below replace
     * them, and bindDisclaimerItem skips any that are empty.
     */
    protected String disclaimerText = AppConfig.getDisclaimerText();
    protected String providedByText = AppConfig.getProvidedByText();
    protected String copyrightLogoUrl = AppConfig.getCopyrightLogoUrl();
    protected String providerLogo = AppConfig.getProviderLogo();
    /**
     * Applied to the whole footer row after each bind.
     */
    protected int disclaimerVisibility = View.VISIBLE;
    protected int pageSize = 0;

    protected boolean showPriceChange;
    /**
     * Created on the first download banner tap and reused for every later one, with its text,
     * image and id overwritten on each tap.
     */
    protected DownloadDialog downloadDialog;

    /**
     * Both formats are built once here: priceFormat groups whole numbers, so 1250000 gives
     * 1,250,000, and chinesePriceFormat keeps two decimals for prices scaled down by 10000.
     */
    public PropertyListAdapter(Context context, List<Property> properties, boolean hasHeader) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.properties = properties;
        this.hasHeader = hasHeader;
        this.priceFormat = DecimalFormatter.createFormat("#,###,###");
        this.chinesePriceFormat = DecimalFormatter.createFormat("#,###,###.00");
        this.selectedItems = new HashMap<>();
    }

    /**
     * A null list is ignored; otherwise the new items go after the existing ones, keeping the
     * order of banners and listings the caller supplies.
     */
    public void addProperties(List<Property> properties) {
        if (properties == null) return;
        this.properties.addAll(properties);
        this.refreshItems();
    }

    /**
     * Also resets hasMore, so the redrawn footer loses its browse-more button.
     */
    public void clearProperties() {
        this.hasMore = false;
        this.properties.clear();
        this.refreshItems();
    }

    public void enableCachedIndicator() {
        this.showCachedIndicator = true;
    }

    /**
     * Any switch, on or off, drops earlier selections, so positions recorded in one mode never
     * carry into the next.
     */
    public void setSelectionMode(boolean enable) {
        selectionMode = enable;
        selectedItems.clear();
        refreshItems();
    }

    /**
     * Maps an adapter position to its item, or returns null for the header, the footer or any
     * out-of-range position; with hasHeader, position 1 returns index 0.
     */
    public Property getProperty(int position) {
        try {
            if (hasHeader) {
                position--;
            }
            if (position >= 0 && position < properties.size()) {
                return properties.get(position);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public HashMap<Integer, Property> getSelectedItems() {
        return selectedItems;
    }

    public int getListingsType() {
        return listingsType;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Alias for the selection-mode accessors; both names read and write the same flag.
     */
    public boolean isEditMode() {
        return isSelectionMode();
    }

    public void setEditMode(boolean enable) {
        setSelectionMode(enable);
    }

    /**
     * Redraws every row rather than single positions, so all holders rebind with the current
     * selection and footer state.
     */
    protected void refreshItems() {
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position and removes the header offset before deleting; with hasHeader,
     * position 0 becomes -1 and nothing is removed. Exceptions are printed and swallowed.
     */
    public void removeProperty(int position) {
        try {
            if (position < 0 || properties == null || position > properties.size()) {
                return;
            }
            if (hasHeader) {
                position--;
            }
            if (position >= 0) {
                properties.remove(position);
                refreshItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * selectedPosition is recorded when a row is tapped outside selection mode; -1 means no opened
     * row is waiting to be removed.
     */
    public void removeSelectedProperty() {
        if (selectedPosition != -1) {
            removeProperty(selectedPosition);
            selectedPosition = -1;
        }
    }

    /**
     * Drops the last item only when it is a banner and reports whether it did; it does not redraw,
     * so the caller must notify the adapter.
     */
    public boolean removeTrailingBanner() {
        if (properties != null && !properties.isEmpty()) {
            if (properties.get(properties.size() - 1).banner_id != -1) {
                properties.remove(properties.size() - 1);
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes every selected item and returns their sysid values joined by commas, in descending
     * position order. With no selections it redraws and returns an empty string.
     */
    public String removeSelectedItems() {
        String sysIds = "";
        try {
            int counter = 1;
            int size = selectedItems.size();
            List<Integer> positions = new ArrayList<>(selectedItems.keySet());
            // Highest positions go first so each removal leaves the lower indices still to be
            // removed unchanged; for positions {2, 5} the item at 5 is removed, then the item at
            // 2.
            Collections.sort(positions, Collections.reverseOrder());
            for (Integer position : positions) {
                // With a header, the stored adapter position minus one is the list index.
                properties.remove(hasHeader ? position - 1 : position.intValue());
                // counter equals size only on the final position, which therefore gets no trailing
                // comma, giving a result such as "sysidA,sysidB".
                if (counter++ == size) {
                    sysIds += selectedItems.get(position).sysid;
                } else {
                    sysIds += selectedItems.get(position).sysid + ",";
                }
            }
            selectedItems.clear();
            refreshItems();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sysIds;
    }

    public void setCopyrightLogoUrl(String url) {
        this.copyrightLogoUrl = url;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    /**
     * Redraws so the footer row takes the new visibility at once.
     */
    public void setDisclaimerVisibility(int visibility) {
        this.disclaimerVisibility = visibility;
        refreshItems();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Counts items plus one footer row, plus one header row when hasHeader is set and the user is
     * logged in. Example: three items with a logged-in header give 5 rows: header, three items,
     * footer.
     */
    @Override
    public int getItemCount() {
        if (hasHeader) {
            UserManager userManager = UserManager.getInstance();
            return (properties.size() + 1) + (userManager.isLoggedIn() ? 1 : 0);
        } else {
            return properties.size() + 1;
        }
    }

    public void setShowPriceChange(boolean isShowPriceChange) {
        this.showPriceChange = isShowPriceChange;
        refreshItems();
    }

    public void setListingsType(int type) {
        this.listingsType = type;
    }

    /**
     * Banner items are checked before the footer, and the footer is the position equal to
     * getItemCount() - 1. Without a header, three items give positions 0 to 2 as items and 3 as
     * the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader) { // Check for header, banner and disclaimer
            if (position == 0) { // Header row: user item when logged in, otherwise disclaimer
                if (UserManager.getInstance().isLoggedIn()) {
                    return TYPE_LOGGED_IN;
                } else {
                    return TYPE_DISCLAIMER;
                }
            } else {
                int pos = position - 1;
                // pos is the list index; the bound check keeps the footer position, which lies
                // past the list, from indexing properties.
                if (pos <= properties.size() - 1 && properties.get(pos).banner_id != -1) {
                    return TYPE_BANNER;
                } else if (position == getItemCount() - 1) { // Check for last item as disclaimer view
                    return TYPE_DISCLAIMER;
                } else {
                    return TYPE_PROPERTY;
                }
            }
        } else { // Check for disclaimer view and banner only
            if (position <= properties.size() - 1 && properties.get(position).banner_id != -1) {
                return TYPE_BANNER;
            } else if (position == getItemCount() - 1) { // Check for last item as disclaimer view
                return TYPE_DISCLAIMER;
            } else {
                return TYPE_PROPERTY;
            }
        }
    }

    public void setOnBrowseMoreListener(BrowseMoreListener listener) {
        this.browseMoreListener = listener;
    }

    public void setOnItemSelectionListener(ItemSelectionListener listener) {
        itemSelectionListener = listener;
    }

    /**
     * A null list keeps the current items but still updates the header counters and redraws.
     */
    public void updateProperties(List<Property> properties, int todayResultsFound, int listingCount, int todayListingCount) {
        if (properties != null) {
            this.properties = properties;
        }
        this.newListingsCount = todayResultsFound;
        this.todayListingCount = todayListingCount;
        this.listingCount = listingCount;
        refreshItems();
    }

    public void setProvidedByText(String providedByText) {
        this.providedByText = providedByText;
    }

    public void setProviderLogo(String logoUrl) {
        this.providerLogo = logoUrl;
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }

    /**
     * Dispatches on holder class, which follows the view type chosen in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PropertyViewHolder) {
            bindPropertyItem((PropertyViewHolder)holder, position);
        } else if (holder instanceof GuestViewHolder) {
            bindGuestItem((GuestViewHolder)holder);
        } else if (holder instanceof LoggedInUserViewHolder) {
            bindLoggedInUserItem((LoggedInUserViewHolder)holder);
        } else if (holder instanceof BannerViewHolder) {
            bindBannerItem((BannerViewHolder)holder, position);
        } else if (holder instanceof DisclaimerViewHolder) {
            DisclaimerViewHolder disclaimerHolder = (DisclaimerViewHolder)holder;
            bindDisclaimerItem(disclaimerHolder, position);
            // Set on every bind because a recycled footer holder keeps whatever visibility it was
            // given last.
            disclaimerHolder.itemView.setVisibility(disclaimerVisibility);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PROPERTY) {
            View view = inflater.inflate(R.layout.property_list_item_layout, parent, false);
            PropertyViewHolder holder = new PropertyViewHolder(view);
            return holder;
        } else if (viewType == TYPE_NOT_LOGGED_IN) {
            View view = inflater.inflate(R.layout.not_logged_in_user_item_layout, parent, false);
            return new GuestViewHolder(view);
        } else if (viewType == TYPE_LOGGED_IN) {
            View view = inflater.inflate(R.layout.logged_in_user_item_layout, parent, false);
            return new LoggedInUserViewHolder(view);
        } else if (viewType == TYPE_BANNER) {
            View view = inflater.inflate(R.layout.banner_list_item, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == TYPE_DISCLAIMER) {
            View view = inflater.inflate(R.layout.item_disclaimer, parent, false);
            return new DisclaimerViewHolder(view);
        } else {
            throw new RuntimeException("No matching view type.");
        }
    }

    /**
     * Does nothing when the banner has no phone number.
     */
    private void callBannerPhone(Property banner, View v) {
        if (!TextUtils.isEmpty(banner.banner_phone)) {
            PhoneUtils.call(context, banner.banner_phone);
        }
    }

    /**
     * post_id is sent as a string built from redirect_post_id.
     */
    private void openAssignmentDetail(Property property, View v) {
        Intent intent = new Intent(context, AssignmentDetailActivity.class);
        intent.putExtra("post_id", "" + property.redirect_post_id);
        context.startActivity(intent);
    }

    /**
     * Shows either a native ad or a banner image for a banner item. Native ads come from the
     * item's cached nativeAd when present and are otherwise requested from AdManager; image
     * banners get a tap action chosen by banner_type.
     */
    private void bindBannerItem(BannerViewHolder bannerItemViewHolder, int position) {
        if (properties == null) return;

        Property property;
        if (hasHeader) {
            // skip the header row
            property = properties.get(position - 1);
        } else {
            // position is in properties
            property = properties.get(position);
        }
        // The row starts hidden so no empty space shows while the ad is missing; it becomes
        // visible only once an ad is populated into the view.
        if (property.google_ad) {
            bannerItemViewHolder.itemView.setVisibility(View.GONE);
            bannerItemViewHolder.nativeAdView.setVisibility(View.GONE);
            bannerItemViewHolder.bannerImage.setVisibility(View.GONE);
            if (property.nativeAd != null) {
                AdManager.getInstance().populateNativeAdView(property.nativeAd, bannerItemViewHolder.nativeAdView);
                bannerItemViewHolder.itemView.setVisibility(View.VISIBLE);
                bannerItemViewHolder.nativeAdView.setVisibility(View.VISIBLE);
            } else {
                // The callback may arrive after this holder has been recycled for another row; the
                // ad is then only cached on the item.
                AdManager.getInstance().loadNativeAd(context, context, nativeAd -> {
                    if (nativeAd != null) {
                        // Cached even when the holder has moved on, so the next bind of this item
                        // takes the branch above without another load.
                        property.nativeAd = nativeAd;
                    }
                    // Compares, by identity, the item now at this holder's position with the one
                    // that asked for the ad; a rebound holder is left untouched.
                    if (getProperty(bannerItemViewHolder.getAdapterPosition()) != property) {
                        return;
                    }
                    if (nativeAd != null) {
                        AdManager.getInstance().populateNativeAdView(nativeAd, bannerItemViewHolder.nativeAdView);
                        bannerItemViewHolder.itemView.setVisibility(View.VISIBLE);
                        bannerItemViewHolder.nativeAdView.setVisibility(View.VISIBLE);
                    } else {
                        // A failed load leaves the row collapsed.
                        bannerItemViewHolder.itemView.setVisibility(View.GONE);
                        bannerItemViewHolder.nativeAdView.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // Hides the ad view that a recycled holder may still show from an earlier native-ad
            // bind.
            bannerItemViewHolder.nativeAdView.setVisibility(View.GONE);
            bannerItemViewHolder.bannerImage.setVisibility(View.VISIBLE);

            // no_image_available_5x3 is the placeholder handed to ImageLoader along with the
            // banner image URL.
            ImageLoader.load(context, R.drawable.no_image_available_5x3, property.banner_image, bannerItemViewHolder.bannerImage);
            // set listener
            if (property.banner_type.equals("M")) {
                bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen by mls number, with is_ad_extra set to true.
                        Intent intent = new Intent(context, PropertyDetailActivity.class);
                        intent.putExtra("mls_number_extra", property.mls_number);
                        intent.putExtra("is_ad_extra", true);
                        intent.putExtra("listings_type_extra", listingsType);
                        context.startActivity(intent);
                    }
                });
            } else if (property.banner_type.equals("W")) {
                bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An empty URL makes the tap do nothing; a failure starting the view
                            // intent, such as no app to handle it, is printed and ignored.
                            if (TextUtils.isEmpty(property.banner_url)) {
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(property.banner_url));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (property.banner_type.equals("D")) {
                bannerItemViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lazy creation keeps a single dialog for the whole adapter.
                        if (downloadDialog == null) {
                            downloadDialog = new DownloadDialog(context);
                        }
                        downloadDialog.setAlertText(property.download_alert_text);
                        downloadDialog.setImageUrl(property.download_image_url);
                        downloadDialog.setWechatId(property.download_wechat_id);
                        downloadDialog.show();
                    }
                });
            } else if (property.banner_type.equals("P")) {
                bannerItemViewHolder.bannerImage.setOnClickListener(view -> callBannerPhone(property, view));
            } else if (property.banner_type.equals("A")) {
                bannerItemViewHolder.bannerImage.setOnClickListener(view -> openAssignmentDetail(property, view));
            } else if (property.banner_type.equals("launch_app_page")) {
                // The page opens when the banner is tapped.
                bannerItemViewHolder.bannerImage.setOnClickListener(view -> {
                    // Page names other than these two leave the tap with no effect.
                    if ("repair_qa".equals(property.banner_app_page_name)) {
                        ChatRepairGuideActivity.start(context);
                    } else if ("transaction_qa".equals(property.banner_app_page_name)) {
                        UserManager userManager = UserManager.getInstance();
                        // Transaction chat needs a logged-in user; otherwise the login screen
                        // opens instead.
                        if(userManager.isLoggedIn()){
                            ChatTransactionActivity.start(context);
                        }else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    }
                });
            } else {
                // Other types clear any listener set by an earlier bind of this recycled view.
                bannerItemViewHolder.bannerImage.setOnLongClickListener(null);
                bannerItemViewHolder.bannerImage.setOnClickListener(null);
            }
        }
    }

    /**
     * Fills the footer; empty text or logo values leave whatever the view already holds, from the
     * layout or from an earlier bind.
     */
    private void bindDisclaimerItem(DisclaimerViewHolder holder, int position) {
        if (!TextUtils.isEmpty(disclaimerText)) {
            holder.disclaimerText.setText(disclaimerText);
        }
        if (!TextUtils.isEmpty(providedByText)) {
            holder.serviceAttributionText.setText(providedByText);
        }
        if (!TextUtils.isEmpty(copyrightLogoUrl)) {
            ImageLoader.load(context, -1, copyrightLogoUrl, holder.copyrightLogo);
        }
        holder.disclaimerLogo.setLogo(providerLogo);
        // The button follows hasMore at bind time, and its tap calls browseMoreListener only if
        // one is set when the tap happens.
        if (hasMore) {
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
        // Turns off clicks on the footer row itself; the browse-more button keeps its own
        // listener.
        holder.itemView.setClickable(false);
    }

    /**
     * Binds the header for a logged-in user: name, a listings message built from the header
     * counters and, when the list is empty, a shortcut to the listings screen. getItemViewType
     * returns this row's type only while isLoggedIn is true.
     */
    private void bindLoggedInUserItem(LoggedInUserViewHolder userItemViewHolder) {
        UserManager userManager = UserManager.getInstance();
        UserResponse.UserInfo userInfo = userManager.getUserInfo();
        userItemViewHolder.usernameText.setText(userInfo.getDisplayName());
        // Example: newListingsCount 4 shows the new-listings text with 4; 0 falls back to the
        // totals message built from listingCount and todayListingCount.
        if(this.newListingsCount !=0 ) {
            userItemViewHolder.newListingsText.setText(context.getString(R.string.user_new_listings_text, newListingsCount));
        }else {
            userItemViewHolder.newListingsText.setText(context.getString(R.string.user_today_listings, listingCount, todayListingCount));
        }
        // Software layer type, also set on the guest and listing rows, makes this row draw without
        // hardware acceleration.
        userItemViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageLoader.loadImage(context, R.drawable.ic_logo, "", userItemViewHolder.userImage, true);

        if(properties !=null && !properties.isEmpty()){
            userItemViewHolder.mlsView.setVisibility(View.GONE);
            // Clearing the listener matters because a recycled header may still carry the touch
            // handler set while the list was empty.
            userItemViewHolder.itemView.setOnTouchListener(null);
        }else{
            userItemViewHolder.mlsView.setVisibility(View.VISIBLE);
            // With no listings the whole row acts as a button: it consumes every touch and opens
            // the listings screen on finger-up. The listener is removed once listings arrive.
            userItemViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        Intent intent = new Intent(context, PropertyListingsActivity.class);
                        intent.putExtra("listings_type_extra", 142);
                        context.startActivity(intent);
                    }
                    return true;
                }
            });
        }

        // The dotted divider is made invisible, keeping its space, when the first item is a
        // banner, and shown otherwise, including for an empty list.
        if(this.properties != null && this.properties.size() > 0) {
            if(this.properties.get(0).banner_id != -1) {
                userItemViewHolder.dottedDivider.setVisibility(View.INVISIBLE);
            } else {
                userItemViewHolder.dottedDivider.setVisibility(View.VISIBLE);
            }
        } else {
            userItemViewHolder.dottedDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guest header: both links open their screens directly, with no check of login state.
     */
    private void bindGuestItem(GuestViewHolder userItemViewHolder) {
        userItemViewHolder.logInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
        userItemViewHolder.signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PhoneRegistrationActivity.class));
            }
        });
        userItemViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Binds one listing row; position is an adapter position, so the header offset is removed to
     * reach the item.
     */
    private void bindPropertyItem(final PropertyViewHolder holder, int position) {
        Property property;
        if (hasHeader) {
            property = properties.get(position - 1);
        } else {
            property = properties.get(position);
        }
        ImageLoader.load(context, R.drawable.default_placeholder_snapshot_image, property.photo_path, holder.propertyImage);
        // In the Chinese locale the price is divided by 10000 and shown with two decimals, so
        // 1250000 becomes 125.00 inside chinese_price_format; otherwise it is grouped whole, as
        // 1,250,000.
        String priceText = LocaleHelper.isChineseSelected(context) ?
                String.format(context.getResources().getString(R.string.chinese_price_format), chinesePriceFormat.format(property.list_price / 10000f)) :
                String.format(context.getResources().getString(R.string.property_price_format), priceFormat.format(property.list_price));
        holder.propertyTitle.setText(String.format(context.getResources().getString(R.string.property_title_format), priceText, property.type_of_dwelling));
        // priceFormat is reused for the floor area, so it too is grouped with no decimals.
        holder.propertySize.setText(String.format(context.getResources().getString(R.string.property_size_format), priceFormat.format(property.floor_area_total), property.bedrooms, property.bathrooms));

        holder.remarksText.setText(context.getString(R.string.property_address_format, property.city, property.sub_area));
        holder.listingBrokerage.setText(property.listing_brokerage);

        /* onclick on each item in property list */
        final Property clickedProperty = property;
        // Positions are read at tap time through getAdapterPosition, since the bind-time position
        // can be stale after inserts or removals.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectionMode){
                    // Toggles this row in selectedItems and updates its checked look at once,
                    // without a redraw.
                    if (selectedItems.containsKey(holder.getAdapterPosition())) {
                        selectedItems.remove(holder.getAdapterPosition());
                        holder.itemView.setSelected(false);
                        holder.checkedImage.setVisibility(View.GONE);
                    } else {
                        selectedItems.put(holder.getAdapterPosition(), clickedProperty);
                        holder.itemView.setSelected(true);
                        holder.checkedImage.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Recorded so removeSelectedProperty can later drop this row. The context must
                    // be an AppCompatActivity, or the casts below throw.
                    selectedPosition = holder.getAdapterPosition();
                    Intent intent = new Intent(context, PropertyDetailActivity.class);
                    intent.putExtra("sysid_extra", clickedProperty.sysid);
                    intent.putExtra("is_show_price_change", showPriceChange);
                    intent.putExtra("listings_type_extra", listingsType);
                    ((AppCompatActivity)context).startActivityForResult(intent, 9016);
                    ((AppCompatActivity)context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }

                // Called in both modes; the first argument is the selection-mode flag, not whether
                // this row ended up checked.
                if (itemSelectionListener != null) {
                    itemSelectionListener.onItemSelected(selectionMode, clickedProperty, holder.getAdapterPosition());
                }
            }
        });

        // Restores the checked state on every bind, since recycled holders keep the look of the
        // row they showed last.
        if (selectedItems.containsKey(position)) {
            holder.itemView.setSelected(true);
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setSelected(false);
            holder.checkedImage.setVisibility(View.GONE);
        }

        // In cached mode the notification dot replaces the new label, shown when the item's mls
        // number is a key in the notifications cache; otherwise the new label shows only for
        // new_result "Y".
        if (showCachedIndicator) {
            holder.newLabel.setVisibility(View.GONE);
            LocalCacheManager cacheManager = LocalCacheManager.getInstance();
            if (cacheManager.getNotificationsCache().containsKey(property.mls_number)) {
                holder.notificationIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.notificationIndicator.setVisibility(View.GONE);
            }
        } else {
            holder.notificationIndicator.setVisibility(View.GONE);
            if(property.new_result != null) {
                if (property.new_result.equals("Y")) {
                    holder.newLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.newLabel.setVisibility(View.GONE);
                }
            } else{
                holder.newLabel.setVisibility(View.GONE);
            }
        }

        // The open-house label and date hide together when the value is empty or the literal N/A.
        if (TextUtils.isEmpty(property.open_house) || property.open_house.equals("N/A")) {
            holder.openLabel.setVisibility(View.GONE);
            holder.openHouseDate.setVisibility(View.GONE);
        } else {
            holder.openLabel.setVisibility(View.VISIBLE);
            holder.openHouseDate.setVisibility(View.VISIBLE);
            holder.openHouseDate.setText(property.open_house);
        }

        // status "D" shows the deactivated note; any other value, or null, hides it.
        if (property.status != null) {
            if (property.status.equals("D")) {
                holder.noteText.setVisibility(View.VISIBLE);
                holder.noteText.setText(R.string.property_note_deactivated);
            } else {
                holder.noteText.setVisibility(View.GONE);
            }
        } else {
            holder.noteText.setVisibility(View.GONE);
        }

        // Only the first change-log entry is shown, and only while showPriceChange is on;
        // change_type "D" gets a minus sign and anything else a plus, so a D entry of 20000 reads
        // -20,000 inside price_format.
        Property.ListPriceChangeLogBean listPriceChangeLog = null;
        if (property.list_price_change_log!=null && property.list_price_change_log.size()>0) {
            listPriceChangeLog = property.list_price_change_log.get(0);
        }
        if (listPriceChangeLog != null && showPriceChange) {
            String prefix = listPriceChangeLog.change_type.equals("D") ? "-" : "+";
            holder.priceChangeText.setText(prefix + context.getString(R.string.price_format, priceFormat.format(listPriceChangeLog.change_amount)));
            holder.priceChangeText.setVisibility(View.VISIBLE);
        } else {
            holder.priceChangeText.setVisibility(View.GONE);
        }

        holder.viewCountText.setText(context.getString(R.string.views, priceFormat.format(property.view_count)));

        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if ("recommended".equals(property.recommended)) {
            holder.recommendedText.setVisibility(View.VISIBLE);
        } else {
            holder.recommendedText.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the row layout the same whether the count is zero or
        // not.
        if (property.bookmark_count == 0) {
            holder.bookmarkCountText.setVisibility(View.INVISIBLE);
        } else {
            holder.bookmarkCountText.setVisibility(View.VISIBLE);
            holder.bookmarkCountText.setText(context.getString(R.string.bookmark_count, Integer.toString(property.bookmark_count)));
        }
    }

    /**
     * Caches the subviews of a listing row so each bind skips the lookups.
     */
    private static class PropertyViewHolder extends RecyclerView.ViewHolder {
        ImageView propertyImage;
        TextView propertyTitle;
        TextView propertySize;
        TextView remarksText;
        TextView listingBrokerage;
        TextView noteText;
        TextView newLabel;
        TextView openLabel;
        ImageView checkedImage;
        View notificationIndicator;
        TextView viewCountText;
        TextView openHouseDate;
        TextView priceChangeText;
        TextView recommendedText;
        TextView bookmarkCountText;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            propertyImage = (ImageView)itemView.findViewById(R.id.property_image);
            propertyTitle = (TextView)itemView.findViewById(R.id.property_title);
            propertySize = (TextView)itemView.findViewById(R.id.property_size);
            remarksText = (TextView)itemView.findViewById(R.id.remarks_text);
            listingBrokerage = itemView.findViewById(R.id.listing_brokerage);
            noteText = (TextView)itemView.findViewById(R.id.note_text);
            newLabel = (TextView)itemView.findViewById(R.id.new_label);
            openLabel = (TextView)itemView.findViewById(R.id.open_label);
            checkedImage = (ImageView)itemView.findViewById(R.id.checked_image);
            notificationIndicator = itemView.findViewById(R.id.notification_indicator);
            viewCountText = itemView.findViewById(R.id.view_count);
            openHouseDate = itemView.findViewById(R.id.open_house_date);
            priceChangeText = itemView.findViewById(R.id.price_change_text);
            recommendedText = itemView.findViewById(R.id.tv_recommended);
            bookmarkCountText = itemView.findViewById(R.id.tv_bookmark_count);
        }
    }

    /**
     * Holds the login and sign-up links of the guest header layout.
     */
    private static class GuestViewHolder extends RecyclerView.ViewHolder {
        private TextView logInText;
        private TextView signUpText;

        public GuestViewHolder(View itemView) {
            super(itemView);
            logInText = (TextView)itemView.findViewById(R.id.log_in_text);
            signUpText = (TextView)itemView.findViewById(R.id.sign_up_text);
        }
    }

    /**
     * Holds the logged-in header views; mlsView is the empty-list prompt that bindLoggedInUserItem
     * shows or hides.
     */
    private static class LoggedInUserViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextView usernameText;
        private TextView newListingsText;
        private RelativeLayout mlsView;
        private View dottedDivider;

        public LoggedInUserViewHolder(View itemView) {
            super(itemView);
            userImage = (ImageView)itemView.findViewById(R.id.user_image);
            usernameText = (TextView)itemView.findViewById(R.id.username_text);
            newListingsText = (TextView)itemView.findViewById(R.id.new_listings_text);
            mlsView = (RelativeLayout)itemView.findViewById(R.id.mls_view);
            dottedDivider = itemView.findViewById(R.id.dotted_divider);
        }
    }

    /**
     * Holds the footer views that bindDisclaimerItem fills.
     */
    private static class DisclaimerViewHolder extends RecyclerView.ViewHolder {
        Button browseMoreButton;
        private TextView disclaimerText;
        private TextView serviceAttributionText;
        private ImageView copyrightLogo;
        private DisclaimerLogoView disclaimerLogo;

        public DisclaimerViewHolder(View itemView) {
            super(itemView);
            browseMoreButton = (Button)itemView.findViewById(R.id.browse_more_button);
            disclaimerText = (TextView)itemView.findViewById(R.id.disclaimer_text);
            serviceAttributionText = itemView.findViewById(R.id.service_attribution_text);
            copyrightLogo = itemView.findViewById(R.id.copyright_logo);
            disclaimerLogo = itemView.findViewById(R.id.disclaimer_logo);
        }
    }

    /**
     * One layout holds both banner forms; bindBannerItem hides bannerImage for native ads and
     * hides nativeAdView for image banners.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerImage;
        private NativeAdView nativeAdView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
            nativeAdView = itemView.findViewById(R.id.native_ad_view);
        }
    }

    /**
     * Called when the footer's browse-more button is tapped.
     */
    public interface BrowseMoreListener {
        void onBrowseMoreClick();
    }

    /**
     * Receives every listing-row tap: the selection-mode flag, the tapped item and its adapter
     * position at tap time.
     */
    public interface ItemSelectionListener {
        void onItemSelected(boolean checked, Property property, int position);
    }
}
