/*
 * Keeps one process-wide list of country codes and names, built from a JSON object that maps each
 * code to its name. fetchCountryCodes stores the server's JSON text in memory. loadCountryCodes
 * parses that text into the list, or parses the Base64 string resource when no text is held, and
 * hands the list to the callback. Once the list has entries it is reused as is, so a fetched JSON
 * only takes effect if the list is still empty when loadCountryCodes runs.
 */
package ca.fentator.homapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.base.ListCallback;
import ca.fentator.homapp.managers.ApiManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountryCodes {
    private static CountryCodes instance;

    private List<CountryCode> countryCodes = new ArrayList<>();

    private String countryCodesJson = "";

    /**
     * Creates the single instance lazily; the lock is taken only while instance is still null.
     */
    public static CountryCodes getInstance() {
        if (instance == null) {
            synchronized(CountryCodes.class) {
                if (instance == null) {
                    instance = new CountryCodes();
                }
            }
        }

        return instance;
    }

    public static class CountryCode {
        public String code;

        public String name;
    }

    /**
     * Replaces the list contents with one entry per JSON key, in the order Gson's map returns
     * them. Input that Gson reads as null leaves map null, so the loop throws, and
     * loadCountryCodes catches that.
     */
    private void parseCountryCodes(String json) {
        countryCodes.clear();

        Type type = new TypeToken<Map<String, String>>(){}.getType();

        Map<String, String> map = new Gson()
            .fromJson(json, type);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            CountryCode item = new CountryCode();

            item.code = entry.getKey();

            item.name = entry.getValue();

            countryCodes.add(item);
        }
    }

    public void loadCountryCodes(Context context, ListCallback<List<CountryCode>> callback) {
        if (callback == null) {
            return;
        }

        // Parsing runs only while the list is empty. Any failure leaves the list empty, and the
        // callback still receives it synchronously.
        if (countryCodes.size() == 0) {
            try {
                if (TextUtils.isEmpty(countryCodesJson)) {
                    byte[] data = android.util.Base64.decode(context.getResources().getString(R.string.country_code_json), Base64.DEFAULT);

                    countryCodesJson = new String(data);
                }

                parseCountryCodes(countryCodesJson);
            } catch (Exception e) {
                countryCodes.clear();
            }
        }

        callback.accept(countryCodes);
    }

    /*
    * Fetches the country code JSON and keeps it in memory.
    */
    public void fetchCountryCodes(Context context) {
        String lang = LocaleHelper.getStoredLaunchLang(context);

        Call<ResponseBody> call = ApiManager
            .getInstance()
            .getCountryApi()
            .getCountryCodes(lang);

        call
            .enqueue(new Callback<ResponseBody>() {
                // A failure, an unsuccessful status or a read error all clear the held JSON, so
                // the next load falls back to the bundled resource.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    countryCodesJson = "";
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            countryCodesJson = response
                                .body()
                                .string();
                        } else {
                            countryCodesJson = "";
                        }
                    } catch (Exception e) {
                        countryCodesJson = "";
                    }
                }
            });
    }
}
