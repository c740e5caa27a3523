/*
 * Shows ranking and student details for one school, with a map of its location and a link to
 * listings in its catchment. The school is not read in onCreate; it arrives as a sticky event on
 * the main thread. onEvent passes it to bindSchool, which stores it as currentSchool, fills the
 * text views and then starts the map. onMapReady, the street-view button and the catchment link
 * all read currentSchool, so they depend on that event having been delivered. A touch interceptor
 * keeps drags that start on it from being taken over by the surrounding ScrollView.
 */
package ca.fentator.homapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.models.responses.CatchmentResponse;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.widgets.SemiCircleDrawable;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * School detail activity
 */

public class SchoolDetailActivity extends BaseActivity implements View.OnClickListener,
        OnMapReadyCallback {

    private TextView schoolTypeText;
    private TextView schoolNameText;
    private TextView cityRankingText;
    private TextView provinceRankingText;
    private TextView fiveYearRankingText;
    private TextView frenchImmersionText;
    private TextView ellStudentsText;
    private TextView catchmentUnitsText;
    private NestedToolbar toolbar;
    private ScrollView scrollView;
    private ImageView touchInterceptor;

    /**
     * Set only in bindSchool; the map callback, the street-view button and the catchment link read
     * it later.
     */
    private CatchmentResponse.School currentSchool;

    private void bindSchool(CatchmentResponse.School selectedSchool) {
        currentSchool = selectedSchool;
        // The school name appears both as the toolbar title and in the body.
        toolbar.setTitle(selectedSchool.school_name);
        schoolTypeText.setText(selectedSchool.level);
        schoolNameText.setText(selectedSchool.school_name);
        // Each ranking string is formatted with a place name, the rank and the school count, then
        // parsed as HTML so markup in the resource string is rendered.
        cityRankingText.setText(Html.fromHtml(
                getString(R.string.school_ranking_city, selectedSchool.city,
                        selectedSchool.last_year_ranking_city, selectedSchool.last_year_school_count_city)));

        String province = CityManager.getInstance().getProvinceAboutSchool();
        // A null or empty province from CityManager falls back to BC for both province rankings.
        if (TextUtils.isEmpty(province)) {
            province = "BC";
        }

        provinceRankingText.setText(Html.fromHtml(
                getString(R.string.school_ranking_province, province,
                        selectedSchool.last_year_ranking_prov, selectedSchool.last_year_school_count_prov)));
        fiveYearRankingText.setText(Html.fromHtml(
                getString(R.string.school_ranking_5_years_province, province, selectedSchool.five_year_ranking_prov,
                        selectedSchool.five_year_school_count_prov)));
        frenchImmersionText.setText(getString(R.string.french_immersion_percentage, selectedSchool.french_imersion_perc));
        ellStudentsText.setText(getString(R.string.ell_students_percentage, selectedSchool.ell_perc));
        catchmentUnitsText.setText(getString(R.string.listings_in_catchment, selectedSchool.listing_count));
        // The listener reads currentSchool at tap time, and binding again replaces the listener.
        catchmentUnitsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent propertiesIntent = new Intent(SchoolDetailActivity.this, PropertyListingsActivity.class);
                propertiesIntent.putExtra("listings_type_extra", 147);
                propertiesIntent.putExtra("catchment_id_extra", currentSchool.catchment_id);
                startActivity(propertiesIntent);
            }
        });
        // The map is set up last, after currentSchool is assigned, because onMapReady reads it.
        setupMap();
    }

    /**
     * Does nothing if either view is absent from the layout.
     */
    private void setupTouchInterceptor() {
        if (touchInterceptor == null || scrollView == null) {
            return;
        }

        touchInterceptor.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On DOWN and MOVE the ScrollView is asked not to intercept, so a gesture starting
                // here is not taken as a scroll, and false is returned so this view does not
                // consume the event. UP re-enables interception and returns true, as do all other
                // actions.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * A new SupportMapFragment is placed in map_container on every bind. getMapAsync later calls
     * onMapReady on this activity.
     */
    private void setupMap() {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        mapFragment.getMapAsync(SchoolDetailActivity.this);
    }

    private void showLanguageDialog() {
        // The language is read once before the dialog opens, and that value is what Yes stores.
        final String language = LocaleHelper.getLaunchLanguage(context);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        dialogBuilder.setTitle(R.string.change_language_title);
        dialogBuilder.setMessage(R.string.language_prompt);
        dialogBuilder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocaleHelper.persistSelectedLanguage(SchoolDetailActivity.this, language);
                // Yes finishes this screen and starts it again with its own launching intent, so
                // it is recreated after the language is stored.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    // region OnMapReadyCallback implementation

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng currentLatLng = new LatLng(currentSchool.school_lat, currentSchool.school_lng);
        // The camera update centers on the school at zoom level 15, and a single marker is placed
        // at the same point.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
        googleMap.addMarker(new MarkerOptions().position(currentLatLng));
    }

    // endregion OnMapReadyCallback implementation

    // region View.OnClickListener implementation

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.street_view_button:
                Intent streetViewIntent = new Intent(this, StreetViewActivity.class);
                // Street view receives the school's coordinates as a LatLng extra.
                streetViewIntent.putExtra("street_view_location_key",
                        new LatLng(currentSchool.school_lat, currentSchool.school_lng));
                startActivity(streetViewIntent);
                break;

            case R.id.language_toggle:
                showLanguageDialog();
                break;
        }
    }

    // endregion View.OnClickListener implementation

    // region BaseActivity implementation

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_detail);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setHasLanguageToggleButton(this);
        toolbar.setHasBackButton(this);
        touchInterceptor = findViewById(R.id.touch_interceptor);
        scrollView = findViewById(R.id.scrollview);
        schoolTypeText = findViewById(R.id.school_type_text);
        schoolNameText = findViewById(R.id.school_name_text);
        cityRankingText = findViewById(R.id.year_ranking_city);
        provinceRankingText = findViewById(R.id.year_ranking_province);
        fiveYearRankingText = findViewById(R.id.five_year_ranking_province);
        frenchImmersionText = findViewById(R.id.french_immersion_percentage);
        ellStudentsText = findViewById(R.id.ell_students_percentage);
        catchmentUnitsText = findViewById(R.id.catchment_units);

        ImageView streetViewButton = findViewById(R.id.street_view_button);
        streetViewButton.setOnClickListener(this);
        // The street-view button gets a left-facing semicircle background in the map primary
        // color.
        ViewUtils.setBackground(streetViewButton, new SemiCircleDrawable(
                ContextCompat.getColor(this, R.color.colorMapPrimary), SemiCircleDrawable.Direction.LEFT));

        // Only static view setup happens here; school data comes later through onEvent.
        setupTouchInterceptor();
        registerEventBus();
    }

    // endregion BaseActivity implementation

    // region Events

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CatchmentResponse.School selectedSchool) {
        // Because delivery is sticky, the most recently posted School reaches this subscriber even
        // if it was posted before this activity existed.
        bindSchool(selectedSchool);
    }

    // endregion Events
}
