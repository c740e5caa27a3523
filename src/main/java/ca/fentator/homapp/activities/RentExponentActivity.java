/*
 * Rent index: the average asking rent per month for a chosen area and property type.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.TrendsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RentExponentActivity extends BaseActivity implements View.OnClickListener,
        SpinnerTextAdapter.OnItemSelectedListener {

    private TextView areaText;
    private TextView typeText;
    private TextView indexText;
    private Spinner areaSpinner;
    private Spinner typeSpinner;
    private SpinnerTextAdapter areaAdapter;
    private SpinnerTextAdapter typeAdapter;
    /** Null means all areas / all types. */
    private String area;
    private String type;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RentExponentActivity.class));
    }

    /** The options with the localized "all" entry first. */
    private String[] withAll(List<String> options) {
        // The array is one slot longer than the options, with the localized "all" label in slot 0.
        // For example, [North, South] becomes [all, North, South]: position 0 always means "all"
        // and position i maps to options[i-1].
        String[] items = new String[options.size() + 1];
        items[0] = getString(R.string.filter_all);
        for (int i = 0; i < options.size(); i++) {
            items[i + 1] = options.get(i);
        }
        return items;
    }

    /**
     * Loads the index for the current area and type, sending null for "all". Each reply also
     * refreshes the option lists, so the spinners stay empty until the first successful reply.
     * Points go one per line: month name, year and benchmark price.
     */
    private void loadIndex() {
        showLoading();
        ApiManager.getInstance().getRentalService().getRentIndex(area, type)
                .enqueue(new ApiCallback<TrendsResponse>() {
                    @Override
                    public void onFailure(Call<TrendsResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<TrendsResponse> call, Response<TrendsResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        TrendsResponse rsp = response.body();
                        if (rsp == null || !rsp.isSuccess()) {
                            // A missing body clears the text, and an unsuccessful one shows the
                            // server's error message. The loading indicator is hidden on every
                            // path.
                            indexText.setText(rsp == null ? "" : rsp.error_message);
                            return;
                        }
                        // Each option list is replaced only when the reply carries it; otherwise
                        // the previous list stays.
                        if (rsp.area_options != null) {
                            areaAdapter.setItems(withAll(rsp.area_options));
                        }
                        if (rsp.property_type_options != null) {
                            typeAdapter.setItems(withAll(rsp.property_type_options));
                        }
                        StringBuilder text = new StringBuilder();
                        String[] months = getResources().getStringArray(R.array.months_array);
                        if (rsp.report_data != null) {
                            for (TrendsResponse.Data point : rsp.report_data) {
                                if (text.length() > 0) {
                                    text.append('\n');
                                }
                                // month is 1-based, so month 3 picks months_array[2]. A price of
                                // 1850 shows as 1,850.
                                text.append(getString(R.string.trend_point_text, months[point.month - 1], point.year,
                                        DecimalFormatter.createFormat("#,###").format(point.benchmark_price)));
                            }
                        }
                        // A null or empty report_data leaves the builder empty, which shows the
                        // empty message instead of a blank.
                        indexText.setText(text.length() == 0 ? getString(R.string.rent_exponent_empty) : text.toString());
                    }
                });
    }

    @Override
    public void onItemSelected(int spinnerId, String title, int position) {
        // Both adapters report here with the spinner id given to them in onCreate. Position 0
        // clears the filter, and any other position uses the title. For example, position 2 in
        // [all, North, South] sets area to South. Every selection reloads the index.
        if (spinnerId == R.id.area_spinner) {
            areaAdapter.setSelectedPosition(position);
            areaText.setText(title);
            area = position == 0 ? null : title;
        } else if (spinnerId == R.id.type_spinner) {
            typeAdapter.setSelectedPosition(position);
            typeText.setText(title);
            type = position == 0 ? null : title;
        }
        loadIndex();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.area_text) {
            // The text views are the visible labels; tapping one opens its spinner's dropdown
            // through performClick.
            areaSpinner.performClick();
        } else if (v.getId() == R.id.type_text) {
            typeSpinner.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_exponent);

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rent_exponent_title);
        toolbar.setHasBackButton(this);

        areaText = findViewById(R.id.area_text);
        typeText = findViewById(R.id.type_text);
        indexText = findViewById(R.id.index_text);
        areaSpinner = findViewById(R.id.area_spinner);
        typeSpinner = findViewById(R.id.type_spinner);
        areaText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        // Both adapters start with no items; the first successful loadIndex reply fills them.
        areaAdapter = new SpinnerTextAdapter(areaSpinner, context, new String[0], R.id.area_spinner);
        typeAdapter = new SpinnerTextAdapter(typeSpinner, context, new String[0], R.id.type_spinner);
        areaAdapter.setOnItemSelectedListener(this);
        typeAdapter.setOnItemSelectedListener(this);
        areaSpinner.setAdapter(areaAdapter);
        typeSpinner.setAdapter(typeAdapter);

        // The first load runs with area and type both null, so it asks for all areas and all
        // types.
        loadIndex();
    }
}
