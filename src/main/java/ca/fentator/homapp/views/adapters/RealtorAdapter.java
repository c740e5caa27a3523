/*
 * Shows a list of realtor cards under section headers; entries with a positive header resource id
 * become headers. addListingRealtors appends a headed group, and replaceWithRecommendedRealtors
 * swaps the whole list for one recommended group. Binding a card sets up email, call and SMS
 * actions and greys out each one whose data is empty or "N/A". The mlsNumber value is read when a
 * button is tapped and fills the message text. A divider shows under every realtor except the one
 * flagged last in its group, and tapping a card opens that realtor's listings or web page.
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
import ca.fentator.homapp.models.Realtor;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.PhoneUtils;

import java.util.List;

public class RealtorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_REALTOR = 1;

    private Context context;
    /**
     * This is the caller's list object, assigned without a copy; the add and replace methods
     * change it in place.
     */
    private List<Realtor> realtors;
    private LayoutInflater inflater;
    private OnContactListener contactListener;
    private String mlsNumber;

    public RealtorAdapter(Context context, List<Realtor> realtors) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.realtors = realtors;
    }

    /**
     * Does nothing for a null or empty list. Otherwise it flags the group's last realtor, which
     * hides that realtor's divider, and appends a header plus the group. For example, [] plus two
     * realtors gives [header, r1, r2(last)].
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

    public void setContactListener(OnContactListener listener) {
        this.contactListener = listener;
    }

    public void setMlsNumber(String mlsNumber) {
        this.mlsNumber = mlsNumber;
    }

    /**
     * A null or empty argument leaves the current entries in place. Otherwise everything is
     * cleared first, so [header, a, b] replaced by [c] becomes [header, c(last)], with a
     * recommended-agent header.
     */
    public void replaceWithRecommendedRealtors(List<Realtor> homappRealtors) {
        if (homappRealtors != null && homappRealtors.size() > 0) {
            realtors.clear();
            realtors.add(new Realtor(R.string.recommended_agent_text));
            if (homappRealtors.size() > 0) {
                homappRealtors.get(homappRealtors.size() - 1).setIsLast(true);
            }
            realtors.addAll(homappRealtors);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return realtors.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A positive header resource id marks a header entry; every other entry is drawn with the
        // realtor layout.
        if (realtors.get(position).getHeaderResId() > 0) {
            return TYPE_HEADER;
        }
        return TYPE_REALTOR;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click handlers capture this exact entry.
        final Realtor realtor = realtors.get(position);
        if (holder instanceof RealtorViewHolder) {
            RealtorViewHolder realtorHolder = (RealtorViewHolder) holder;
            // The default drawable is passed with the avatar URL, and the holder's avatar view
            // receives the image.
            ImageLoader.loadImage(context, R.drawable.ic_logo, realtor.avatar, realtorHolder.avatarView);
            realtorHolder.nameText.setText(realtor.name);

            // "N/A" is treated as no description; setting the text to null clears text left on a
            // recycled holder.
            if (realtor.desc == null || realtor.desc.equals("N/A")) {
                realtorHolder.descriptionText.setText(null);
            } else {
                realtorHolder.descriptionText.setText(realtor.desc);
            }
            // Both branches set the icon, the colour and the listener, because holders are reused.
            // Removing the listener stops a greyed-out row from emailing an earlier realtor.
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
                        // The cast requires context to be an AppCompatActivity; any other Context
                        // throws ClassCastException when the button is tapped.
                        androidx.core.app.ShareCompat.IntentBuilder builder =
                                androidx.core.app.ShareCompat.IntentBuilder.from(
                                                (androidx.appcompat.app.AppCompatActivity) context)
                                        .setChooserTitle("Email")
                                        .setType("message/rfc822")
                                        .addEmailTo(realtor.email);
                        // With an MLS number, the subject and an HTML body are built from
                        // templates; without one, the app name and a default plain message are
                        // used.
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
            // An empty or "N/A" phone disables both call and SMS, since both depend on the number.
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
                        // The listener is told about the realtor before PhoneUtils opens the
                        // dialer; with no listener set, the call still goes ahead.
                        if (contactListener != null) {
                            contactListener.onAgentSelected(realtor);
                        }
                        PhoneUtils.call(context, realtor.phone);
                    }
                });

                realtorHolder.messageButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.quote), null, null, null);
                realtorHolder.messageButton.setTextColor(
                        ContextCompat.getColor(context, R.color.colorPrimary));
                realtorHolder.messageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The sms: URI uses the phone string as stored. The sms_body extra
                        // prefills the message with the realtor's name and the MLS number when one
                        // is set.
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
            // INVISIBLE hides the divider but keeps its space. Both cases are set because a
            // recycled holder may come from a row with the other state.
            if (realtor.isLast()) {
                realtorHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                realtorHolder.divider.setVisibility(View.VISIBLE);
            }
            realtorHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // realtor_id takes priority and opens PropertyListingsActivity with listings
                    // type 148 and that id. Otherwise a usable url opens in a browser; with
                    // neither, the tap does nothing.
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
        // viewType comes from getItemViewType, so only header and realtor reach here; any other
        // value throws.
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.realtor_header_list_item_layout, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_REALTOR) {
            View view = inflater.inflate(R.layout.realtor_list_item_layout, parent, false);
            return new RealtorViewHolder(view);
        } else {
            throw new RuntimeException("No matching view type.");
        }
    }

    private static class RealtorViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameText;
        TextView descriptionText;
        Button callButton;
        Button emailButton;
        Button messageButton;
        View divider;

        public RealtorViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.realtor_image);
            nameText = (TextView) itemView.findViewById(R.id.realtor_name_text);
            descriptionText =
                    (TextView) itemView.findViewById(R.id.realtor_description_text);
            callButton = (Button) itemView.findViewById(R.id.call_button);
            emailButton = (Button) itemView.findViewById(R.id.email_button);
            messageButton = (Button) itemView.findViewById(R.id.message_button);
            divider = itemView.findViewById(R.id.divider);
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
     * Called when the call button is tapped, before dialing starts.
     */
    public interface OnContactListener {
        void onAgentSelected(Realtor realtor);
    }
}
