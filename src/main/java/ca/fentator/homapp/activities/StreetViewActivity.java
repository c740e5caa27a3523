/*
 * Shows a Google Maps Street View panorama for a location passed in the launching intent, under a
 * toolbar whose back arrow acts like the system back key. The panorama fragment comes from the
 * layout and is positioned once its panorama is ready. Each resume reports the screen to the
 * application's tracker.
 */
package ca.fentator.homapp.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class StreetViewActivity extends BaseActivity {

    /**
     * Callers must put a LatLng parcelable under this key, because onCreate casts the extra to
     * LatLng.
     */
    public static final String EXTRA_LOCATION_KEY = "street_view_location_key";

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ImageView backButton = toolbar.findViewById(R.id.toolbar_back_button);
            backButton.setImageResource(R.drawable.ic_action_navigation_arrow_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        Window window = getWindow();
        // The status bar color can only be set from Lollipop on. Older devices keep the theme's
        // color.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.BLACK);
        }

    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        setupToolbar();
        SupportStreetViewPanoramaFragment streetView = (SupportStreetViewPanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.street_view);
        // The panorama arrives asynchronously, so it is positioned in this callback rather than
        // directly in onCreate.
        streetView.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {

            @Override public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                // Only position the panorama on first creation
                if (savedInstanceState == null && getIntent() != null) {
                    panorama.setPosition((LatLng) getIntent().getParcelableExtra(EXTRA_LOCATION_KEY));
                }
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // This runs on every resume and not only on creation, so returning to this screen repeats
        // the tracker calls below.
        Tracker t = ((MainApplication) getApplication()).getTracker();
        t.setScreenName("\u8857\u666f\u754c\u9762");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
