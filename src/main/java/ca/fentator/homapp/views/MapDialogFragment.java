/*
 * Shows a full-screen dialog with an embedded map centred on one coordinate and marked there, plus
 * go and cancel buttons. Coordinates arrive through setLocation, but loadMap builds the map only
 * after onCreateView has captured the host activity, so setLocation may be called before or after
 * the dialog is shown. Go dismisses the dialog and tries external navigation, falling back to
 * MapActivity; cancel only dismisses.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.locale.MapsLauncher;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.MapActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapDialogFragment extends DialogFragment implements View.OnClickListener {
    private Context context;
    private TextView cancelButton;
    private TextView goButton;

    private Handler mainHandler;

    private double latitude;
    private double longitude;

    /**
     * Set in onCreateView; while it is null, loadMap returns at once, which is how a setLocation
     * call made before the view exists is deferred.
     */
    private FragmentActivity activity;

    /**
     * Null until the asynchronous map callback fires.
     */
    private GoogleMap map;

    private void loadMap() {
        if (activity == null) {
            return;
        }

        // Each call builds a fresh map fragment, so calling setLocation after the view is up loads
        // another map for the new coordinates.
        final SupportMapFragment fragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, fragment).commit();

        fragment.getMapAsync(new OnMapReadyCallback() {
            //地图就绪后移动到目标位置并添加标记
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                map = googleMap;
                LatLng latLng = new LatLng(latitude, longitude);
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                map.moveCamera(update);
                map.addMarker(new MarkerOptions().position(latLng));
            }
        });
    }

    /**
     * Takes longitude first, unlike the LatLng in onMapReady and the navigation call in onClick,
     * which are passed latitude first; swapping the arguments here silently moves the marker.
     */
    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;

        loadMap();
    }

    public void showOn(FragmentManager manager) {
        this.show(manager, "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bt_go:
                dismiss();
                if (!MapsLauncher.openGoogleMapsNavigation(context, latitude, longitude)) {
                    //未能打开外部导航时，使用内置地图
                    MapActivity.start(context, longitude, latitude);
                }
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog window is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomFragmentDialog);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = getContext();
        this.activity = getActivity();

        View view = inflater.inflate(R.layout.dialog_map, null);
        cancelButton = view.findViewById(R.id.bt_cancel);
        goButton = view.findViewById(R.id.bt_go);

        goButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Runs after context and activity are captured above, so the null check in loadMap passes;
        // if setLocation has not been called yet, the double fields still hold their default 0.0
        // and the map uses those.
        loadMap();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears anything still queued on mainHandler so no posted work runs against a destroyed
        // fragment.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero dim amount with the dim flag set keeps whatever lies behind the window undimmed.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Stretches the dialog window to fill the screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setAttributes(params);
    }
}
