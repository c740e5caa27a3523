/*
 * Compares the listings kept by CompareManager side by side in a HorizontalScrollCompareHousesView:
 * their details are fetched by MLS number; a card's remove area drops the listing from the compare
 * list (the view updates CompareManager) and its detail area opens the listing.
 */
package ca.fentator.homapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CompareManager;
import ca.fentator.homapp.models.ComparedProperty;
import ca.fentator.homapp.models.responses.ListingsCompareResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.HorizontalScrollCompareHousesView;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers itself as the compare view's listener, so card taps and removals come back here. The
 * empty text is recomputed from the view's current card count after each load and each removal.
 */
public class ListingsCompareActivity extends BaseActivity implements HorizontalScrollCompareHousesView.CompareListener {

    private HorizontalScrollCompareHousesView compareView;
    private TextView emptyText;

    private void showEmptyIfNone() {
        emptyText.setVisibility(compareView.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The compare list is read from CompareManager on each call. With none kept, no request goes
     * out and the empty text shows at once.
     */
    private void loadListings() {
        List<String> mlsNumbers = CompareManager.getInstance(this).getItems();
        if (mlsNumbers.isEmpty()) {
            showEmptyIfNone();
            return;
        }
        showLoading();
        // All MLS numbers go out in one request, joined by commas, with the selected language:
        // ["A1","B2"] becomes "A1,B2".
        ApiManager.getInstance().getPropertiesService()
                .getCompareListings(LocaleHelper.getSelectedLanguage(this), TextUtils.join(",", mlsNumbers))
                .enqueue(new ApiCallback<ListingsCompareResponse>() {
                    @Override
                    public void onFailure(Call<ListingsCompareResponse> call, Throwable t) {
                        // On failure, any cards already shown stay. Only the loading indicator is
                        // hidden and the empty text rechecked.
                        super.onFailure(call, t);
                        hideLoading();
                        showEmptyIfNone();
                    }

                    @Override
                    public void onResponse(Call<ListingsCompareResponse> call, Response<ListingsCompareResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        ListingsCompareResponse body = response.body();
                        if (body != null && body.isSuccess()) {
                            // Clearing before adding keeps a repeated load from duplicating cards.
                            // An unsuccessful or null body leaves the old cards in place.
                            compareView.clear();
                            compareView.addProperties(body.properties);
                        }
                        showEmptyIfNone();
                    }
                });
    }

    @Override
    public void onPropertyRemoved(ComparedProperty cmpProperty) {
        showEmptyIfNone();
    }

    @Override
    public void onPropertyDetail(ComparedProperty property) {
        Intent intent = new Intent(this, PropertyDetailActivity.class);
        intent.putExtra(PropertyDetailActivity.MLS_NUMBER_EXTRA_KEY, property.mls_number);
        startActivity(intent);
    }

    @Override
    public void onScrolled(int dx) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom back animation is set right after super.onBackPressed, which finishes the
        // activity.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listings_compare);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_title_compare));
        toolbar.setHasBackButton(this);

        compareView = (HorizontalScrollCompareHousesView) findViewById(R.id.compare_view);
        // The listener field is assigned directly, so the cards added later report their taps and
        // removals to this activity.
        compareView.listener = this;
        emptyText = (TextView) findViewById(R.id.tv_empty);

        loadListings();
    }
}
