/*
 * Stand-in for Google Maps (com.google.android.gms.maps), a renderer behind Google Play services
 * that is not served here: MapView is an empty view, and getMapAsync hands back a map that keeps
 * its camera target, markers and listeners. Nothing is drawn or fetched.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        // The icon is ignored.
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
