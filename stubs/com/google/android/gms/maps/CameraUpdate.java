/*
 * Stand-in for Google Maps (com.google.android.gms.maps), a renderer behind Google Play services
 * that is not served here: MapView is an empty view, and getMapAsync hands back a map that keeps
 * its camera target, markers and listeners. Nothing is drawn or fetched.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
