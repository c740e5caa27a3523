/*
 * Shows a benchmark price trend for a chosen area and property type as a line chart, with a
 * smaller preview chart that controls which part of the main chart is visible. On start it either
 * reloads the last saved area and type from UserManager, or fetches the default price index only
 * to fill the two spinners, each of which ends in a hint item. Picking a value in one spinner
 * loads new data only when the other spinner is off its hint. A successful load saves the pair and
 * draws both charts; on the restore path it also rebuilds the spinners with the saved pair
 * selected.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.responses.TrendsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.DecimalFormatter;

import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PreviewLineChartView;

import retrofit2.Call;
import retrofit2.Response;

public class TrendsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, LineChartOnValueSelectListener {


    private static final String tag = TrendsActivity.class.getSimpleName();

    private LineChartView lineChart;

    private PreviewLineChartView previewChart;

    private LinearLayout graphContainer;

    /**
     * True only between onCreate finding a saved selection and the end of its load. This way the
     * spinners are rebuilt once (from the default index if that load fails), and later loads only
     * redraw the charts.
     */
    private boolean restoreSelection = false;

    private AppCompatSpinner areaSpinner;
    private  AppCompatSpinner typeSpinner;

    private String[] monthNames;
    /**
     * The pattern groups digits by thousands for both the point text and the price axis labels, so
     * 1250000 is shown as 1,250,000.
     */
    private DecimalFormat priceFormat = DecimalFormatter.createFormat("#,###,###");
    private TextView noGraphText;

    private UserManager selectionStore;

    /**
     * Used when no selection was saved. It only fills the spinners, with both set to their hints,
     * and draws nothing until the user picks both values.
     */
    private void loadDefaultPriceIndex() {
        ApiManager.getInstance().getPropertiesService().getPriceIndex().enqueue(new ApiCallback<TrendsResponse>() {
            @Override
            public void onFailure(Call<TrendsResponse> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<TrendsResponse> call, Response<TrendsResponse> response) {
                super.onResponse(call, response);
                // Success means the body's success field is exactly "Y". Any other value leaves
                // the spinners unfilled.
                if (response.body() != null && "Y".equals(response.body().success)) {
                    populateSpinners(response.body().area_options, response.body().property_type_options, null, null);
                }
            }
        });
    }

    private void loadPriceIndex(final String area, final String type) {
        // hideLoading is called on both the failure path and the response path, so the indicator
        // comes down after the call ends either way.
        showLoading();
        ApiManager.getInstance().getPropertiesService().getPriceIndex(area, type).enqueue(new ApiCallback<TrendsResponse>() {
            @Override
            public void onFailure(Call<TrendsResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
                if (restoreSelection) {
                    restoreSelection = false;
                    loadDefaultPriceIndex();
                }
            }

            @Override
            public void onResponse(Call<TrendsResponse> call, Response<TrendsResponse> response) {
                super.onResponse(call, response);
                if (response.body() != null && "Y".equals(response.body().success)) {
                    // The pair is stored only after the server accepts it, so a choice that fails
                    // is not restored next time.
                    selectionStore.saveTrends(area, type);
                    if (restoreSelection) {
                        populateSpinners(response.body().area_options, response.body().property_type_options, area, type);
                        restoreSelection = false;
                    }
                    drawCharts(response.body().report_data);
                } else if (restoreSelection) {
                    restoreSelection = false;
                    loadDefaultPriceIndex();
                }
                hideLoading();
            }
        });
    }

    private void populateSpinners(List<String> areas, List<String> types, @Nullable String selectedArea, @Nullable String selectedType) {
        HintSpinnerAdapter areaAdapter = new HintSpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Both indexes stay 0 when a saved value is missing from the server's list, which selects
        // the first option instead. With duplicate entries the last match wins, because the loop
        // does not stop early.
        int areaIndex = 0, typeIndex = 0;
        for (int i = 0; i < areas.size(); i++) {
            areaAdapter.add(areas.get(i));
            if (selectedArea != null && selectedArea.equals(areas.get(i))) {
                areaIndex = i;
            }
        }
        // The hint is added last. HintSpinnerAdapter leaves that last item out of getCount, so it
        // never appears in the dropdown list but can still be selected.
        areaAdapter.add(getString(R.string.trend_area_hint));
        areaSpinner.setAdapter(areaAdapter);

        HintSpinnerAdapter typeAdapter = new HintSpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < types.size(); i++) {
            typeAdapter.add(types.get(i));
            if (selectedType != null && selectedType.equals(types.get(i))) {
                typeIndex = i;
            }
        }
        typeAdapter.add(getString(R.string.trend_type_hint));
        typeSpinner.setAdapter(typeAdapter);
        if ((selectedArea == null || selectedType == null)) {
            // getCount is one less than the real item count, so this position is the hint. For
            // areas A and B the adapter holds A, B and the hint, getCount returns 2, and position
            // 2 is the hint.
            areaSpinner.setSelection(areaAdapter.getCount());
            typeSpinner.setSelection(typeAdapter.getCount());
        } else {
            areaSpinner.setSelection(areaIndex);
            typeSpinner.setSelection(typeIndex);
        }
        // Both spinners share this activity as their listener, and onItemSelected tells them apart
        // by view id.
        areaSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnItemSelectedListener(this);
    }

    private void drawCharts(List<TrendsResponse.Data> data) {
        // An empty list hides the chart container and shows the no-graph text instead.
        if (data.isEmpty()) {
            graphContainer.setVisibility(View.GONE);
            noGraphText.setVisibility(View.VISIBLE);
            return;
        }

        List<PointValue> pointValues = new ArrayList<>();
        List<AxisValue> axisLabels = new ArrayList<>();
        List<AxisValue> tickLabels = new ArrayList<>();
        int graphColour = ContextCompat.getColor(this, R.color.colorAccentLight);
        // The minimum and maximum both start from the first entry and are widened inside the loop.
        int maxPrice = data.get(0).benchmark_price;
        int minPrice = data.get(0).benchmark_price;
        int prevYear = 0;
        for (int i=0; i<data.size(); i++) {
            TrendsResponse.Data entry = data.get(i);
            // The x value is the list index, not the date, so there is one evenly spaced point per
            // entry whatever gaps exist between months.
            PointValue pointValue = new PointValue(i, entry.benchmark_price);
            // month is used 1-based as an index into monthNames, so it must fall within that
            // array. The text combines the month name, the year and the formatted price.
            pointValue.setLabel(getString(R.string.trend_point_text, monthNames[entry.month-1], String.valueOf(entry.year), priceFormat.format(entry.benchmark_price)));
            pointValues.add(pointValue);
            AxisValue axisLabel = new AxisValue(i);
            // January entries take the year instead of the month name, so year boundaries stand
            // out on the bottom axis.
            if (entry.month == 1) {
                axisLabel.setLabel(String.valueOf(entry.year));
            } else {
                axisLabel.setLabel(monthNames[entry.month-1]);
            }
            axisLabels.add(axisLabel);
            if (entry.benchmark_price >= maxPrice) {
                maxPrice = entry.benchmark_price;
            }
            if (entry.benchmark_price <= minPrice) {
                minPrice = entry.benchmark_price;
            }
            // prevYear starts at 0, so the first entry always gets a label, and after that one
            // label is added each time the year changes. For entries running from Nov 2019 to Feb
            // 2020, the preview axis gets 2019 at index 0 and 2020 at index 2.
            if (prevYear != entry.year) {
                AxisValue yearAxisLabel = new AxisValue(i);
                yearAxisLabel.setLabel(String.valueOf(entry.year));
                tickLabels.add(yearAxisLabel);
                prevYear = entry.year;
            }
        }
        Line line = new Line(pointValues)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setPointRadius(3);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);

        LineChartData lineData = new LineChartData(lines);
        lineData.setAxisXBottom(new Axis(axisLabels)
                .setHasLines(true)
                .setLineColor(graphColour)
                .setTextColor(graphColour));
        List<AxisValue> priceAxisLabels = new ArrayList<>();

        // Integer division truncates before Math.round sees the value, so both bounds end up at a
        // lower multiple of 100000. For example, a max of 1,250,000 becomes 1,200,000 and a min of
        // 980,000 becomes 900,000, which gives the labels 900,000, 1,000,000, 1,100,000 and
        // 1,200,000.
        maxPrice = Math.round(maxPrice/100000) * 100000;
        minPrice = Math.round(minPrice/100000) * 100000;
        for (int i=minPrice; i<=maxPrice; i += 100000) {
            AxisValue priceAxisLabel = new AxisValue(i);
            priceAxisLabel.setLabel(priceFormat.format(i));
            priceAxisLabels.add(priceAxisLabel);
        }

        lineData
            .setAxisYLeft(new Axis(priceAxisLabels)
                .setHasLines(true)
                .setMaxLabelChars(10)
                .setName("CAD")
                .setLineColor(graphColour)
                .setTextColor(graphColour));

        this.lineChart.setLineChartData(lineData);
        // Registers this activity so that onValueSelected is called when a point is touched.
        this.lineChart.setOnValueTouchListener(this);

        LineChartData previewData = new LineChartData(lineData);

        previewChart.setLineChartData(previewData);

        // Each viewport change on the preview chart is copied onto the main chart. The main
        // chart's own zoom and scroll are turned off in onCreate, so the preview is the only way
        // to pan it.
        previewChart.setViewportChangeListener(new ViewportSyncListener(this.lineChart));

        // Preview area derived from the chart's maximum viewport
        Viewport tempViewport = new Viewport(this.lineChart.getMaximumViewport());

        tempViewport.inset(tempViewport.width() /4, 0);

        tempViewport.offset(tempViewport.width(), 0);
        this.previewChart.setCurrentViewport(tempViewport);

        // Zoom is limited to the horizontal direction, so the preview window narrows the range of
        // entries without changing the vertical range.
        previewChart.setZoomType(ZoomType.HORIZONTAL);
        previewChart.getLineChartData().getLines().get(0).setHasPoints(false);
        previewChart.getLineChartData().setAxisXBottom(new Axis(tickLabels)
            .setMaxLabelChars(4)
            .setLineColor(graphColour)
            .setTextColor(graphColour));

        noGraphText.setVisibility(View.GONE);
        graphContainer.setVisibility(View.VISIBLE);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trends);
        selectionStore = UserManager.getInstance();
        Window window = getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorDark));
        }

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_content_clear);
        // Tints the close icon orange. SRC_ATOP keeps the icon's shape and replaces its color.
        drawable.setColorFilter(ContextCompat.getColor(TrendsActivity.this, R.color.colorOrange), PorterDuff.Mode.SRC_ATOP);

        ((ImageView)findViewById(R.id.close_button)).setImageDrawable(drawable);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        monthNames = getResources().getStringArray(R.array.months_array);
        this.graphContainer = (LinearLayout) findViewById(R.id.graph_container);
        this.lineChart = (LineChartView) findViewById(R.id.trend_line_chart);
        this.previewChart = (PreviewLineChartView) findViewById(R.id.preview_line_chart);
        this.noGraphText = (TextView) findViewById(R.id.no_graph_text);
        this.areaSpinner = (AppCompatSpinner) findViewById(R.id.area_spinner);
        this.typeSpinner = (AppCompatSpinner) findViewById(R.id.type_spinner);
        initLoadingView();
        this.lineChart.setZoomEnabled(false);
        this.lineChart.setScrollEnabled(false);

        // A saved selection holds the area at index 0 and the type at index 1, matching the order
        // passed to saveTrends.
        String[] selection = selectionStore.getTrends();
        if (selection != null) {
            this.restoreSelection = true;
            loadPriceIndex(selection[0], selection[1]);
        } else {
            loadDefaultPriceIndex();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onValueDeselected() {

    }

    @Override public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
        String notice = String.valueOf(value.getLabelAsChars());
        Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
    }

    @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        String selected;
        switch (adapterView.getId()) {
            case R.id.area_spinner:
                selected = (String) this.areaSpinner.getItemAtPosition(position);
                // getCount excludes the hint, so a selected position equal to getCount means the
                // other spinner still shows its hint, and no request is made.
                if (this.typeSpinner.getSelectedItemPosition() != this.typeSpinner.getCount()) {
                    loadPriceIndex(selected, (String) this.typeSpinner.getSelectedItem());
                }
                break;
            case R.id.type_spinner:
                selected = (String) this.typeSpinner.getItemAtPosition(position);
                if (this.areaSpinner.getSelectedItemPosition() != this.areaSpinner.getCount()) {
                    loadPriceIndex((String) this.areaSpinner.getSelectedItem(), selected);
                }
                break;
            default:
                break;
        }
    }

    @Override public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override protected void onResume() {
        // This runs on every resume, so each return to this screen repeats the tracker calls
        // below.
        super.onResume();
        Tracker t = ((MainApplication) getApplication()).getTracker();
        t.setScreenName("\u697c\u5e02\u8d70\u52bf\u754c\u9762");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    // The last item is a hint shown only when nothing is selected
    private static class HintSpinnerAdapter extends ArrayAdapter<String> {
        public HintSpinnerAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override public int getCount() {
            // Drops the last item, which must be the hint added by populateSpinners. An adapter
            // with no items at all would report -1.
            return super.getCount()-1;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // At the hint position the text is cleared and the hint label is shown in hint style
            // instead. Every row, including the closed spinner's view, gets orange text and hint
            // colors.
            if (position == getCount()) {
                ((TextView)view.findViewById(android.R.id.text1)).setText("");
                ((TextView)view.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
            }
            ((TextView) view.findViewById(android.R.id.text1)).setTextColor(ContextCompat.getColor(getContext(), R.color.colorOrange));
            ((TextView) view.findViewById(android.R.id.text1)).setHintTextColor(ContextCompat.getColor(getContext(), R.color.colorOrange));
            return view;
        }
    }

    /**
     * Holds the main chart and copies every viewport change reported by the preview chart onto it.
     */
    private static class ViewportSyncListener implements ViewportChangeListener {
        private LineChartView chart;

        public ViewportSyncListener(LineChartView chart) {
            this.chart = chart;
        }

        @Override public void onViewportChanged(Viewport newViewport) {
            this.chart.setCurrentViewport(newViewport);
        }
    }
}
