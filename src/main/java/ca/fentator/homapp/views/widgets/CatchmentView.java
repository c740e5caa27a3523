/*
 * Builds a card for one school catchment from a SchoolInfo record: the school name by school
 * level, city and provincial rankings, French immersion and ELL percentages, and the distance from
 * a property. Clicks on the check-map text go to the caller's listener, and the listings link
 * opens PropertyListingsActivity for this catchment. The caller can read the school's LatLng and
 * tint the map link with setUniqueTextColor.
 */
package ca.fentator.homapp.views.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.models.SchoolCatchment;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

public class CatchmentView extends RelativeLayout {

    private LatLng schoolLatLng;
    private TextView checkMapView;

    public CatchmentView(Context context, SchoolCatchment.SchoolInfo schoolInfo, String schoolLocation, int listingCount, double propertyLatitude, double propertyLongitude, int catchmentId, OnClickListener listener) {
        super(context);

        populate(schoolInfo, schoolLocation, listingCount, propertyLatitude, propertyLongitude, catchmentId, listener);

        // Set after populate, which does not read it.
        schoolLatLng = new LatLng(schoolInfo.school_lat, schoolInfo.school_lng);

    }

    /**
     * catchmentId is final because the click listener below captures it.
     */
    private void populate(SchoolCatchment.SchoolInfo schoolInfo, String schoolLocation, int listingCount, double propertyLatitude, double propertyLongitude, final int catchmentId, OnClickListener listener) {

        ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.catchment_layout, this, true);

        TextView schoolTypeText = findViewById(R.id.school_type_text);
        TextView yearRankingCityText = findViewById(R.id.year_ranking_city);
        TextView yearRankingProvinceText = findViewById(R.id.year_ranking_province);
        TextView fiveYearRankingProvinceText = findViewById(R.id.five_year_ranking_province);
        TextView frenchImmersionPercentage = findViewById(R.id.french_immersion_percentage);
        TextView ellStudentsPercentage = findViewById(R.id.ell_students_percentage);
        TextView distanceText = findViewById(R.id.distance);
        checkMapView = findViewById(R.id.check_map_text);
        checkMapView.setOnClickListener(listener);
        TextView viewAllText = findViewById(R.id.catchment_units);

        // Any value other than "elementary" is shown as secondary; schoolLocation must not be
        // null.
        if(schoolLocation.equals("elementary")) {
            schoolTypeText.setText(Html.fromHtml(getContext().getString(R.string.catchment_elementary, schoolInfo.school_name)));
        } else {
            schoolTypeText.setText(Html.fromHtml(getContext().getString(R.string.catchment_secondary, schoolInfo.school_name)));
        }

        yearRankingCityText.setText(Html.fromHtml(getContext().getString(R.string.school_ranking_city, schoolInfo.city, schoolInfo.last_year_ranking_city, schoolInfo.last_year_school_count_city)));
        yearRankingProvinceText.setText(Html.fromHtml(getContext().getString(R.string.school_ranking_province, schoolInfo.last_year_ranking_prov, schoolInfo.last_year_school_count_prov)));
        fiveYearRankingProvinceText.setText(Html.fromHtml(getContext().getString(R.string.school_ranking_5_years_province, schoolInfo.five_year_ranking_prov, schoolInfo.five_year_school_count_prov)));
        frenchImmersionPercentage.setText(getContext().getString(R.string.french_immersion_percentage, schoolInfo.french_imersion_perc));
        ellStudentsPercentage.setText(getContext().getString(R.string.ell_students_percentage, schoolInfo.ell_perc));


        float[] distance = new float[1];

        // Location.distanceBetween writes the distance in metres into distance[0].
        Location.distanceBetween(propertyLatitude, propertyLongitude, schoolInfo.school_lat, schoolInfo.school_lng, distance);

        // Metres become kilometres, and #.## keeps at most two decimals: 1234.5 m gives 1.2345,
        // shown as 1.23.
        float val = distance[0] / 1000.0f;

        DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

        distanceText.setText(Html.fromHtml(getContext().getString(R.string.school_distance, mDecimalFormat.format(val))));

        viewAllText.setText(getContext().getString(R.string.listings_in_catchment, listingCount));

        viewAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PropertyListingsActivity.class);
                intent.putExtra("listings_type_extra", 147);
                intent.putExtra("catchment_id_extra", catchmentId);
                getContext().startActivity(intent);
            }
        });
    }

    public LatLng getSchoolLatLng(){
        return schoolLatLng;
    }

    /**
     * Despite its name, rgbValue is used as the hue in degrees (0 to 360) with full saturation and
     * value, so 120 gives pure green.
     */
    public void setUniqueTextColor(float rgbValue){

        float[] rgb = new float[] {
                rgbValue,   // hue
                1.0f,       // saturation
                1.0f        // value
        };

        checkMapView.setTextColor(Color.HSVToColor(rgb));

    }
}
