/*
 * Contact card for an individual landlord, inflated from rent_person_contact_way_view, with a
 * name, an optional email, a WeChat QR button and a phone button. The email row is hidden when
 * empty. The WeChat button shows a DownloadDialog only when a non-empty QR URL is set, and turns
 * grey otherwise. The phone number is stored and passed to PhoneUtils.callPhone when the button is
 * clicked.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.PhoneUtils;

public class RentPersonContactWayView extends RelativeLayout {
    private TextView nameView;
    private TextView emailView;
    private ImageButton wechatButton;
    private ImageButton phoneButton;

    private String wechatUrl;
    private String phoneNumber;
    private DownloadDialog qrDialog;

    public RentPersonContactWayView(Context context) {
        super(context);
        // All four constructors share initViews, so the views exist whichever constructor the
        // inflater uses.
        initViews();
    }

    public RentPersonContactWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RentPersonContactWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public RentPersonContactWayView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rent_person_contact_way_view, this, true);

        nameView = (TextView) findViewById(R.id.tv_name);
        emailView = (TextView) findViewById(R.id.tv_email);

        wechatButton = (ImageButton) findViewById(R.id.ib_contact_wechat);
        phoneButton = (ImageButton) findViewById(R.id.ib_contact_phone);

        wechatButton = (ImageButton) findViewById(R.id.ib_contact_wechat);
        phoneButton = (ImageButton) findViewById(R.id.ib_contact_phone);

        wechatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no QR URL is set.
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

        // Built after the listeners are attached, which works because they use it only on click.
        qrDialog = new DownloadDialog(getContext());
    }

    public void setEmail(String email) {
        // An empty or null email hides the row with GONE, so it takes no space; otherwise the row
        // is shown again and filled.
        if (TextUtils.isEmpty(email)) {
            emailView.setVisibility(GONE);
        } else {
            emailView.setVisibility(VISIBLE);
            emailView.setText(email);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setPhoneNumber(String phoneNumber) {
        // Stored for the phone button's next click.
        this.phoneNumber = phoneNumber;
    }

    public void setWechatQrCodeUrl(String url) {
        wechatUrl = url;

        // The dialog receives the URL and cleared tips even when the URL is empty; the click guard
        // then keeps it closed.
        qrDialog.setQrUrl(url);
        qrDialog.setTips("");

        int backgroundId = TextUtils.isEmpty(url) ? R.drawable.bt_contact_wechat_grey : R.drawable.bt_contact_wechat;
        wechatButton.setBackgroundResource(backgroundId);
    }
}
