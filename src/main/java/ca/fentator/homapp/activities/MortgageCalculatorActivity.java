/*
 * Mortgage calculator: price, down payment (percent), amortization (years), yearly interest rate
 * and payment frequency give the mortgage amount and the payment per period, recomputed on every
 * change with the annuity formula in DeviceUtils.calculateMortgagePayment. A listing may pass its
 * price, term and down-payment ratio as extras. The banks' posted rates are listed below; tapping
 * one uses its rate, and the first one fills an empty rate field when they arrive.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.MortgageRateListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.DeviceUtils;
import ca.fentator.homapp.views.adapters.MortgageRateAdapter;
import ca.fentator.homapp.views.adapters.SimpleListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every result comes from calculate, which reads the four fields and the frequency on each call.
 * Nothing is cached between calls, and the rates list only feeds the rate field.
 */
public class MortgageCalculatorActivity extends BaseActivity {

    public static final String PRICE_EXTRA = "mortgage_price_key";
    public static final String TERM_EXTRA = "mortgage_term_key";
    public static final String DOWN_PAYMENT_EXTRA = "mortgage_down_payment_key";
    private static final int DEFAULT_TERM_YEARS = 25;

    private EditText priceInput;
    private EditText downPaymentInput;
    private EditText termInput;
    private EditText rateInput;
    private RadioGroup frequencyGroup;
    private TextView loanText;
    private TextView paymentText;
    private MortgageRateAdapter rateAdapter;
    private final DecimalFormat moneyFormat = DecimalFormatter.createFormat("#,###,###");

    /**
     * A parse failure, an empty field included, returns -1, which calculate rejects because every
     * check refuses negatives. Text such as "1,000" also fails Double.parseDouble and counts as
     * invalid.
     */
    private static double number(EditText input) {
        try {
            return Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private int paymentsPerYear() {
        // An unchecked group or any other button, monthly included, falls through to
        // DeviceUtils.MONTHS_PER_YEAR payments a year.
        int checked = frequencyGroup.getCheckedRadioButtonId();
        if (checked == R.id.rb_semi_monthly) {
            return DeviceUtils.SEMI_MONTHLY_PAYMENTS_PER_YEAR;
        } else if (checked == R.id.rb_bi_weekly) {
            return DeviceUtils.BIWEEKLY_PAYMENTS_PER_YEAR;
        }
        return DeviceUtils.MONTHS_PER_YEAR;
    }

    /**
     * Any field that is empty or not a number clears both results.
     */
    private void calculate() {
        double price = number(priceInput);
        double downPercent = number(downPaymentInput);
        double term = number(termInput);
        double rate = number(rateInput);
        // Zero is allowed for price, down payment and rate, but the term must be above zero, and a
        // down payment above 100 percent is rejected.
        if (price < 0 || downPercent < 0 || downPercent > 100 || term <= 0 || rate < 0) {
            loanText.setText("");
            paymentText.setText("");
            return;
        }
        // The loan is the price less the down-payment share, cut to an int: 500000 at 20 percent
        // gives 500000 × 80 / 100 = 400000. The term is truncated too, so 25.9 years counts as 25.
        int loan = (int) (price * (100 - downPercent) / 100);
        int payment = DeviceUtils.calculateMortgagePayment(loan, (int) term, rate, paymentsPerYear());
        // Both results use a pattern that groups digits in threes, so a loan of 400000 shows as
        // "400,000" inside the localized format string.
        loanText.setText(getString(R.string.mortgage_loan_format, moneyFormat.format(loan)));
        paymentText.setText(getString(R.string.mortgage_payment_format, moneyFormat.format(payment)));
    }

    private void loadRates() {
        // onFailure is not overridden here. The list then stays empty and the rate field keeps
        // whatever was typed.
        ApiManager.getInstance().getToolService().getMortgageRateList().enqueue(new ApiCallback<MortgageRateListResponse>() {
            @Override
            public void onResponse(Call<MortgageRateListResponse> call, Response<MortgageRateListResponse> response) {
                super.onResponse(call, response);
                MortgageRateListResponse body = response.body();
                if (body != null && body.isSuccess() && body.data != null) {
                    rateAdapter.setItems(body.data);
                    // The first bank's rate fills the field only while it is still blank, so a
                    // rate typed before the response arrives is kept. setText fires the watcher
                    // and recalculates.
                    if (rateInput.getText().toString().trim().isEmpty() && !body.data.isEmpty()) {
                        rateInput.setText(body.data.get(0).rate);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_calculator);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.mortgage_calculator_title));
        toolbar.setHasBackButton(this);

        priceInput = (EditText) findViewById(R.id.price_input);
        downPaymentInput = (EditText) findViewById(R.id.down_payment_input);
        termInput = (EditText) findViewById(R.id.term_input);
        rateInput = (EditText) findViewById(R.id.rate_input);
        frequencyGroup = (RadioGroup) findViewById(R.id.rg_frequency);
        loanText = (TextView) findViewById(R.id.tv_loan);
        paymentText = (TextView) findViewById(R.id.tv_payment);

        // A price of 0, or no extra at all, leaves the field empty rather than showing "0".
        long price = getIntent().getLongExtra(PRICE_EXTRA, 0);
        if (price > 0) {
            priceInput.setText(String.valueOf(price));
        }
        // Without a term extra, the field starts at 25 years.
        termInput.setText(String.valueOf(getIntent().getIntExtra(TERM_EXTRA, DEFAULT_TERM_YEARS)));
        float downPayment = getIntent().getFloatExtra(DOWN_PAYMENT_EXTRA, DeviceUtils.DEFAULT_RATIO);
        // The ratio extra is a fraction, shown as a percent with at most two decimals: 0.2 gives
        // "20" and 0.125 gives "12.5". Locale.US keeps a dot separator, which Double.parseDouble
        // can read back.
        downPaymentInput.setText(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(downPayment * 100));

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                calculate();
            }
        };
        // The watchers are attached after the fields are prefilled, so those setText calls do not
        // trigger calculate; the explicit call below covers them.
        for (EditText input : new EditText[]{priceInput, downPaymentInput, termInput, rateInput}) {
            input.addTextChangedListener(watcher);
        }
        // A change of payment frequency recomputes as well.
        frequencyGroup.setOnCheckedChangeListener((group, checkedId) -> calculate());

        RecyclerView rateList = (RecyclerView) findViewById(R.id.rv_rates);
        rateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rateAdapter = new MortgageRateAdapter(this);
        rateAdapter.setItemClickListener(new SimpleListAdapter.ItemClickListener<MortgageRateListResponse.DataBean>() {
            @Override
            public void onItemClick(MortgageRateListResponse.DataBean item, int position) {
                rateInput.setText(item.rate);
            }
        });
        rateList.setAdapter(rateAdapter);

        // Computes once from the prefilled values before the rates request starts.
        calculate();
        loadRates();
    }
}
