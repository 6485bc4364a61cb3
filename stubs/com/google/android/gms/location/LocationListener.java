/*
 * Stand-in for fused location (com.google.android.gms.location) and GoogleApiClient, a device
 * behind Google Play services that is not served here: the client connects at once, and the last
 * location and requested updates are handed on to the framework LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
