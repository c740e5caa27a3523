/*
 * Renders one flat list that mixes header entries and realtor cards; entries with a positive
 * header resource id become headers. Each add method appends a header and then a group of
 * realtors. Binding a card sets up email, call, SMS and wechatButton actions, and greys out and
 * unwires each action whose data is empty or "N/A". Every action first sends an interaction record
 * through logInteraction, then tags an analytics event with category. Click handlers read
 * mlsNumber and category when they run, so the values set last through the setters are the ones
 * used. Tapping the card itself opens the realtor's property listings, or else the realtor's web
 * page.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Realtor;
import ca.fentator.homapp.models.requests.UserRealtorInteractionAddRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.utils.AnalyticsTracker;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.PhoneUtils;
import ca.fentator.homapp.views.DownloadDialog;

import app.locale.LocaleHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListingRealtorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_REALTOR = 1;

    private Context context;
    /**
     * This is the same list object the caller passed in, because the constructor assigns it
     * without copying; the add methods append to it, so the caller sees those changes too.
     */
    private List<Realtor> realtors;
    private LayoutInflater inflater;
    private OnContactListener contactListener;
    /**
     * Optional; when null, email and SMS fall back to generic text, and the interaction request
     * carries a null mls_number.
     */
    private String mlsNumber;
    /**
     * Built on the first bind of a realtor whose download_wechat_id is not empty. It is configured
     * from that realtor's data and then shown by every row's wechatButton.
     */
    private DownloadDialog wechatDialog;
    /**
     * Used as the event category for every AnalyticsTracker call in the click handlers.
     */
    private String category;

    public ListingRealtorAdapter(Context context, List<Realtor> realtors) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.realtors = realtors;
    }

    /**
     * Does nothing for a null or empty list, and then skips the notify. Otherwise it flags the
     * group's last realtor through setIsLast, which changes the caller's object, and appends a
     * header followed by the group. For example, an empty adapter given two realtors ends up as
     * [header, r1, r2(last)], with an item count of 3.
     */
    public void addListingRealtors(List<Realtor> listingRealtors) {
        if (listingRealtors != null && listingRealtors.size() > 0) {
            realtors.add(new Realtor(R.string.contact_listing_agent));
            if (listingRealtors.size() > 0) {
                listingRealtors.get(listingRealtors.size() - 1).setIsLast(true);
            }
            realtors.addAll(listingRealtors);
            notifyDataSetChanged();
        }
    }

    /**
     * Works like addListingRealtors but uses the recommended-agent header string. Calling both
     * methods stacks two headed sections in the order of the calls.
     */
    public void addRecommendedRealtors(List<Realtor> realtorList) {
        if (realtorList != null && realtorList.size() > 0) {
            realtors.add(new Realtor(R.string.recommended_agent_text));
            if (realtorList.size() > 0) {
                realtorList.get(realtorList.size() - 1).setIsLast(true);
            }
            realtors.addAll(realtorList);
            notifyDataSetChanged();
        }
    }

    /**
     * Fire-and-forget: the call is enqueued asynchronously, and both callbacks are empty, so a
     * success or a failure leaves the UI unchanged. user_id stays unset when UserManager has no
     * user, and mls_number is whatever setMlsNumber last stored.
     */
    public void logInteraction(String realtorId, String actionType) {
        UserRealtorInteractionAddRequest request = new UserRealtorInteractionAddRequest();
        if (UserManager.getInstance().getUser() != null) {
            request.user_id = UserManager.getInstance().getUser().getUserId();
        }
        request.lang = LocaleHelper.getLanguage(context);
        request.realtor_id = realtorId;
        request.action_type = actionType;
        request.mls_number = mlsNumber;

        ApiManager.getInstance().getApiService().addUserRealtorInteraction(request)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(
                            Call<ApiResponse> call, Response<ApiResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {

                    }
                });
    }

    public void setContactListener(OnContactListener listener) {
        this.contactListener = listener;
    }

    public void setMlsNumber(String mlsNumber) {
        this.mlsNumber = mlsNumber;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return realtors.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A positive header resource id marks a section header; any other entry, including one
        // with id 0, is drawn as a realtor card.
        if (realtors.get(position).getHeaderResId() > 0) {
            return TYPE_HEADER;
        }
        return TYPE_REALTOR;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so that every click handler created below captures this exact entry.
        final Realtor realtor = realtors.get(position);
        if (holder instanceof CompanyRealtorViewHolder) {
            CompanyRealtorViewHolder realtorHolder = (CompanyRealtorViewHolder) holder;
            // Holders are recycled, so each branch sets the logo's visibility explicitly; without
            // the GONE branch, a row with no logo URL could keep showing an earlier realtor's
            // logo.
            if (!TextUtils.isEmpty(realtor.broker_office_logo_url)) {
                ImageLoader.loadImage(
                        context, -1, realtor.broker_office_logo_url, realtorHolder.companyLogoView);
                realtorHolder.companyLogoView.setVisibility(View.VISIBLE);
            } else {
                realtorHolder.companyLogoView.setVisibility(View.GONE);
            }
            realtorHolder.companyNameText.setText(realtor.broker_office_name);
            realtorHolder.companyAddressText.setText(realtor.broker_office_location);

            ImageLoader.loadImage(
                    context, R.drawable.icon_default_avatar, realtor.avatar, realtorHolder.avatarView, true);
            realtorHolder.nameText.setText(realtor.name);

            // "N/A" counts as no description; setting the text to null clears any text left on a
            // recycled holder.
            if (realtor.desc == null || realtor.desc.equals("N/A")) {
                realtorHolder.descriptionText.setText(null);
            } else {
                realtorHolder.descriptionText.setText(realtor.desc);
            }
            // Both branches set the icon, the colour and the listener. Clearing the listener when
            // email is empty or "N/A" stops a recycled row from emailing an earlier realtor.
            if (TextUtils.isEmpty(realtor.email) || realtor.email.equals("N/A")) {
                realtorHolder.emailButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.new_post_gray), null, null, null);
                realtorHolder.emailButton.setTextColor(
                        ContextCompat.getColor(context, R.color.colorInactiveGray));
                realtorHolder.emailButton.setOnClickListener(null);
            } else {
                realtorHolder.emailButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.new_post), null, null, null);
                realtorHolder.emailButton.setTextColor(
                        ContextCompat.getColor(context, R.color.colorPrimary));
                realtorHolder.emailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast below requires context to be an AppCompatActivity; any other
                        // Context throws ClassCastException on click, after the interaction and
                        // the event are already recorded.
                        logInteraction(realtor.realtor_id, "email");
                        AnalyticsTracker.trackEvent(category, "邮件按钮");
                        androidx.core.app.ShareCompat.IntentBuilder builder =
                                androidx.core.app.ShareCompat.IntentBuilder.from(
                                                (androidx.appcompat.app.AppCompatActivity) context)
                                        .setChooserTitle("Email")
                                        .setType("message/rfc822")
                                        .addEmailTo(realtor.email);
                        // With an MLS number, the subject and an HTML body are filled from
                        // templates and the body is parsed with Html.fromHtml. Without one, the
                        // app name and a plain default message are used.
                        if (mlsNumber != null) {
                            builder.setSubject(context.getString(
                                    R.string.email_default_subject, mlsNumber));
                            // Values inserted into the HTML template are escaped
                            builder.setText(Html.fromHtml(context.getString(
                                    R.string.email_default_content_text,
                                    realtor.name == null ? null : TextUtils.htmlEncode(realtor.name),
                                    TextUtils.htmlEncode(mlsNumber))));
                        } else {
                            builder.setSubject(context.getString(R.string.app_name));
                            builder.setText(context.getString(R.string.default_realtor_message));
                        }
                        builder.startChooser();
                    }
                });
            }
            // A missing or "N/A" phone disables both the call action and the SMS action, because
            // both need the number.
            if (TextUtils.isEmpty(realtor.phone) || realtor.phone.equals("N/A")) {
                realtorHolder.callButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.phone_gray), null, null, null);
                realtorHolder.callButton.setTextColor(
                        ContextCompat.getColor(context, R.color.colorInactiveGray));
                realtorHolder.callButton.setOnClickListener(null);

                realtorHolder.messageButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.quote_gray), null, null, null);
                realtorHolder.messageButton.setTextColor(
                        ContextCompat.getColor(context, R.color.colorInactiveGray));
                realtorHolder.messageButton.setOnClickListener(null);
            } else {
                realtorHolder.callButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.phone), null, null, null);
                realtorHolder.callButton.setTextColor(
                        ContextCompat.getColor(context, R.color.colorPrimary));
                realtorHolder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order on tap: the interaction is logged, then the contact listener hears
                        // of the realtor, then PhoneUtils dials, and the analytics event comes
                        // last.
                        logInteraction(realtor.realtor_id, "phone");
                        if (contactListener != null) {
                            contactListener.onAgentSelected(realtor);
                        }
                        PhoneUtils.call(context, realtor.phone);
                        AnalyticsTracker.trackEvent(category, "电话按钮");
                    }
                });

                realtorHolder.messageButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.quote), null, null, null);
                realtorHolder.messageButton.setTextColor(
                        ContextCompat.getColor(context, R.color.colorPrimary));
                realtorHolder.messageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logInteraction(realtor.realtor_id, "message");
                        AnalyticsTracker.trackEvent(category, "短信按钮");
                        // Opens an SMS app through an sms: URI built from the raw phone string.
                        // The sms_body extra carries the prefilled text, with the realtor's name
                        // and the MLS number when one is set.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("sms:" + realtor.phone));
                        if (mlsNumber != null) {
                            intent.putExtra(
                                    "sms_body",
                                    context.getString(
                                            R.string.sms_default_text, realtor.name, mlsNumber));
                        } else {
                            intent.putExtra(
                                    "sms_body", context.getString(R.string.default_realtor_message));
                        }
                        context.startActivity(intent);
                    }
                });
            }
            // This card layout always hides its divider; the realtor's isLast flag is not read
            // here.
            realtorHolder.divider.setVisibility(View.GONE);
            // An empty download_wechat_id gives a grey icon and clears the listener, so a recycled
            // row cannot open the dialog.
            if (TextUtils.isEmpty(realtor.download_wechat_id)) {
                realtorHolder.wechatButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                        context, R.drawable.icon_wechat_small_grey), null, null, null);
                realtorHolder.wechatButton.setOnClickListener(null);
            } else {
                // The null check builds the dialog only once, so later realtors with a
                // download_wechat_id do not change its text, id or image.
                if (wechatDialog == null) {
                    wechatDialog = new DownloadDialog(context);
                    wechatDialog.setAlertText(realtor.download_alert_text);
                    wechatDialog.setWechatId(realtor.wechat_account);
                    wechatDialog.setImageUrl(realtor.download_image_url);
                }
                realtorHolder.wechatButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                        context, R.drawable.icon_wechat_small), null, null, null);
                realtorHolder.wechatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logInteraction(realtor.realtor_id, "wechat");
                        AnalyticsTracker.trackEvent(category, "微信按钮");
                        wechatDialog.show();
                    }
                });
            }
            // realtor_id takes priority: it opens PropertyListingsActivity with listings type 148
            // and that id. Otherwise a usable url opens in a browser, and with neither, the tap
            // does nothing.
            realtorHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(realtor.realtor_id)) {
                        Intent intent = new Intent(context, PropertyListingsActivity.class);
                        intent.putExtra("listings_type_extra", 148);
                        intent.putExtra("realtor_ids_extra",
                                realtor.realtor_id);
                        context.startActivity(intent);
                    } else if (!TextUtils.isEmpty(realtor.url) && !realtor.url.equals("N/A")) {
                        String url = realtor.url;
                        if (!url.startsWith("https://") && !url.startsWith("http://")){
                            url = "https://" + url;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).headerText.setText(realtor.getHeaderResId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only the two known types reach here; any other
        // value throws.
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.realtor_header_list_item_layout, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_REALTOR) {
            View view = inflater.inflate(
                    R.layout.realtor_list_item_layout2, parent, false);
            return new CompanyRealtorViewHolder(view);
        } else {
            throw new RuntimeException("No matching view type.");
        }
    }

    /**
     * Holds the card layout's views, including the broker office logo, name and address, and the
     * wechatButton.
     */
    private static class CompanyRealtorViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameText;
        TextView descriptionText;
        Button callButton;
        Button emailButton;
        Button messageButton;
        View divider;
        Button wechatButton;
        ImageView companyLogoView;
        TextView companyNameText;
        TextView companyAddressText;

        public CompanyRealtorViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.realtor_image);
            nameText = (TextView) itemView.findViewById(R.id.realtor_name_text);
            descriptionText =
                    (TextView) itemView.findViewById(R.id.realtor_description_text);
            callButton = (Button) itemView.findViewById(R.id.call_button);
            emailButton = (Button) itemView.findViewById(R.id.email_button);
            messageButton = (Button) itemView.findViewById(R.id.message_button);
            divider = itemView.findViewById(R.id.divider);
            companyLogoView = (ImageView) itemView.findViewById(R.id.company_logo);
            companyNameText = (TextView) itemView.findViewById(R.id.company_name);
            companyAddressText = (TextView) itemView.findViewById(R.id.company_address);
            wechatButton = (Button) itemView.findViewById(R.id.wechat_button);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.realtor_text_header);
        }
    }

    /**
     * Called on a call tap, just before the dialer is opened.
     */
    public interface OnContactListener {
        void onAgentSelected(Realtor realtor);
    }
}
