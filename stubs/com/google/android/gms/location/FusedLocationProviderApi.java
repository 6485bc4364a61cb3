/*
 * Stand-in for fused location (com.google.android.gms.location) and GoogleApiClient, a device
 * behind Google Play services that is not served here: the client connects at once, and the last
 * location and requested updates are handed on to the framework LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/** Updates through a connected client: one fix of the GPS provider, on the main thread. */
public class FusedLocationProviderApi {
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        // The request's settings are ignored: one GPS fix only, not the repeated updates Play
        // services would deliver.
        manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener::onLocationChanged, Looper.getMainLooper());
    }
}
