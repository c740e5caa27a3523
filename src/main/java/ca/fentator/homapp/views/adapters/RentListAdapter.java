/*
 * Adapter for the rental listings list. It mixes listing rows, banner rows, an optional header row
 * and a final disclaimer row. getItemViewType picks each row's kind from the position, hasHeader,
 * the login state and each property's banner_id, and onBindViewHolder sends each holder to its
 * bind method by the holder's class. The properties list is kept as given, not copied, and the
 * add, clear and remove methods change it in place. In selection mode, tapped rows are recorded in
 * selectedItems by adapter position. The remove methods use those positions in descending order so
 * that each removal leaves the remaining indices valid. Taps open login, registration, property
 * detail, browser, download-dialog or chat screens, and are reported through OnItemSelectListener.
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
import ca.fentator.homapp.activities.PropertyDetailActivity;
import ca.fentator.homapp.chat.ui.activity.ChatRepairGuideActivity;
import ca.fentator.homapp.chat.ui.activity.ChatTransactionActivity;
import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.DisclaimerLogoView;
import ca.fentator.homapp.views.DownloadDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds. getItemViewType returns them, and onCreateViewHolder maps each one to a layout
     * and holder class.
     */
    protected static final int VIEW_TYPE_RENT = 1;
    protected static final int VIEW_TYPE_NOT_LOGGED_IN = 2;
    protected static final int VIEW_TYPE_LOGGED_IN = 3;
    protected static final int VIEW_TYPE_BANNER = 4;
    protected static final int VIEW_TYPE_DISCLAIMER = 5;

    protected Context context;
    protected LayoutInflater inflater;
    protected List<RentProperty> properties;
    /**
     * When true, position 0 is a header row and listing indices are shifted by one (position - 1)
     * in getItemViewType, getProperty, bindBanner and bindRentItem. The constructor sets it to
     * false.
     */
    protected boolean hasHeader;
    protected boolean endReached = false;
    protected DecimalFormat priceFormat;
    protected DecimalFormat priceFormatWithCents;
    protected boolean selectionMode = false;
    /**
     * Adapter position of the last row tapped outside selection mode. -1 means no such tap, and
     * removeClickedItem then does nothing.
     */
    protected int clickedPosition = -1;
    /**
     * These three counts are set by setProperties and read only by the logged-in header row.
     */
    protected int todayResultsFound = 0;
    protected int listingCount = 0;
    protected int todayListingCount = 0;
    /**
     * Created on the first tap on a "D" banner and reused for all later taps.
     */
    protected DownloadDialog downloadDialog;

    protected String disclaimerText;
    protected OnBrowseMoreListener onBrowseMoreListener;
    protected OnItemSelectListener onItemSelectListener;
    protected String adImageUrl = "";

    protected String providedByText;

    protected String providerLogo = "";
    /**
     * At its starting value of 0, the browse-more button stays hidden, because any count is >= 0.
     */
    protected int browseMoreThreshold = 0;

    private boolean showVerifiedTag = true;

    /**
     * Keys are adapter positions at the moment of the tap and values are the tapped properties.
     * The map is emptied on every setSelectionMode call.
     */
    protected HashMap<Integer, RentProperty> selectedItems;

    /**
     * The source list is kept by reference, so it must be changeable for addProperties,
     * clearProperties and the remove methods to work.
     */
    public RentListAdapter(Context ctx, List<RentProperty> source) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        properties = source;
        hasHeader = false;
        priceFormat = DecimalFormatter.createFormat("#,###,###");
        priceFormatWithCents = DecimalFormatter.createFormat("#,###,###.00");
        selectedItems = new HashMap<Integer, RentProperty>();
    }

    /**
     * A null list is ignored. Otherwise the new items are appended and every row is redrawn.
     */
    public void addProperties(List<RentProperty> propertyList) {
        if (propertyList == null) return;
        properties.addAll(propertyList);
        notifyDataSetChanged();
    }

    public void clearProperties() {
        properties.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets the flag to true. Nothing in this class sets it back to false.
     */
    public void markEndReached() {
        endReached = true;
    }

    /**
     * Switching the mode either way drops the current selection and redraws every row, so check
     * icons switch between INVISIBLE in selection mode and GONE outside it.
     */
    public void setSelectionMode(boolean mode) {
        selectionMode = mode;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes selected properties from the highest position down. With selections at 2 and 5,
     * index 5 is removed first, so index 2 still points at the intended item. The IDs come back in
     * that descending order. selectedItems is left as it was and no redraw is requested, so the
     * caller must handle both.
     */
    public List<Long> removeSelectedListings() {
        ArrayList<Long> listingIds = new ArrayList<Long>();
        List<Integer> positions = new ArrayList<Integer>(selectedItems.keySet());
        Collections.sort(positions, Collections.reverseOrder());
        for (Integer position : positions) {
            properties.remove(position.intValue());
            // Each ID is unboxed with longValue and wrapped again in a new Long.
            listingIds.add(new Long(selectedItems.get(position).ID.longValue()));
        }
        return listingIds;
    }

    /**
     * Without a header and with 3 properties there are 4 rows. Positions 0 to 2 are BANNER when
     * banner_id is not -1 and RENT otherwise, and position 3 is DISCLAIMER. The banner test runs
     * before the last-row test.
     */
    @Override
    public int getItemViewType(int position) {
        if(hasHeader) {
            // 第0个item在登录时展示用户信息
            if (position == 0) {
                if (UserManager.getInstance().isLoggedIn()) {
                    return VIEW_TYPE_LOGGED_IN;
                } else {
                    return VIEW_TYPE_DISCLAIMER;
                }
            }
            // The bounds check keeps properties.get from running past the list on rows after the
            // last property.
            if (position - 1 <= properties.size() - 1 && properties.get(position - 1).banner_id != -1) {
                return VIEW_TYPE_BANNER;
            }
            if (position == getItemCount() - 1) {
                return VIEW_TYPE_DISCLAIMER;
            }
            return VIEW_TYPE_RENT;
        }
        // Same decision as above without the header shift. The position <= size - 1 check stops
        // the trailing disclaimer row from indexing into properties.
        if (position <= properties.size() - 1 && properties.get(position).banner_id != -1) {
            return VIEW_TYPE_BANNER;
        }
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_DISCLAIMER;
        }
        return VIEW_TYPE_RENT;
    }

    /**
     * Counts properties only, leaving out the header and disclaimer rows. A null list counts as 0.
     */
    public int getPropertyCount() {
        return properties == null ? 0 : properties.size();
    }

    /**
     * Turns an adapter position into a property, subtracting one when there is a header. Positions
     * outside the list, such as the header (0 becomes -1) or the disclaimer row, return null, and
     * so does any exception.
     */
    public RentProperty getProperty(int position) {
        try {
            if (hasHeader) {
                // 需要减掉用户信息的item
                position = position - 1;
            }
            if (position >= 0 && position < properties.size()) {
                return properties.get(position);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public HashMap<Integer, RentProperty> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Removes the entry at clickedPosition as recorded by the last tap and redraws all rows.
     * clickedPosition keeps its value afterwards.
     */
    public void removeClickedItem() {
        if (clickedPosition == -1) {
            return;
        }
        properties.remove(clickedPosition);
        notifyDataSetChanged();
    }

    /**
     * Removes selected properties in descending position order and builds a comma-separated ID
     * string with no trailing comma. Selections at 1 and 4 with IDs 10 and 40 give "40,10". It
     * then clears the selection and redraws. An empty selection returns "".
     */
    public String removeSelectedIdsAsString() {
        int index = 1;
        int size = selectedItems.size();
        String ids = "";
        List<Integer> positions = new ArrayList<Integer>(selectedItems.keySet());
        Collections.sort(positions, Collections.reverseOrder());
        for (Integer position : positions) {
            properties.remove(position.intValue());
            // index counts processed entries from 1, so only the last entry, where index equals
            // size, gets no comma.
            if (index == size) {
                ids = ids + selectedItems.get(position).ID;
            } else {
                ids = ids + selectedItems.get(position).ID + ',';
            }
            index = index + 1;
        }
        selectedItems.clear();
        notifyDataSetChanged();
        return ids;
    }

    /**
     * A null list keeps the current one, but the three counts are still updated and the view is
     * redrawn. A non-null list replaces the reference without copying, so later adds and removes
     * change the caller's list.
     */
    public void setProperties(List<RentProperty> propertyList, int todayResultsFound, int listingCount, int todayListingCount) {
        if (propertyList != null) {
            properties = propertyList;
        }
        this.todayResultsFound = todayResultsFound;
        this.listingCount = listingCount;
        this.todayListingCount = todayListingCount;
        notifyDataSetChanged();
    }

    public void setAdImageUrl(String adImageUrl){
        this.adImageUrl = adImageUrl;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    public void setOnBrowseMoreListener(OnBrowseMoreListener listener) {
        onBrowseMoreListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void setProvidedByText(String providedByText) {
        this.providedByText = providedByText;
    }

    public void setProviderLogo(String providerLogo) {
        this.providerLogo = providerLogo;
    }

    public void setShowVerifiedTag(boolean showVerifiedTag) {
        this.showVerifiedTag = showVerifiedTag;
        // The redraw is needed because the verified tag is decided at bind time. The other setters
        // here do not redraw, so their values appear only the next time the disclaimer row is
        // bound.
        notifyDataSetChanged();
    }

    public void setBrowseMoreThreshold(int browseMoreThreshold) {
        this.browseMoreThreshold = browseMoreThreshold;
    }

    @Override
    public int getItemCount() {
        if (hasHeader) {
            // 如果用户已登录需要在列表的最前面展示用户信息的item
            UserManager userManager = UserManager.getInstance();
            return 1 + properties.size() + (userManager.isLoggedIn() ? 1 : 0);
        }
        // Without a header there is one extra row for the disclaimer, so 5 properties give 6 rows.
        return 1 + properties.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not view type. Each holder class extends
        // RecyclerView.ViewHolder directly, so at most one branch can match.
        if (holder instanceof RentItemViewHolder) {
            RentItemViewHolder h = (RentItemViewHolder) holder;
            bindRentItem(h, position);
        } else if (holder instanceof NotLoggedInViewHolder) {
            bindNotLoggedIn((NotLoggedInViewHolder) holder);
        } else if (holder instanceof LoggedInUserViewHolder) {
            bindLoggedInUser((LoggedInUserViewHolder) holder);
        } else if (holder instanceof BannerViewHolder) {
            bindBanner((BannerViewHolder) holder, position);
        } else if (holder instanceof DisclaimerViewHolder) {
            bindDisclaimer((DisclaimerViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_RENT) {
            View v = inflater.inflate(R.layout.rent_list_item_layout, parent, false);
            return new RentItemViewHolder(v);
        } else if (viewType == VIEW_TYPE_NOT_LOGGED_IN) {
            View v = inflater.inflate(R.layout.not_logged_in_user_item_layout, parent, false);
            return new NotLoggedInViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOGGED_IN) {
            View v = inflater.inflate(R.layout.logged_in_user_item_layout, parent, false);
            return new LoggedInUserViewHolder(v);
        } else if (viewType == VIEW_TYPE_BANNER) {
            View v = inflater.inflate(R.layout.banner_list_item, parent, false);
            return new BannerViewHolder(v);
        } else if (viewType == VIEW_TYPE_DISCLAIMER) {
            View v = inflater.inflate(R.layout.item_disclaimer, parent, false);
            return new DisclaimerViewHolder(v);
        }
        return null;
    }

    /**
     * The login and sign-up listeners are set again on every bind. Each one starts its screen from
     * the adapter's context.
     */
    private void bindNotLoggedIn(final NotLoggedInViewHolder holder) {
        holder.loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
        holder.signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PhoneRegistrationActivity.class));
            }
        });
        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void bindLoggedInUser(final LoggedInUserViewHolder holder) {
        // The user is read from UserManager at bind time, so the name follows the current login.
        UserResponse.UserInfo user = UserManager.getInstance().getUserInfo();
        holder.usernameText.setText(user.getDisplayName());
        // The header shows the new-listing count when todayResultsFound is not zero, and otherwise
        // shows the total and today's counts. All three counts come from the last setProperties
        // call.
        if (todayResultsFound != 0) {
            // 如果今天有新房源将会显示新房源的数量
            holder.newListingsText.setText(context.getString(R.string.user_new_listings_text, todayResultsFound));
        } else {
            // 如果没有，就显示房源数量和今天的房源数量
            holder.newListingsText.setText(context.getString(R.string.user_today_listings, listingCount, todayListingCount));
        }

        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageLoader.loadImage(context, R.drawable.ic_logo, "", holder.userImage, true);
        // The mlsView block is shown only when there are no properties to list.
        if (properties != null && !properties.isEmpty()) {
            holder.mlsView.setVisibility(View.GONE);
        } else {
            holder.mlsView.setVisibility(View.VISIBLE);
        }
        holder.dividerView.setVisibility(View.VISIBLE);
    }

    private void bindDisclaimer(final DisclaimerViewHolder holder, int position) {
        if (!TextUtils.isEmpty(disclaimerText)) {
            holder.disclaimerText.setText(disclaimerText);
        }
        if (!TextUtils.isEmpty(providedByText)) {
            holder.serviceAttributionText.setText(providedByText);
        }
        if(!TextUtils.isEmpty(AppConfig.getCopyrightLogoUrl())) {
            ImageLoader.loadImage(context, R.drawable.no_image_available_5x3, AppConfig.getCopyrightLogoUrl(), holder.copyrightLogo);
        }
        if(!TextUtils.isEmpty(adImageUrl)){
            ImageLoader.loadImage(context, -1, adImageUrl, holder.copyrightLogo);
        }
        // setLogo is called on every bind, even when providerLogo is still its default empty
        // string.
        holder.disclaimerLogo.setLogo(providerLogo);
        // 列表不为空且数量少于阈值时显示浏览更多按钮
        if (getPropertyCount() == 0 || getPropertyCount() >= browseMoreThreshold) {
            holder.browseMoreButton.setVisibility(View.GONE);
        } else {
            holder.browseMoreButton.setVisibility(View.VISIBLE);
            // The click listener checks onBrowseMoreListener when tapped, so a listener set after
            // binding is still used, and a null listener makes the tap do nothing.
            holder.browseMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBrowseMoreListener != null) {
                        onBrowseMoreListener.onBrowseMoreClick();
                    }
                }
            });
        }
    }

    /**
     * Binds a banner row. A null list returns early and leaves whatever the recycled holder showed
     * before. Each known banner_type sets its own click action; other types clear the listener so
     * a recycled row does not keep an earlier banner's action.
     */
    private void bindBanner(final BannerViewHolder holder, int position) {
        if (properties == null) {
            return;
        }

        final RentProperty bannerProperty;
        if (hasHeader) {
            bannerProperty = properties.get(position - 1);
        } else {
            bannerProperty = properties.get(position);
        }

        ImageLoader.loadImage(
                context,
                R.drawable.no_image_available_5x3,
                bannerProperty.banner_image,
                holder.bannerImage
        );

        // banner_type must be non-null, since equals is called on it. The types are compared in
        // order: "A", "W", "D", "launch_app_page".
        if (bannerProperty.banner_type.equals("A")) {
            holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打开广告房源详情
                    Intent intent = new Intent(context, PropertyDetailActivity.class);
                    // The detail screen gets the banner's MLS number plus a flag marking the
                    // listing as an ad.
                    intent.putExtra("mls_number_extra", bannerProperty.mls_number);
                    intent.putExtra("is_ad_extra", true);
                    context.startActivity(intent);
                }
            });
        } else if (bannerProperty.banner_type.equals("W")) {
            holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty banner_url makes the tap do nothing. Any failure while parsing the
                    // URI or starting the activity, for example when no app can handle it, is
                    // caught and printed instead of crashing.
                    try {
                        if(TextUtils.isEmpty(bannerProperty.banner_url)) {
                            return;
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(bannerProperty.banner_url));
                        context.startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (bannerProperty.banner_type.equals("D")) {
            holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One dialog is reused. Its alert text, image and WeChat ID are overwritten on
                    // every tap, so it always shows the values of the tapped banner.
                    if (downloadDialog == null) {
                        downloadDialog = new DownloadDialog(context);
                    }

                    downloadDialog.setAlertText(bannerProperty.download_alert_text);
                    downloadDialog.setImageUrl(bannerProperty.download_image_url);
                    downloadDialog.setWechatId(bannerProperty.download_wechat_id);
                    downloadDialog.show();
                }
            });
        } else if (bannerProperty.banner_type.equals("launch_app_page")) {
            holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The string literal is the receiver of equals, so a null page name simply
                    // matches nothing. Page names other than the two listed do nothing.
                    if ("repair_qa".equals(bannerProperty.banner_app_page_name)) {
                        ChatRepairGuideActivity.start(context);
                    } else if ("transaction_qa".equals(bannerProperty.banner_app_page_name)) {
                        if (UserManager.getInstance().isLoggedIn()) {
                            // 登录了进入聊天
                            ChatTransactionActivity.start(context);
                        } else {
                            // 未登录进行登陆
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    }
                }
            });
        } else {
            holder.bannerImage.setOnClickListener(null);
        }
    }

    /**
     * Fills a listing row from the property at this position, shifted by one when there is a
     * header. The property p is captured at bind time for the click listener below.
     */
    private void bindRentItem(final RentItemViewHolder holder, int position) {
        final RentProperty p;
        if (hasHeader) {
            p = properties.get(position - 1);
        } else {
            p = properties.get(position);
        }
        ImageLoader.loadImage(
                context,
                R.drawable.default_placeholder_snapshot_image,
                p.photo_path(),
                holder.coverImage
        );
        // The view count uses the grouped pattern "#,###,###", so 12345 shows as "12,345" inside
        // the views string.
        holder.viewCountText.setText(context.getString(R.string.views, priceFormat.format(p.view_count)));
        holder.titleText.setText(p.title);
        String bathrooms;
        if (p.bathrooms == 0) {
            bathrooms = "0";
        } else {
            bathrooms = Integer.toString(p.bathrooms);
        }
        // Shows the city followed by the rooms format filled with bedrooms and the bathroom text
        // in parentheses.
        holder.remarksText.setText(p.city
                + "(" + String.format(context.getResources().getString(R.string.rent_list_item_rooms), p.bedrooms, bathrooms) + ")");
        // A price of zero or less shows the no-price string instead of a number.
        if (p.price > 0) {
            String formattedPrice;
            formattedPrice = priceFormat.format(p.price);
            holder.priceText.setText(String.format(context.getResources().getString(R.string.rent_list_item_price), formattedPrice));
        } else {
            holder.priceText.setText(context.getResources().getString(R.string.rent_list_item_price_no));
        }

        holder.dateText.setText(AvailableDateFormatter.formatAvailableDateOrNow(context, p.availability));

        // The listener reads holder.getAdapterPosition() when tapped, not the bound position, so
        // the selection key follows the row's current place in the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode each tap toggles the row in selectedItems and updates the
                // selected state and the check icon right away.
                if (selectionMode) {
                    if (selectedItems.containsKey(holder.getAdapterPosition())) {
                        selectedItems.remove(Integer.valueOf(holder.getAdapterPosition()));
                        holder.itemView.setSelected(false);
                        holder.checkIcon.setVisibility(View.INVISIBLE);
                    } else {
                        selectedItems.put(holder.getAdapterPosition(), p);
                        holder.itemView.setSelected(true);
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // clickedPosition is recorded only outside selection mode. The listener below
                    // is called in both modes and is told which mode it is.
                    clickedPosition = holder.getAdapterPosition();
                }

                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelected(selectionMode, p, holder.getAdapterPosition());
                }
            }
        });

        // On bind, the selected state is restored from selectedItems so that a recycled view does
        // not keep another row's check. Unselected rows use INVISIBLE in selection mode, which
        // keeps the icon's space, and GONE otherwise.
        if (selectedItems.containsKey(position)) {
            holder.itemView.setSelected(true);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setSelected(false);
            holder.checkIcon.setVisibility(selectionMode ? View.INVISIBLE : View.GONE);
        }

        holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (showVerifiedTag) {
            // verified must be non-null, and only "Y" counts as verified. The company logo view is
            // shown for verified rows, but its image is loaded only when verified_account is
            // present.
            boolean verified = p.verified.equals("Y");
            holder.verifiedTagText.setVisibility(verified ? View.VISIBLE : View.GONE);
            if (verified) {
                holder.companyLogo.setVisibility(View.VISIBLE);
                if (p.verified_account != null) {
                    ImageLoader.loadImage(
                            context,
                            R.drawable.default_placeholder_snapshot_image,
                            p.verified_account.company_logo,
                            holder.companyLogo
                    );
                }
            } else {
                holder.companyLogo.setVisibility(View.GONE);
            }
        } else {
            holder.verifiedTagText.setVisibility(View.GONE);
            holder.companyLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the listing row's views once per inflated row.
     */
    protected static class RentItemViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView remarksText;
        TextView viewCountText;
        TextView priceText;
        TextView dateText;
        ImageView checkIcon;
        TextView verifiedTagText;
        ImageView companyLogo;

        public RentItemViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            remarksText = (TextView) itemView.findViewById(R.id.tv_remarks);
            viewCountText = (TextView) itemView.findViewById(R.id.view_count);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            verifiedTagText = (TextView) itemView.findViewById(R.id.tv_verified_tag);
            companyLogo = (ImageView) itemView.findViewById(R.id.iv_company_logo);
        }
    }

    /**
     * Holds the login and sign-up texts, which bindNotLoggedIn wires to their screens.
     */
    private static class NotLoggedInViewHolder extends RecyclerView.ViewHolder {
        private TextView loginText;
        private TextView signUpText;

        public NotLoggedInViewHolder(View itemView) {
            super(itemView);
            loginText = (TextView) itemView.findViewById(R.id.log_in_text);
            signUpText = (TextView) itemView.findViewById(R.id.sign_up_text);
        }
    }

    /**
     * Holds the logged-in header's views, including the mlsView block, whose visibility depends on
     * whether the list is empty.
     */
    private static class LoggedInUserViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextView usernameText;
        private TextView newListingsText;
        private RelativeLayout mlsView;
        private View dividerView;

        public LoggedInUserViewHolder(View itemView) {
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
     * Holds the footer's disclaimer and attribution texts, the logos, and the browse-more button.
     */
    private static class DisclaimerViewHolder extends RecyclerView.ViewHolder {
        private TextView disclaimerText;
        private TextView serviceAttributionText;
        private ImageView copyrightLogo;
        private DisclaimerLogoView disclaimerLogo;
        Button browseMoreButton;

        public DisclaimerViewHolder(View itemView) {
            super(itemView);
            browseMoreButton = (Button) itemView.findViewById(R.id.browse_more_button);
            disclaimerText = (TextView) itemView.findViewById(R.id.disclaimer_text);
            serviceAttributionText = itemView.findViewById(R.id.service_attribution_text);
            copyrightLogo = itemView.findViewById(R.id.copyright_logo);
            disclaimerLogo = itemView.findViewById(R.id.disclaimer_logo);
        }
    }

    /**
     * Called when the browse-more button in the disclaimer row is tapped.
     */
    public interface OnBrowseMoreListener {

        void onBrowseMoreClick();
    }

    public interface OnItemSelectListener {
        /**
         * Receives the current selection mode, the property captured at bind time, and the adapter
         * position at the moment of the tap.
         */
        void onItemSelected(boolean selectionMode, RentProperty property, int position);
    }
}
