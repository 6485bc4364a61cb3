/*
 * A started service that gets one high-accuracy location fix from Google Play services and
 * broadcasts it, along with the last known location, to receivers inside this app. onCreate builds
 * the client and listens for location-provider changes. Each onStartCommand, and each provider
 * change while GPS is on, drops any live connection and reconnects. onConnected then acts only if
 * both location permissions are granted: it requests one fresh update and reads the last known
 * location, and both results leave through sendLocationChangeIntent. onDestroy undoes the receiver
 * registration and the connection.
 */
package com.alvirix.barcode.qrcode.scanner.models.geo;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.tasks.OnSuccessListener;

import androidx.core.content.ContextCompat;

@SuppressWarnings({"WeakerAccess", "MissingPermission"})
public class GeoLocationService extends Service
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationSource.OnLocationChangedListener, LocationListener {

    // Set to the service itself in onCreate; the client builder, the permission check and the
    // provider lookup all read it, so none of them may run before onCreate.
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;

    // Disconnecting first means a connect after an earlier success starts a new connection, so
    // onConnected runs again and asks for a new fix instead of staying quiet on an already open
    // client.
    private void connectGoogleApiClient() {
        disconnectGoogleApiClient();
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }
        mGoogleApiClient.connect();
    }

    private void disconnectGoogleApiClient() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    // The action string and the extra key are what receivers must match; setPackage keeps the
    // broadcast inside this app's package.
    private void sendLocationChangeIntent(Location location) {
        Intent localIntent =
                new Intent("com.alvirix.barcode.qrcode.scanner.intent.action.detect.location");
        localIntent.putExtra("intent_extras_location_data", location);
        localIntent.setPackage(getPackageName());
        sendBroadcast(localIntent);
    }


    // Each call replaces the stored client with a new one that reports connection results back to
    // this service; any earlier client is dropped without a disconnect here.
    public synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    // Both fine and coarse must be granted; if either is missing this returns false and
    // onConnected skips the location request entirely.
    public boolean checkAccessLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

    }

    // Only the GPS provider is checked, so a device with just network location on yields false and
    // provider changes will not trigger a reconnect.
    public boolean isLocationEnable() {
        LocationManager lm = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (checkAccessLocationPermission(mContext)) {
            LocationRequest mLocationRequestHighAccuracy = LocationRequest.create();
            // Together these settings ask for a high-accuracy fix, with the interval at 10000 ms
            // and the fastest at 1000 ms; setNumUpdates(1) ends the request after the first
            // delivery to onLocationChanged.
            mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequestHighAccuracy.setInterval(10000);
            mLocationRequestHighAccuracy.setFastestInterval(1000);
            mLocationRequestHighAccuracy.setNumUpdates(1);
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequestHighAccuracy, this);

            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

            // This runs alongside the fresh request, so the last known fix may be broadcast before
            // the new one; unlike onLocationChanged, this path passes a null location on
            // unfiltered.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            sendLocationChangeIntent(location);
                        }
                    });

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before buildGoogleApiClient, which hands mContext to the builder.
        mContext = this;

        buildGoogleApiClient();

        // Matched by unregisterReceiver in onDestroy; the two must stay paired or the service
        // leaks or throws on destroy.
        registerReceiver(receiverLocation,new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiverLocation);

        disconnectGoogleApiClient();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connectGoogleApiClient();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // No retry follows a failure; the next attempt comes only from another start command or a
        // provider change with GPS on.
        disconnectGoogleApiClient();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reuses the same client rather than rebuilding it.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            sendLocationChangeIntent(location);
        }
    }


    // Fires on each provider change; it reconnects only when GPS is enabled, and a switch to off
    // is ignored, so no disconnect happens here.
    BroadcastReceiver receiverLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLocationEnable()) {
                connectGoogleApiClient();
            }
        }
    };

}
