/*
 * Stand-in for fused location (com.google.android.gms.location) and GoogleApiClient, a device
 * behind Google Play services that is not served here: the client connects at once, and the last
 * location and requested updates are handed on to the framework LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** The newest last known location of the framework's providers, or null when none has one. */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    @SuppressWarnings("MissingPermission")
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        // Uses the framework providers' last fixes, not the fused location, and returns an already
        // finished task.
        return Tasks.forResult(best);
    }
}
