/*
 * Shows a list of country calling codes and returns the one the user picks to the caller. onCreate
 * sets up the toolbar and the list, then asks CountryCodes to load the codes. Its callback copies
 * them into the adapter, which redraws the list. Tapping a row puts that country's code and name
 * into the result intent under the two public keys and finishes with RESULT_OK.
 */
package ca.fentator.homapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.CountryCodes;
import ca.fentator.homapp.utils.CountryCodes.CountryCode;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeActivity extends BaseActivity {

    /**
     * Result extra keys under which the chosen country's code and name are returned.
     */
    public static final String COUNTRY_CODE_EXTRA_KEY = "country_code";
    public static final String COUNTRY_NAME_EXTRA_KEY = "country_name";

    private CountryListAdapter adapter;
    private class CountryListAdapter extends BaseAdapter {
        private List<CountryCode> countries;
        private Context context;

        public CountryListAdapter(Context context) {
            countries = new ArrayList<>();
            this.context = context;
        }

        /**
         * Returns null for a position outside the list, so an invalid index yields no result
         * rather than an exception.
         */
        public CountryCode getCountry(int i) {
            return (i >= 0 && i < countries.size()) ? countries.get(i) : null;
        }

        /**
         * Replaces the adapter's own entries with copies of the given references and triggers a
         * redraw; later changes to the caller's list do not reach the adapter.
         */
        public void setCountries(List<CountryCode> countries) {
            this.countries.clear();
            this.countries.addAll(countries);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when the list offers one and inflates a new row only when it
            // does not.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.country_code_list_item_layout, null);
            }
            CountryCode country = countries.get(i);
            TextView tv = view.findViewById(R.id.country_code_number);
            tv.setText(country.code);
            tv = view.findViewById(R.id.country_code_name);
            tv.setText(country.name);
            return view;
        }
    }

    /**
     * Does nothing for an unknown position; otherwise it returns the code and name and closes this
     * screen. Leaving with the back button sets no result here, so the caller gets the default
     * cancelled result.
     */
    private void returnSelectedCountry(AdapterView adapterView, View view, int i, long l) {
        CountryCode country = adapter.getCountry(i);
        if (country != null) {
            Intent intent = new Intent();
            intent.putExtra(COUNTRY_CODE_EXTRA_KEY, country.code);
            intent.putExtra(COUNTRY_NAME_EXTRA_KEY, country.name);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void showCountries(List countries) {
        adapter.setCountries(countries);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setHasBackButton(this);
            toolbar.setTitle(R.string.country_code_text);
        }

        final ListView listview = findViewById(R.id.country_code_list);
        adapter = new CountryListAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener((adapterView, view, i, l) -> returnSelectedCountry(adapterView, view, i, l));
        // The list stays empty until this callback delivers the loaded codes.
        CountryCodes.getInstance().loadCountryCodes(context, countries -> showCountries(countries));
    }
}
