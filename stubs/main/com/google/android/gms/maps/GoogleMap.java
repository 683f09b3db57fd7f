// Stand-in for Google Maps' GoogleMap: camera, markers and their listeners, without drawing tiles.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;

    GoogleMap() {
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    // Stand-in only: the markers on the map, and a tap on one of them.
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public boolean clickMarker(Marker marker) {
        // When there is no listener or it returns false, nothing else happens; the real map then
        // centres on the marker and shows its info window.
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Stores the flag without the location-permission check that makes the real map throw.
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
