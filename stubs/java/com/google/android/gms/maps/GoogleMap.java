// Stand-in for Play services maps' GoogleMap: keeps markers, camera and listeners, and draws the markers on its view.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final MapSurface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Marker.Host markerHost = new MarkerHost();
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(MapSurface surface) {
        this.surface = surface;
        pinPaint.setColor(Color.rgb(219, 68, 55));
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerHost, options);
        markers.add(marker);
        surface.invalidate();
        return marker;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, width(), height(), density());
        placeInfoWindow();
        surface.invalidate();
        // Like the real map, listeners hear of the move after the call returns.
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                }
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    /**
     * Nothing is animated: the camera jumps as with moveCamera.
     */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        // Only stored: no location dot is drawn and no permission is checked, while the real map
        // draws the dot and throws SecurityException without location permission.
        myLocationEnabled = enabled;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    private int width() {
        int width = surface.getWidth();
        // A view not yet laid out falls back to the screen size; the real map instead throws on
        // newLatLngBounds before layout.
        return width > 0 ? width : displayMetrics().widthPixels;
    }

    private int height() {
        int height = surface.getHeight();
        return height > 0 ? height : displayMetrics().heightPixels;
    }

    private float density() {
        return displayMetrics().density;
    }

    private DisplayMetrics displayMetrics() {
        return surface.getResources().getDisplayMetrics();
    }

    /**
     * Draws each visible marker's icon with its bottom centre on the marker's point; a marker
     * without an icon is a plain round pin.
     */
    void draw(Canvas canvas) {
        // A flat colour stands in for map tiles, so no roads or labels are drawn.
        canvas.drawColor(Color.rgb(229, 227, 223));
        Projection projection = getProjection();
        float pinRadius = 8 * density();
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point point = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIconBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(point.x, point.y - pinRadius, pinRadius, pinPaint);
            }
        }
    }

    /**
     * A tap on the info window clicks it; a tap on a marker goes to the marker click listener and,
     * when that does not consume it, opens the marker's info window; elsewhere it closes the window.
     */
    void onTap(int x, int y) {
        if (infoWindow != null && infoWindowMarker != null) {
            Rect hit = new Rect();
            infoWindow.getHitRect(hit);
            if (hit.contains(x, y)) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
                }
                return;
            }
        }
        Marker tapped = markerAt(x, y);
        if (tapped == null) {
            hideInfoWindow();
            return;
        }
        // A click that is not consumed only opens the info window; the real map also moves the
        // camera to the marker.
        if (markerClickListener == null || !markerClickListener.onMarkerClick(tapped)) {
            showInfoWindow(tapped);
        }
    }

    private Marker markerAt(int x, int y) {
        Projection projection = getProjection();
        float slop = 12 * density();
        // The last marker added is drawn on top, so it is hit first.
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point point = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIconBitmap();
            float halfWidth = (icon != null ? icon.getWidth() / 2f : 8 * density()) + slop;
            float top = point.y - (icon != null ? icon.getHeight() : 16 * density()) - slop;
            if (x >= point.x - halfWidth && x <= point.x + halfWidth && y >= top && y <= point.y + slop) {
                return marker;
            }
        }
        return null;
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    // An adapter may hand back the same contents view each time it is asked.
                    if (contents.getParent() != null) {
                        ((ViewGroup) contents.getParent()).removeView(contents);
                    }
                    FrameLayout frame = new FrameLayout(surface.getContext());
                    frame.setBackgroundColor(Color.WHITE);
                    int padding = (int) (8 * density());
                    frame.setPadding(padding, padding, padding, padding);
                    frame.addView(contents);
                    view = frame;
                }
            }
        }
        infoWindowMarker = marker;
        // Without an adapter view nothing is shown, whereas the real map draws a default window
        // with the marker's title and snippet when it has a title.
        if (view == null) {
            return;
        }
        infoWindow = view;
        // The adapter's view is added as a live child, unlike the real map, which draws it as a
        // static image.
        surface.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            surface.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    /**
     * Puts the info window centred above its marker's icon.
     */
    private void placeInfoWindow() {
        if (infoWindow == null || infoWindowMarker == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width(), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height(), View.MeasureSpec.AT_MOST);
        infoWindow.measure(widthSpec, heightSpec);
        Point point = getProjection().toScreenLocation(infoWindowMarker.getPosition());
        Bitmap icon = infoWindowMarker.getIconBitmap();
        int iconHeight = icon != null ? icon.getHeight() : (int) (16 * density());
        infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(point.y - iconHeight - infoWindow.getMeasuredHeight());
    }

    private class MarkerHost implements Marker.Host {
        @Override
        public void onMarkerChanged(Marker marker) {
            if (marker == infoWindowMarker && !marker.isVisible()) {
                hideInfoWindow();
            }
            placeInfoWindow();
            surface.invalidate();
        }

        @Override
        public void removeMarker(Marker marker) {
            markers.remove(marker);
            if (marker == infoWindowMarker) {
                hideInfoWindow();
            }
            surface.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoWindowMarker && infoWindow != null;
        }
    }
}
