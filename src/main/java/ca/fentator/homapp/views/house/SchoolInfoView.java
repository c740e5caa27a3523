/*
 * Renders one school row: name, address, level label, provincial ranking shown as rank over school
 * count, and straight-line distance from a given property. It is built only in code, inflating its
 * layout in the single constructor, and bind fills every field from one SchoolInfo.
 */
package ca.fentator.homapp.views.house;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.SchoolCatchment;

import java.text.DecimalFormat;

public class SchoolInfoView extends RelativeLayout {
    private TextView schoolNameText;
    private TextView addressText;
    private TextView schoolTypeText;
    private TextView locationText;
    private TextView lastYearRankText;
    private TextView lastYearTotalText;

    public SchoolInfoView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.catchment_layout2, this, true);

        schoolNameText = findViewById(R.id.school_name_text);
        addressText = findViewById(R.id.school_address_text);
        schoolTypeText = findViewById(R.id.school_type_text);
        locationText = findViewById(R.id.school_location_text);
        lastYearRankText = findViewById(R.id.last_year_rank_text);
        lastYearTotalText = findViewById(R.id.last_year_total_text);
    }

    public void bind(SchoolCatchment.School school, SchoolCatchment.SchoolInfo schoolInfo, double propertyLat, double propertyLong) {
        schoolNameText.setText(schoolInfo.school_name);
        addressText.setText(schoolInfo.address);

        lastYearRankText.setText("" + schoolInfo.last_year_ranking_prov);

        // Only a level equal to "elementary" gets the elementary label; any other value, null
        // included, falls back to the secondary label.
        if ("elementary".equals(schoolInfo.level)) {
            schoolTypeText.setText(R.string.elementary_school);
        } else {
            schoolTypeText.setText(R.string.secondary_school);
        }

        // Rank and count sit in two text views that together read like 12 / 300.
        lastYearTotalText.setText(" / " + schoolInfo.last_year_school_count_prov);

        float[] distance = new float[1];
        // distanceBetween writes the distance in metres into distance[0]. Dividing by 1000 gives
        // kilometres, and the #.# pattern keeps at most one decimal, so 1234 m shows as 1.2 and
        // 2000 m as 2.
        Location.distanceBetween(propertyLat, propertyLong, schoolInfo.school_lat, schoolInfo.school_lng, distance);

        float kilometersDistance = distance[0] / 1000;

        locationText.setText(getContext().getString(R.string.school_distance2, new DecimalFormat("#.#").format(kilometersDistance)));
    }
}
