/*
 * Contact card for a rental company, inflated from rent_company_contact_way_view and filled
 * through setters. The WeChat button opens a DownloadDialog built with the QR URL, but only when
 * that URL is non-empty, and its background turns grey when the URL is empty. The phone button
 * passes whatever number was last set to PhoneUtils.callPhone, which may still be null if
 * setPhoneNumber was never called.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.PhoneUtils;

public class RentCompanyContactWayView extends RelativeLayout {
    private ImageView avatarView;
    private TextView nameView;
    private TextView companyNameView;
    private TextView companyDescriptionView;
    private ImageButton wechatButton;
    private ImageButton phoneButton;

    private String wechatUrl;
    private String phoneNumber;
    private DownloadDialog qrDialog;

    public RentCompanyContactWayView(Context context) {
        super(context);
        // Every constructor calls initViews, so the child views and qrDialog exist before any
        // setter can be used.
        initViews();
    }

    public RentCompanyContactWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RentCompanyContactWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public RentCompanyContactWayView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rent_company_contact_way_view, this, true);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        companyDescriptionView = (TextView) findViewById(R.id.tv_company_description);

        wechatButton = (ImageButton) findViewById(R.id.ib_contact_wechat);
        phoneButton = (ImageButton) findViewById(R.id.ib_contact_phone);

        wechatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null URL makes the click do nothing, matching the grey background
                // chosen in setWechatQrCodeUrl.
                if (TextUtils.isEmpty(wechatUrl)) return;
                qrDialog.show();
            }
        });

        phoneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.callPhone(getContext(), phoneNumber);
            }
        });

        // Created after the listeners are attached; that order is allowed because the listeners
        // read qrDialog only when clicked.
        qrDialog = new DownloadDialog(getContext());
    }

    public void setAvatar(String url) {
        // Shows image_placeholder while the image from the URL loads.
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
        this.phoneNumber = phoneNumber;
    }

    public void setWechatQrCodeUrl(String url) {
        wechatUrl = url;

        // The dialog receives the URL even when it is empty, and its tips are cleared each time.
        qrDialog.setQrUrl(url);
        qrDialog.setTips("");

        int backgroundId = TextUtils.isEmpty(url) ? R.drawable.bt_contact_wechat_grey : R.drawable.bt_contact_wechat;
        wechatButton.setBackgroundResource(backgroundId);
    }
}
