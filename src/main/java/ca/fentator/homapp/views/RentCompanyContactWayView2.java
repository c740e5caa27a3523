/*
 * Contact card for a rental company with a call button and a "find more" button, inflated from
 * rent_company_contact_way_view2. The text fields are set directly. The phone number and the
 * RentProperty are only stored until a click uses them. Find more opens RentMoreHouseActivity for
 * the stored property and does nothing until setRentProperty has been called with a non-null
 * value.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.RentMoreHouseActivity;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.PhoneUtils;

public class RentCompanyContactWayView2 extends RelativeLayout {
    private ImageView avatarView;
    private TextView nameView;
    private TextView companyNameView;
    private TextView companyDescriptionView;
    private ImageButton phoneButton;
    private ImageButton findMoreButton;
    private RentProperty rentProperty;

    private String unusedText;
    private String phoneNumber;

    public RentCompanyContactWayView2(Context context) {
        super(context);
        // Every constructor runs initViews, so the child views and their click listeners exist
        // before any setter is called.
        initViews();
    }

    public RentCompanyContactWayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RentCompanyContactWayView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public RentCompanyContactWayView2(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rent_company_contact_way_view2, this, true);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        companyDescriptionView = (TextView) findViewById(R.id.tv_company_description);

        phoneButton = (ImageButton) findViewById(R.id.ib_contact_phone);
        findMoreButton = (ImageButton) findViewById(R.id.ib_find_more_house);

        phoneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads phoneNumber at click time, so a later setPhoneNumber call changes the
                // number dialled without re-registering the listener.
                PhoneUtils.callPhone(getContext(), phoneNumber);
            }
        });

        findMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click before setRentProperty was called with a non-null
                // property.
                if (rentProperty != null) {
                    RentMoreHouseActivity.start(getContext(), rentProperty);
                }
            }
        });
    }

    public void setAvatar(String url) {
        // image_placeholder is shown until the image at the URL has loaded.
        ImageLoader.loadImage(getContext(), R.drawable.image_placeholder, url, avatarView, true);
    }

    public void setCompanyDescription(String companyDescription) {
        companyDescriptionView.setText(companyDescription);
    }

    public void setCompanyName(String companyName) {
        companyNameView.setText(companyName);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setPhoneNumber(String phoneNumber) {
        // Only stored; the number is used on the next phone button click.
        this.phoneNumber = phoneNumber;
    }

    public void setRentProperty(RentProperty property) {
        // Replaces the property that the next find-more click will open.
        rentProperty = property;
    }
}
