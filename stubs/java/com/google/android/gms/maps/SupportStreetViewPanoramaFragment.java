// Stand-in for Play services maps' SupportStreetViewPanoramaFragment: a fragment holding a stand-in StreetViewPanorama.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a dark gray TextView, not the Street View imagery the real fragment loads; early callbacks
 * wait for onCreateView, and each is posted to the main looper.
 */
public class SupportStreetViewPanoramaFragment extends Fragment {

    private final List<OnStreetViewPanoramaReadyCallback> pending = new ArrayList<>();
    private StreetViewPanorama panorama;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        panorama = new StreetViewPanorama(view);
        for (OnStreetViewPanoramaReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
        return view;
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        if (panorama != null) {
            deliver(callback);
        } else {
            pending.add(callback);
        }
    }

    private void deliver(final OnStreetViewPanoramaReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStreetViewPanoramaReady(panorama);
            }
        });
    }
}
