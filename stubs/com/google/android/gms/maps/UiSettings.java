/*
 * Stand-in for Google Maps (com.google.android.gms.maps), a renderer behind Google Play services
 * that is not served here: MapView is an empty view, and getMapAsync hands back a map that keeps
 * its camera target, markers and listeners. Nothing is drawn or fetched.
 */
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * Ignored; no button is drawn.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
