/*
 * Detail of one rental, handed over in the static pendingProperty by the list or map that opens
 * it. The listing shows at once from that summary; the detail request then adds the terms. A
 * company's rental gets the company contact card (with "find more" when find_more_house_enabled
 * is set), a private one the person card. Opening it records it as viewed; the save button keeps
 * it among the saved rentals.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.locale.LocaleHelper;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.models.RentPropertyDetail;
import ca.fentator.homapp.models.requests.RentDetailRequest;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.views.MapDialogFragment;
import ca.fentator.homapp.views.RentCompanyContactWayView;
import ca.fentator.homapp.views.RentCompanyContactWayView2;
import ca.fentator.homapp.views.RentPersonContactWayView;
import ca.fentator.homapp.views.RentTermsSection;
import ca.fentator.homapp.views.TermsViewBinder;
import ca.fentator.lib.base.views.NestedToolbar;

import retrofit2.Call;
import retrofit2.Response;

public class RentDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String FIND_MORE_HOUSE_ENABLED_EXTRA_KEY = "find_more_house_enabled";

    /** The rental to show, set by the caller right before it starts this screen. */
    public static RentProperty pendingProperty;

    /**
     * Fixed for the activity's lifetime. It is also what onRetainCustomNonConfigurationInstance
     * hands to the next instance.
     */
    private RentProperty property;
    private TextView favoriteButton;
    /**
     * These views are kept as fields because the loadDetail callback fills them later.
     * showProperty must find them before loadDetail runs.
     */
    private TextView descriptionText;
    private LinearLayout termsSummaryLayout;
    private TextView rentIncludeText;
    private LinearLayout termsLayout;

    /**
     * Fills every view from the summary alone, so the screen is complete even if the detail
     * request fails.
     */
    private void showProperty() {
        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rent_detail_title);
        toolbar.setHasBackButton(this);

        ImageLoader.loadImage(context, R.drawable.default_placeholder_snapshot_image, property.photo_path(),
                (ImageView) findViewById(R.id.cover_image));
        ((TextView) findViewById(R.id.title_text)).setText(property.title);
        ((TextView) findViewById(R.id.price_text)).setText(getString(R.string.rent_list_item_price,
                DecimalFormatter.createFormat("#,###").format(property.price)));
        ((TextView) findViewById(R.id.address_text)).setText(property.address + ", " + property.city);
        ((TextView) findViewById(R.id.rooms_text)).setText(getString(R.string.rent_detail_rooms_format,
                property.bedrooms, property.bathrooms, property.floor_area_total));
        ((TextView) findViewById(R.id.available_text)).setText(property.availability);
        descriptionText = findViewById(R.id.description_text);
        // An empty description falls back to brief. The detail reply may replace this text later.
        descriptionText.setText(TextUtils.isEmpty(property.description) ? property.brief : property.description);
        termsSummaryLayout = findViewById(R.id.terms_summary_layout);
        rentIncludeText = findViewById(R.id.rent_include_text);
        termsLayout = findViewById(R.id.terms_layout);

        favoriteButton = findViewById(R.id.favorite_button);
        favoriteButton.setOnClickListener(this);
        findViewById(R.id.map_button).setOnClickListener(this);
        // Must follow the favoriteButton assignment above, because showFavorite writes to that
        // field.
        showFavorite();
        showContact();
    }

    /**
     * Hides all three cards, then shows exactly one. A rental with verified "Y" and a
     * verified_account gets a company card. The find-more flag picks the second company card,
     * which receives the whole rental and no QR code URL. Anything else, such as a null verified
     * or a missing account, gets the person card filled from the rental's own contact fields.
     */
    private void showContact() {
        RentPersonContactWayView personView = findViewById(R.id.person_contact_view);
        RentCompanyContactWayView companyView = findViewById(R.id.company_contact_view);
        RentCompanyContactWayView2 companyView2 = findViewById(R.id.company_contact_view2);
        personView.setVisibility(View.GONE);
        companyView.setVisibility(View.GONE);
        companyView2.setVisibility(View.GONE);
        RentProperty.VerifiedAccountBean account = property.verified_account;
        // "Y".equals is null-safe, so a null verified value falls through to the person card.
        if ("Y".equals(property.verified) && account != null) {
            if (getIntent().getBooleanExtra(FIND_MORE_HOUSE_ENABLED_EXTRA_KEY, false)) {
                companyView2.setVisibility(View.VISIBLE);
                companyView2.setAvatar(account.avatar);
                companyView2.setName(account.name);
                companyView2.setCompanyName(account.company_name);
                companyView2.setCompanyDescription(account.brief);
                companyView2.setPhoneNumber(account.phone);
                companyView2.setRentProperty(property);
            } else {
                companyView.setVisibility(View.VISIBLE);
                companyView.setAvatar(account.avatar);
                companyView.setName(account.name);
                companyView.setCompanyName(account.company_name);
                companyView.setCompanyDescription(account.brief);
                companyView.setPhoneNumber(account.phone);
                companyView.setWechatQrCodeUrl(account.qrcode_url);
            }
        } else {
            personView.setVisibility(View.VISIBLE);
            personView.setName(property.contact_name);
            personView.setPhoneNumber(property.contact_phone);
            personView.setEmail(property.contact_email);
        }
    }

    private void showFavorite() {
        // The label follows the cache: "remove" while the rental is saved, "add" otherwise. It is
        // called again after each toggle.
        favoriteButton.setText(LocalCacheManager.getInstance().isFavoriteRentProperty(property)
                ? R.string.rent_detail_favorite_remove : R.string.rent_detail_favorite_add);
    }

    /**
     * Requests the full detail by listing ID in the selected language. In the callback, a
     * non-empty description replaces the summary text. terms_array fills both the summary section,
     * together with the rent-included text, and the full terms list.
     */
    private void loadDetail() {
        RentDetailRequest request = new RentDetailRequest.RentDetailRequestBuilder()
                .listId(property.ID)
                .lang(LocaleHelper.getSelectedLanguage(context))
                .createRentDetailRequest();
        ApiManager.getInstance().getRentalService().getRentDetail(request)
                .enqueue(new ApiCallback<RentPropertyDetail>() {
                    @Override
                    public void onResponse(Call<RentPropertyDetail> call, Response<RentPropertyDetail> response) {
                        super.onResponse(call, response);
                        RentPropertyDetail detail = response.body();
                        // A missing body or an ID of 0 counts as no detail, and the summary stays
                        // as shown.
                        if (detail == null || detail.ID == 0L) {
                            return;
                        }
                        if (!TextUtils.isEmpty(detail.description)) {
                            descriptionText.setText(detail.description);
                        }
                        RentTermsSection.populate(termsSummaryLayout, detail.terms_array, rentIncludeText);
                        TermsViewBinder.populateTerms(termsLayout, detail.terms_array);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_button:
                LocalCacheManager cache = LocalCacheManager.getInstance();
                // Removal goes by ID while adding takes the whole object. The label is refreshed
                // right after.
                if (cache.isFavoriteRentProperty(property)) {
                    cache.removeFavoriteRentProperty(property.ID);
                } else {
                    cache.addFavoriteRentProperty(property);
                }
                showFavorite();
                break;
            case R.id.map_button:
                MapDialogFragment mapDialog = new MapDialogFragment();
                mapDialog.setLocation(property.lng, property.lat);
                mapDialog.showOn(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change, the object returned by
        // onRetainCustomNonConfigurationInstance comes back here and takes precedence over
        // pendingProperty.
        Object retained = getLastCustomNonConfigurationInstance();
        property = retained instanceof RentProperty ? (RentProperty) retained : pendingProperty;
        // With neither a retained rental nor a pending one, the screen closes before setting a
        // layout, so nothing below runs with a null property.
        if (property == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_rent_detail);
        showProperty();
        // Runs on every onCreate, a rebuild after rotation included.
        LocalCacheManager.getInstance().addViewedRentProperty(property);
        loadDetail();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Carries the rental across a configuration change; see onCreate.
        return property;
    }
}
