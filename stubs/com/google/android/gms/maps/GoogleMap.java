/*
 * Stand-in for Google Maps (com.google.android.gms.maps), a renderer behind Google Play services
 * that is not served here: MapView is an empty view, and getMapAsync hands back a map that keeps
 * its camera target, markers and listeners. Nothing is drawn or fetched.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps what the app sets: camera target and zoom, markers, map type, listeners. */
public class GoogleMap {
    public final UiSettings uiSettings = new UiSettings();
    public final List<Marker> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public OnMapClickListener onMapClickListener;
    public OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ignored here.
     */
    public void setMapType(int type) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    /**
     * Ignored; the SDK would show a location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void clear() {
        markers.clear();
    }

    /**
     * Takes the target at once, with no animation and no zoom.
     */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
