/*
 * Converts a price in Canadian dollars into the currency tied to the app's selected language and
 * formats it as text. fetchExchangeRates makes a blocking API call and, when a body comes back,
 * swaps in a new language-to-rate map. formatPrice looks up that rate and the language's template
 * and multiplies. Until a fetch succeeds the rate map is empty, so formatPrice takes its catch
 * path.
 */
package ca.fentator.homapp.utils;

import android.content.Context;
import android.text.TextUtils;

import app.locale.LocaleHelper;

import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.ExchangeRateResponse;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ExchangeRates {
    private static ExchangeRates instance;

    /**
     * volatile so that a map built on the fetching thread is seen whole by readers; updateRates
     * replaces the reference instead of editing the map.
     */
    private volatile Map<String, Double> rates = new HashMap<>();

    private Map<String, String> currencyFormats = new HashMap<>();

    public static ExchangeRates getInstance() {
        if (instance == null) {
            synchronized(ExchangeRates.class) {
                if (instance == null) {
                    instance = new ExchangeRates();
                }
            }
        }

        return instance;
    }

    private ExchangeRates() {
        initFormats();
    }

    /**
     * Each language key maps to the response's CAD rate string for its currency. A missing or
     * unparseable value becomes 1, so that language shows the CAD amount unconverted inside its
     * own currency template.
     */
    private void updateRates(ExchangeRateResponse response) {
        Map<String, Double> newRates = new HashMap<>();

        double value = 1;

        Map<String, String> ratesVsCad = new HashMap<>();

        ratesVsCad.put("zh_s", response.CADToCNY); // Chinese
        ratesVsCad.put("en", response.CADToUSD); // English
        ratesVsCad.put("ko", response.CADToKRW); // Korean
        ratesVsCad.put("zh_t", response.CADToHKD); // Traditional Chinese
        ratesVsCad.put("pa", response.CADToINR); // Panjabi
        ratesVsCad.put("hi", response.CADToINR); // Hindi
        ratesVsCad.put("fa", response.CADToIRR); // Farsi

        for (Map.Entry<String, String> entry : ratesVsCad.entrySet()) {
            String key = entry.getKey();

            try {
                value = Double.parseDouble(entry.getValue());
            } catch (NumberFormatException | NullPointerException nfe) {
                value = 1;
            }

            newRates.put(key, value);
        }

        rates = newRates;
    }

    private void initFormats() {
        currencyFormats.clear();

        currencyFormats.put("zh_s", "\uffe5%s CNY"); // Chinese
        currencyFormats.put("en", "US$%s USD"); // English
        currencyFormats.put("ko", "\u20a9%s KRW"); // Korean
        currencyFormats.put("zh_t", "HK$%s HKD"); // Traditional Chinese
        currencyFormats.put("pa", "\u20b9%s INR"); // Panjabi
        currencyFormats.put("hi", "\u20b9%s INR"); // Hindi
        currencyFormats.put("fa", "\ufdfc %s IRR"); // Farsi
    }

    public String formatPrice(Context context, double cad) {
        DecimalFormat format;

        double value = 1;

        String format2USD = "US$%s USD"; // English

        try {
            String language = LocaleHelper.getSelectedLanguage(context);

            String currencyFormat = currencyFormats.get(language);

            Double rate = rates.get(language);

            // A language with no template or no rate uses the English template and rate. If the
            // English rate is missing too, unboxing it throws and the catch below answers.
            if (TextUtils.isEmpty(currencyFormat) || rate == null) {
                currencyFormat = currencyFormats.get("en");

                rate = rates.get("en");
            }

            value = rate * cad;

            // The pattern has no fraction digits, so the result is a whole number: a rate of 0.74
            // and 500000 CAD give "US$370,000 USD".
            format = DecimalFormatter.createFormat("#,###,###");

            return String.format(currencyFormat, format.format(value));
        } catch (Exception e) {
            format = DecimalFormatter.createFormat("#,###,###");

            // On any error a fixed multiplier and the US template are used: 100000 CAD gives
            // "US$73,341 USD".
            value = cad * 0.73341;

            return String.format(format2USD, format.format(value));
        }
    }

    public void fetchExchangeRates() {
        // execute() is synchronous, so this must run off the main thread. An IO failure keeps the
        // previous rates.
        Call<ExchangeRateResponse> call = ApiManager.getInstance().getExchangeRateApi().getExchangeRate();

        try {
            Response<ExchangeRateResponse> responseWithParams = call.execute();

            if (responseWithParams != null && responseWithParams.body() != null) {
                updateRates(responseWithParams.body());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
