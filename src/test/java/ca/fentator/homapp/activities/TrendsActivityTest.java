/*
 * Opens the price index screen from the home grid and checks that the chart appears only after
 * both an area and a property type are picked. It waits for both spinners to get adapters and sees
 * the no-graph text shown. Then it selects Vancouver East and townhouse by their labels, waits for
 * that text to be hidden, and reads the first line's points.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrendsActivityTest {

    @Test
    public void thePriceIndexCellDrawsTheChartOnceAnAreaAndATypeAreChosen() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "Price Index"))).performClick();
        Activity trends = AppStart.next(main);
        Spinner area = trends.findViewById(R.id.area_spinner);
        Spinner type = trends.findViewById(R.id.type_spinner);
        // Selecting needs both adapters in place, so the test waits until each spinner has one.
        AppStart.runUntil(() -> area.getAdapter() != null && type.getAdapter() != null ? area : null);

        View noGraph = trends.findViewById(R.id.no_graph_text);
        // With nothing chosen yet, the no-graph text stands where the chart would be.
        assertEquals(View.VISIBLE, noGraph.getVisibility());

        area.setSelection(position(area, "Vancouver East"));
        type.setSelection(position(type, "townhouse"));
        AppStart.runUntil(() -> noGraph.getVisibility() == View.GONE ? noGraph : null);
        List<PointValue> points = ((LineChartView) trends.findViewById(R.id.trend_line_chart))
                .getLineChartData().getLines().get(0).getValues();
        // price_index.json: twelve months of Vancouver East townhouses, the last at $1,213,000.
        assertEquals(12, points.size());
        // A delta of 0 requires the twelfth point to be exactly 1213000.
        assertEquals(1213000, points.get(11).getY(), 0);
    }

    @SuppressWarnings("unchecked")
    private static int position(Spinner spinner, String item) {
        // ArrayAdapter.getPosition matches labels with equals and returns -1 for a label the
        // adapter lacks.
        return ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item);
    }
}
