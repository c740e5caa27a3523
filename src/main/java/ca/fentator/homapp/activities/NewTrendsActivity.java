/*
 * Market highlights of this month and last month: listed, sold, sales ratio and average days on
 * market, for houses (type R) and condos (type C).
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.locale.LocaleHelper;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.MarketHighlightsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The two months share one pattern, a title and a text block each, and showMonth fills both from
 * the same response.
 */
public class NewTrendsActivity extends BaseActivity {

    private TextView thisMonthTitle;
    private TextView thisMonthText;
    private TextView lastMonthTitle;
    private TextView lastMonthText;

    /**
     * Builds one paragraph per entry, in server order, separated by a blank line. R and C map to
     * localized names, and any other type code is shown as sent. Null gives an empty string, which
     * clears the text.
     */
    private String describe(List<MarketHighlightsResponse.MonthDataBean> data) {
        StringBuilder text = new StringBuilder();
        if (data == null) {
            return "";
        }
        for (MarketHighlightsResponse.MonthDataBean month : data) {
            String type = "R".equals(month.type) ? getString(R.string.market_type_residential)
                    : "C".equals(month.type) ? getString(R.string.market_type_condo) : month.type;
            if (text.length() > 0) {
                text.append("\n\n");
            }
            // salesRatio is printed with one decimal by the "0.0" pattern, so 45.67 gives "45.7".
            // A new formatter is created for each row.
            text.append(getString(R.string.market_row_format, type, month.totalListed, month.totalSold,
                    DecimalFormatter.createFormat("0.0").format(month.salesRatio), month.avgDays));
        }
        return text.toString();
    }

    private void showMonth(TextView title, TextView text, int titleRes, List<MarketHighlightsResponse.MonthDataBean> data) {
        if (data != null && !data.isEmpty()) {
            // The title's month and year come from the first entry only. With no entries, the
            // title keeps its layout text while the body is cleared.
            title.setText(getString(titleRes, data.get(0).month, data.get(0).year));
        }
        text.setText(describe(data));
    }

    private void loadHighlights() {
        showLoading();
        ApiManager.getInstance().getPropertiesService()
                .getMarketHighlights(LocaleHelper.getSelectedLanguage(context))
                .enqueue(new ApiCallback<MarketHighlightsResponse>() {
                    @Override
                    public void onFailure(Call<MarketHighlightsResponse> call, Throwable t) {
                        // On failure only the loading indicator is hidden; both texts keep their
                        // layout content.
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<MarketHighlightsResponse> call, Response<MarketHighlightsResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        MarketHighlightsResponse rsp = response.body();
                        // Both months are filled only on success. An unsuccessful reply puts its
                        // message in this month's text and leaves last month untouched, and a null
                        // body changes nothing.
                        if (rsp != null && rsp.isSuccess()) {
                            showMonth(thisMonthTitle, thisMonthText, R.string.market_this_month, rsp.thisMonthData);
                            showMonth(lastMonthTitle, lastMonthText, R.string.market_last_month, rsp.lastMonthData);
                        } else if (rsp != null) {
                            thisMonthText.setText(rsp.error_message);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trends);

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.market_highlights_title);
        toolbar.setHasBackButton(this);

        thisMonthTitle = findViewById(R.id.this_month_title);
        thisMonthText = findViewById(R.id.this_month_text);
        lastMonthTitle = findViewById(R.id.last_month_title);
        lastMonthText = findViewById(R.id.last_month_text);

        // The highlights are loaded once per creation; this screen has no refresh.
        loadHighlights();
    }
}
