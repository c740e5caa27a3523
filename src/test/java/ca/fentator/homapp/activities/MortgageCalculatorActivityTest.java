/*
 * Checks the mortgage calculator with a listing's price, term and down payment passed as extras
 * and a 6% rate typed in. The loan and the monthly payment are checked first. Then the bi-weekly
 * option must recalculate the payment.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MortgageCalculatorActivityTest {

    @Test
    public void aListingsPriceGivesTheAmortisedPaymentPerPeriod() throws Exception {
        AppStart.startBackend();
        // A price of 1,000,000 with a 0.2 down-payment fraction gives the 800,000 loan. The
        // 25-year term gives 25 × 12 = 300 monthly periods or 25 × 26 = 650 bi-weekly ones.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MortgageCalculatorActivity.class)
                .putExtra("mortgage_price_key", 1000000L)
                .putExtra("mortgage_term_key", 25)
                .putExtra("mortgage_down_payment_key", 0.2f);
        MortgageCalculatorActivity activity = Robolectric.buildActivity(MortgageCalculatorActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.rate_input)).setText("6");
        // The texts are read straight after setText with no wait, so the figures must update
        // synchronously on the rate change.
        TextView loan = activity.findViewById(R.id.tv_loan);
        TextView payment = activity.findViewById(R.id.tv_payment);

        // 800,000 at 0.5% a month over 300 months: 800000 * 0.005 / (1 - 1.005^-300) = 5154.4
        assertEquals("Mortgage amount: $800,000", loan.getText().toString());
        // The payment is shown in whole dollars with grouping, so 5154.4 appears as $5,154.
        assertEquals("Payment: $5,154", payment.getText().toString());

        ((RadioButton) activity.findViewById(R.id.rb_bi_weekly)).performClick();
        // 26 payments a year at 6%/26 over 650 periods: 2377.1
        assertEquals("Payment: $2,377", payment.getText().toString());
    }
}
