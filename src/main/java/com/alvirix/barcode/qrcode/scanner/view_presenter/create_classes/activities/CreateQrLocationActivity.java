/*
 * Lets the user choose a location for a QR code, then passes the latitude, longitude and query
 * text to the presenter in createBarcode. A location can come from typing in the coordinate
 * fields, tapping the map, the my-location button, a fix broadcast by GeoLocationService, or a
 * saved barcode. Each source either updates the text fields, marks the map through
 * markLocationInBackground, or both. markLocationInBackground runs markLocation on an io thread,
 * which sets the shared locating flag and posts the marker drawing to the UI thread; the observer
 * clears the flag afterwards. While locating is set, or once a saved barcode is loaded, broadcast
 * fixes no longer overwrite the fields.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AnalyticsManager;

import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.ToastUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrLocation;
import com.alvirix.barcode.qrcode.scanner.models.geo.GeoLocationService;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.CreateQrLocationMapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;

import app.barcode.BarcodeUtils;

import base.BaseBarcodeActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.ratedialog.PermissionDeniedDialog;

/**
 * Implements the map callbacks itself, so one instance receives map readiness, taps and
 * my-location button presses once onMapReady registers them.
 */
public class CreateQrLocationActivity extends BaseBarcodeActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMyLocationButtonClickListener {
    public CreateQrLocationMapView mapView;
    public GoogleMap googleMap;
    public AutoCompleteTextView latitudeInput;
    public AutoCompleteTextView longitudeInput;
    public AutoCompleteTextView queryInput;
    /**
     * Most recent fix from the location broadcast; it stays null until the first broadcast
     * arrives, and the my-location button does nothing while it is null.
     */
    public Location lastLocation;
    /**
     * Set only in fillFromEntity; once non-null, broadcast fixes stop filling the fields and
     * onMapReady marks this location.
     */
    public BarcodeQrLocation barcodeLocation = null;
    /**
     * True from the start of markLocation until the observer's onComplete or onError. Map taps,
     * the my-location button, the longitude watcher, broadcasts and fillFromEntity skip their work
     * while it is set.
     */
    public boolean locating = false;
    public final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaced on every broadcast, even with null, so a failed fix also clears the
            // previous one.
            lastLocation = (Location) intent.getExtras().get("intent_extras_location_data");
            if (lastLocation == null) {
                ToastUtils.makeToastFromText(CreateQrLocationActivity.this, getString(R.string.txtid_can_not_detect_location), Toast.LENGTH_SHORT).show();
            } else if (barcodeLocation == null && !locating) {
                setCoordinateFields(lastLocation.getLatitude(), lastLocation.getLongitude());
                markLocationInBackground(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }
    };

    /**
     * Runs on the io scheduler. locating is set before the marker is posted, so triggers arriving
     * meanwhile are ignored. It always returns TRUE, so the Observable emits once and then
     * completes.
     */
    private Boolean markLocation(double latitude, double longitude) throws Exception {
        locating = true;
        showMarkerAt(latitude, longitude);
        return Boolean.TRUE;
    }

    /**
     * Logs the tapped view's resource entry name with the screen prefix; for the cancel button
     * this gives "CreateQrLocationActivity_bttn_cancel".
     */
    private void onGpsDialogCancel(Dialog dialog, View v) {
        AnalyticsManager.getInstance().logButtonClick("CreateQrLocationActivity_" + getResources().getResourceEntryName(v.getId()));
        dialog.dismiss();
    }

    /**
     * Opens the system location-source settings screen by its intent action, so the user can
     * switch location on there.
     */
    private void openLocationSettings(Dialog dialog, View v) {
        dialog.dismiss();
        startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 354);
    }

    /**
     * The views are looked up before super.onLayoutReady(), and the receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    public void onLayoutReady() {
        this.latitudeInput = (AutoCompleteTextView) findViewById(R.id.edtbox_latitude);
        this.longitudeInput = (AutoCompleteTextView) findViewById(R.id.edtbox_longitude);
        this.queryInput = (AutoCompleteTextView) findViewById(R.id.edtbox_query);
        this.mapView = (CreateQrLocationMapView) findViewById(R.id.my_map_view);
        super.onLayoutReady();
        this.toolbar.setLogoTitleByRes(R.drawable.svg_ic_location);
        // Html.fromHtml turns the red font tag into a styled span, so each required field's hint
        // ends in a red asterisk; the query hint stays as set in the layout.
        Spanned labelSource = Html.fromHtml(getString(R.string.label_latitude) + " <font color=\"#ff0000\">*</font>");
        ((TextInputLayout) findViewById(R.id.txtinput_latitude)).setHint(labelSource);
        labelSource = Html.fromHtml(getString(R.string.label_longitude) + " <font color=\"#ff0000\">*</font>");
        ((TextInputLayout) findViewById(R.id.txtinput_longitude)).setHint(labelSource);
        // With fine location already granted, tracking starts at once; otherwise both location
        // permissions are requested under code 348, and onRequestPermissionsResult starts tracking
        // once they are granted.
        if (hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            startLocationTracking();
        } else {
            requestPermissions2(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 348);
        }
        // The map is set up whether or not permission was granted; the my-location layer is
        // switched on later, in onMapReady, and only when both permissions are held.
        initMap();
        registerReceiver(this.locationReceiver, new IntentFilter("com.alvirix.barcode.qrcode.scanner.intent.action.detect.location"));
        // Runs on every keystroke, including the setText calls in setCoordinateFields. It
        // validates only when both fields are non-empty and no marking is running. Parse failures
        // are checked before ranges, and latitude before longitude, so only the first problem gets
        // an error: latitude "91" with longitude "abc" reports an invalid longitude, not an
        // out-of-range latitude.
        this.longitudeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0 && !locating && !latitudeInput.getText().toString().equals("") && !longitudeInput.getText().toString().equals("")) {
                    Double lngPoint;
                    Double latPoint;
                    // Any parse failure becomes NaN, so text such as "-" or "12." followed by a
                    // letter ends up in the invalid-number branch rather than throwing.
                    try {
                        latPoint = Double.parseDouble(latitudeInput.getText().toString());
                    } catch (Exception e) {
                        latPoint = Double.NaN;
                    }
                    try {
                        lngPoint = Double.parseDouble(longitudeInput.getText().toString());
                    } catch (Exception e2) {
                        lngPoint = Double.NaN;
                    }
                    if (Double.isNaN(latPoint.doubleValue())) {
                        latitudeInput.setError(getString(R.string.txtid_invalid_latitude));
                    } else if (Double.isNaN(lngPoint.doubleValue())) {
                        longitudeInput.setError(getString(R.string.txtid_invalid_longitude));
                    } else if (latPoint > 90.0d || latPoint < -90.0d) {
                        latitudeInput.setError(getString(R.string.txtid_lattitude_must_be_valid));
                    } else if (lngPoint > 180.0d || lngPoint < -180.0d) {
                        longitudeInput.setError(getString(R.string.txtid_longitude_must_be_valid));
                    } else {
                        // A valid typed pair only moves the marker. setCoordinateFields is not
                        // called, so the text being typed is never rewritten.
                        markLocationInBackground(latPoint.doubleValue(), lngPoint.doubleValue());
                    }
                }
            }
        });
        // Applies the same checks as the longitude watcher but does not test locating. When
        // setCoordinateFields sets the latitude first, this watcher briefly sees the new latitude
        // together with the previous longitude.
        this.latitudeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0 && !latitudeInput.getText().toString().equals("") && !longitudeInput.getText().toString().equals("")) {
                    Double lngPoint;
                    Double latPoint;
                    try {
                        latPoint = Double.parseDouble(latitudeInput.getText().toString());
                    } catch (Exception e) {
                        latPoint = Double.NaN;
                    }
                    try {
                        lngPoint = Double.parseDouble(longitudeInput.getText().toString());
                    } catch (Exception e2) {
                        lngPoint = Double.NaN;
                    }
                    if (Double.isNaN(latPoint.doubleValue())) {
                        latitudeInput.setError(getString(R.string.txtid_invalid_latitude));
                    } else if (Double.isNaN(lngPoint.doubleValue())) {
                        longitudeInput.setError(getString(R.string.txtid_invalid_longitude));
                    } else if (latPoint > 90.0d || latPoint < -90.0d) {
                        latitudeInput.setError(getString(R.string.txtid_lattitude_must_be_valid));
                    } else if (lngPoint > 180.0d || lngPoint < -180.0d) {
                        longitudeInput.setError(getString(R.string.txtid_longitude_must_be_valid));
                    } else {
                        markLocationInBackground(latPoint.doubleValue(), lngPoint.doubleValue());
                    }
                }
            }
        });
    }

    /**
     * The GPS dialog is only a prompt: the service is started 100 ms later through a main-thread
     * Handler whether or not GPS is on.
     */
    public final void startLocationTracking() {
        if (!AppUtils.isGpsEnabled(this)) {
            showGpsNeededDialog();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startGeoService();
            }
        }, 100);
    }

    private void startGeoService() {
        startService(new Intent(this, GeoLocationService.class));
    }

    /**
     * The MapView lifecycle is driven by hand: onCreate gets the intent extras as its bundle and
     * onResume follows at once. An initialize failure is logged and ignored, and getMapAsync later
     * calls onMapReady on this activity.
     */
    public final void initMap() {
        this.mapView.onCreate(getIntent().getExtras());
        this.mapView.onResume();
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mapView.getMapAsync(this);
    }

    /**
     * Both onComplete and onError reset locating, so an exception in markLocation cannot leave
     * taps and fixes ignored for good. The Disposable is not kept, and the emitted value is
     * unused.
     */
    public final void markLocationInBackground(double latitude, double longitude) {
        Observable.fromCallable(() -> markLocation(latitude, longitude))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    public void onComplete() {
                        locating = false;
                    }

                    public void onError(Throwable e) {
                        locating = false;
                    }

                    public void onNext(Boolean isDataSaved) {
                    }

                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * This needs barcodeLocation to be set. fillFromEntity and onMapReady call it.
     */
    private void markSavedLocation() {
        markLocationInBackground(this.barcodeLocation.latitude, this.barcodeLocation.longitude);
    }

    /**
     * OK dismisses the dialog and opens location settings; Cancel logs the tap and dismisses it.
     */
    public final void showGpsNeededDialog() {
        Dialog dialog = new Dialog(this);
        // The transparent background lets the layout draw its own frame.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gps_needed);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView bttnOk = (TextView) dialog.findViewById(R.id.bttn_ok);
        TextView bttnCancel = (TextView) dialog.findViewById(R.id.bttn_cancel);
        bttnOk.setOnClickListener(v -> openLocationSettings(dialog, v));
        bttnCancel.setOnClickListener(v -> onGpsDialogCancel(dialog, v));
        dialog.setOnDismissListener(dialog1 -> {
        });
        dialog.show();
    }

    @Override
    public void showError(String sError) {
        super.showError(sError);
        switch (sError) {
            case "LATITUDE_INVALID":
                latitudeInput.requestFocus();
                this.latitudeInput.setError(getString(R.string.txtid_lattitude_must_be_valid));
                break;
            case "LONGITUDE_INVALID":
                longitudeInput.requestFocus();
                this.longitudeInput.setError(getString(R.string.txtid_longitude_must_be_valid));
                break;
            case "QUERY_INVALID":
                queryInput.requestFocus();
                this.queryInput.setError(getString(R.string.txtid_invalid_query));
                break;
            // The "_LOCATON" keys show the empty-input messages for latitude and longitude, while
            // the "_INVALID" keys show the range or query-validity messages.
            case "QUERY_LOCATON":
                queryInput.requestFocus();
                this.queryInput.setError(getString(R.string.txtid_error_input_query));
                break;
            case "LATITUDE_LOCATON":
                latitudeInput.requestFocus();
                this.latitudeInput.setError(getString(R.string.new_txtid_error_input_empty));
                break;
            case "LONGITUDE_LOCATON":
                longitudeInput.requestFocus();
                this.longitudeInput.setError(getString(R.string.new_txtid_error_input_empty));
                break;
            default:
                break;
        }
    }

    /**
     * The map is stored in the googleMap field before any marker can be drawn; until this runs,
     * showMarkerAt fails on the null field and only logs it. Any exception here is printed, and
     * the listeners set before the failing call stay in place.
     */
    public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        try {
            MapsInitializer.initialize(this);
            this.googleMap = googleMap;
            googleMap.setMapType(1);
            this.googleMap.setOnMapClickListener(this);
            this.googleMap.setOnMyLocationButtonClickListener(this);
            if (hasPermission("android.permission.ACCESS_FINE_LOCATION") && hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                this.googleMap.setMyLocationEnabled(true);
            }
            this.mapView.onResume();
            if (this.barcodeLocation != null) {
                markSavedLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap fills both fields and moves the marker, but is ignored while a marking is running.
     */
    public void onMapClick(LatLng latLng) {
        if (!this.locating) {
            setCoordinateFields(latLng.latitude, latLng.longitude);
            markLocationInBackground(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * Always returns true, which tells the Maps API the press was consumed, so the default move to
     * the device position does not happen; the marker and fields update from lastLocation instead.
     */
    public boolean onMyLocationButtonClick() {
        if (this.lastLocation == null) {
            return true;
        }
        if (!this.locating) {
            setCoordinateFields(this.lastLocation.getLatitude(), this.lastLocation.getLongitude());
            markLocationInBackground(this.lastLocation.getLatitude(), this.lastLocation.getLongitude());
        }
        return true;
    }

    /**
     * Runs on the UI thread because GoogleMap must be used there. clear() removes the previous
     * marker, so at most one marker is shown. If zooming to 14 or adding the marker throws, the
     * camera falls back to zoom 8 and no marker is added; any other failure is only printed.
     */
    public void showMarkerAt(double latitude, double longitude) {
        CreateQrLocationActivity context = this;
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (hasPermission("android.permission.ACCESS_FINE_LOCATION") && hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                        googleMap.setMyLocationEnabled(true);
                    }
                    googleMap.clear();
                    LatLng latLng = new LatLng(latitude, longitude);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    Bitmap bmp = BitmapUtils.loadBitmap((Activity) context, R.drawable.svg_ic_location);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                    try {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
                        googleMap.addMarker(markerOptions);
                    } catch (Exception e) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8.0f));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted to the UI thread because it is also called from the io path and from broadcasts.
     * Doubles are turned into text by concatenation, so 40.7128 becomes "40.7128" and 0.0001
     * becomes "1.0E-4", which the watchers still parse. Errors are cleared on all three fields.
     */
    public final void setCoordinateFields(double latitude, double longitude) {
        runOnUiThread(new Runnable() {
            public void run() {
                latitudeInput.setText(latitude + "");
                longitudeInput.setText(longitude + "");
                longitudeInput.setError(null);
                latitudeInput.setError(null);
                queryInput.setError(null);
            }
        });
    }

    @Override
    public void fillFromEntity(BarcodeEntity barcodeEntity) {
        // The query text is always shown, but the coordinates are applied only when no marking is
        // running.
        this.barcodeLocation = BarcodeUtils.toQrLocation(barcodeEntity);
        this.queryInput.setText(this.barcodeLocation.query);
        if (!this.locating) {
            setCoordinateFields(this.barcodeLocation.latitude, this.barcodeLocation.longitude);
            // The saved location is marked 100 ms later. If the map is not ready by then,
            // onMapReady marks it again.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    markSavedLocation();
                }
            }, 100);
        }
    }

    @Override
    public void createBarcode() {
        // Passes the raw, untrimmed text of all three fields to the presenter.
        presenter.createLocation(this.latitudeInput.getText().toString(), this.longitudeInput.getText().toString(), this.queryInput.getText().toString());
    }

    @Override
    public boolean hasInput() {
        // Returns true when any field has non-whitespace text; all three blank, or a query of only
        // spaces, gives false.
        return (this.longitudeInput.getText().toString().trim().equals("") && this.latitudeInput.getText().toString().trim().equals("") && this.queryInput.getText().toString().trim().equals("")) ? false : true;
    }

    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logButtonClick("CreateQrLocationActivity_onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen name is set before super.onCreate, so it is already in place when the base
        // class's onCreate runs.
        this.screenName = "CreateQrLocationActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_create_location_activity);
        setScreenTitle(getString(R.string.label_location));
        // Called after setContentView so that findViewById in onLayoutReady can find the inflated
        // views.
        onLayoutReady();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onLayoutReady.
        unregisterReceiver(this.locationReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request made with code 348 is handled here.
        if (requestCode != 348) {
            return;
        }
        // An empty result array, as for a cancelled request, counts as a denial; otherwise the
        // first entry (fine location) must be 0, PackageManager's granted value.
        if (grantResults.length <= 0 || grantResults[0] != 0) {
            new PermissionDeniedDialog(this, 6, 348);
        } else {
            startLocationTracking();
        }
    }
}
