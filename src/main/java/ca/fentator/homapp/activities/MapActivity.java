/*
 * The built-in map, used when no external navigation app opens: a marker at the given point.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ca.fentator.homapp.R;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Nothing is drawn until the map fragment reports ready; the point is read from the intent once,
 * in onCreate.
 */
public class MapActivity extends BaseActivity {

    private static final String LONGITUDE_EXTRA_KEY = "longitude";
    private static final String LATITUDE_EXTRA_KEY = "latitude";

    /**
     * Takes longitude first, like MapDialogFragment.setLocation.
     */
    public static void start(Context context, double longitude, double latitude) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(LONGITUDE_EXTRA_KEY, longitude);
        intent.putExtra(LATITUDE_EXTRA_KEY, latitude);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.map_title);
        toolbar.setHasBackButton(this);

        // LatLng takes latitude first, so the extras are read in the opposite order from start's
        // arguments. A missing extra defaults to 0, so with neither extra the marker sits at
        // latitude 0, longitude 0.
        final LatLng point = new LatLng(getIntent().getDoubleExtra(LATITUDE_EXTRA_KEY, 0),
                getIntent().getDoubleExtra(LONGITUDE_EXTRA_KEY, 0));
        SupportMapFragment fragment = SupportMapFragment.newInstance();
        // The fragment is added before getMapAsync. The callback runs later, once the map is
        // ready, which is why point must be final to be captured.
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, fragment).commit();
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The camera jumps with no animation to a fixed zoom of 15, and then one marker
                // without a title is placed at the same point.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
                googleMap.addMarker(new MarkerOptions().position(point));
            }
        });
    }
}
