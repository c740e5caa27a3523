/*
 * Detail of one commercial rental handed over in the rent_commercial_property extra: photo, price,
 * size and type, address, remarks, its rental terms, the map, and call / email for the contact.
 */
package ca.fentator.homapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentCommercialProperty;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.PhoneUtils;
import ca.fentator.homapp.views.MapDialogFragment;
import ca.fentator.homapp.views.TermsViewBinder;
import ca.fentator.lib.base.views.NestedToolbar;

public class RentCommercialDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String RENT_COMMERCIAL_PROPERTY_EXTRA_KEY = "rent_commercial_property";

    /**
     * Set in onCreate before any listener is attached; every click case reads it.
     */
    private RentCommercialProperty property;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_button:
                // Only reachable when the button is enabled, which onCreate allows only for a
                // non-empty contact_phone.
                PhoneUtils.callPhone(context, property.contact_phone);
                break;
            case R.id.email_button:
                // ACTION_SENDTO with a mailto URI offers only apps that handle mailto links. The
                // listing title becomes the subject.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + property.contact_email));
                email.putExtra(Intent.EXTRA_SUBJECT, property.title);
                startActivity(Intent.createChooser(email, getString(R.string.contact_email_button)));
                break;
            case R.id.map_button:
                MapDialogFragment mapDialog = new MapDialogFragment();
                // Passes the coordinates in the order lng, lat, the same way RentDetailActivity
                // does.
                mapDialog.setLocation(property.lng, property.lat);
                mapDialog.showOn(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_commercial_detail);
        // The code below reads property's fields with no null check, so every caller must put the
        // rental under this key.
        property = (RentCommercialProperty) getIntent().getSerializableExtra(RENT_COMMERCIAL_PROPERTY_EXTRA_KEY);

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rent_commercial_detail_title);
        toolbar.setHasBackButton(this);

        // Picks the first album image when the album has any; otherwise it uses photo_path. For
        // example, [a.jpg, b.jpg] gives a.jpg, while a null or empty album gives photo_path.
        String photo = property.album_array != null && !property.album_array.isEmpty()
                ? property.album_array.get(0) : property.photo_path;
        ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, photo,
                (ImageView) findViewById(R.id.cover_image));
        ((TextView) findViewById(R.id.title_text)).setText(property.title);
        ((TextView) findViewById(R.id.price_text)).setText(getString(R.string.rent_commercial_price_format,
                DecimalFormatter.createFormat("#,###").format(property.list_price),
                DecimalFormatter.createFormat("#,###").format(property.floor_area_total), property.commercial_type));
        ((TextView) findViewById(R.id.address_text)).setText(property.address + ", " + property.area);
        ((TextView) findViewById(R.id.remarks_text)).setText(property.public_remarks);
        ((TextView) findViewById(R.id.contact_name_text)).setText(property.contact_name);
        TermsViewBinder.populateTerms((LinearLayout) findViewById(R.id.terms_layout), property.rental_terms);

        View callButton = findViewById(R.id.call_button);
        View emailButton = findViewById(R.id.email_button);
        // A missing phone or email disables its button, so the matching click case never sees an
        // empty value. The map button is always enabled.
        callButton.setEnabled(!TextUtils.isEmpty(property.contact_phone));
        emailButton.setEnabled(!TextUtils.isEmpty(property.contact_email));
        callButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        findViewById(R.id.map_button).setOnClickListener(this);
    }
}
