/*
 * Screen for a Wi-Fi QR code built from an SSID, a password and an encryption choice. onCreate
 * sets the title and layout, then onLayoutReady binds the four views before the base setup, marks
 * both hints as required and fills the spinner with three labels through WifiEncryptionAdapter.
 * Picking no encryption clears and hides the password. createBarcode maps the spinner position to
 * "WPA", "WEP" or "None" and passes it to presenter.createWifi with the raw SSID and password;
 * showError routes the error codes back to the matching field. fillFromEntity restores the fields
 * and selects the matching spinner entry through a post.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrWifi;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

import app.barcode.BarcodeUtils;

import base.BaseBarcodeActivity;

import app.config.AnalyticsManager;

import java.util.ArrayList;

/**
 * Screen for a Wi-Fi QR code. Spinner positions 0, 1 and 2 mean WPA/WPA2, WEP and none, and the
 * listener, fillFromEntity and createBarcode all rely on that order.
 */
public class CreateQrWifiActivity extends BaseBarcodeActivity {
    public AutoCompleteTextView wifiNameInput;
    public AutoCompleteTextView passwordInput;
    public TextInputLayout passwordLayout;
    public Spinner encryptionSpinner;

    @Override
    public void onLayoutReady() {
        // All four views are bound before super.onLayoutReady(), so they are non-null during the
        // base setup.
        wifiNameInput = findViewById(R.id.edtbox_wifi_name);
        passwordInput = findViewById(R.id.edtbox_wifi_pass);
        passwordLayout = findViewById(R.id.txtinput_wifi_pass);
        encryptionSpinner = findViewById(R.id.spnr_wifi_type);

        super.onLayoutReady();

        toolbar.setLogoTitleByRes(R.drawable.svg_ic_wifi);
        Spanned mandatoryField = Html.fromHtml(getString(R.string.label_ssid) + " <font color=\"#ff0000\">*</font>");
        TextInputLayout inputViewHolder = findViewById(R.id.txtinput_wifi_name);
        inputViewHolder.setHint(mandatoryField);


        mandatoryField = Html.fromHtml(getString(R.string.label_password) + " <font color=\"#ff0000\">*</font>");
        passwordLayout.setHint(mandatoryField);


        // The first two labels are literal, while the third is a localized string; only positions,
        // not label text, are checked elsewhere.
        ArrayList<String> enctyptionTypes = new ArrayList<>();
        enctyptionTypes.add("WPA/WPA2");
        enctyptionTypes.add("WEP");
        enctyptionTypes.add(getString(R.string.txtid_no));

        WifiEncryptionAdapter sortItemAdapter = new WifiEncryptionAdapter(this,
                R.layout.misc_spinner_dropdown_item, enctyptionTypes);
        encryptionSpinner.setAdapter(sortItemAdapter);
        encryptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The third entry means no encryption, so no password is needed
                if (position == 2) {
                    // Clearing the field keeps a hidden, stale password from reaching
                    // createBarcode, which reads passwordInput whatever the selection.
                    getPasswordInput().setText("");
                    getPasswordLayout().setVisibility(View.GONE);
                } else {
                    getPasswordLayout().setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an error that showError set on the layout, so the message
                // disappears once the user starts typing.
                getPasswordLayout().setError(null);
            }
        });
    }

    @Override
    public boolean hasInput() {
        // Returns false only when both are empty. The SSID is trimmed but the password is not:
        // SSID "  " with password "" gives false, while SSID "" with password " " gives true.
        return !(wifiNameInput.getText().toString().trim().equals("") && passwordInput.getText().toString().equals(""));
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        switch (error) {
            case "ID_WIFI":
                wifiNameInput.requestFocus();
                wifiNameInput.setError(getString(R.string.new_txtid_error_input_empty));
                AppUtils.showKeyboard(this, wifiNameInput);
                break;
            case "PASSWORD_WIFI":
                // Password errors go on the TextInputLayout, while the SSID error goes on the
                // field itself. The keyboard is still opened for passwordInput, the view that
                // takes text.
                passwordLayout.requestFocus();
                passwordLayout.setError(getString(R.string.new_txtid_error_input_empty));
                AppUtils.showKeyboard(this, passwordInput);
                break;
            case "PASSWORD_WIFI_INVALID_LENGTH":
                passwordLayout.requestFocus();
                passwordLayout.setError(getString(R.string.txtid_password_atleast_8_chars));
                AppUtils.showKeyboard(this, passwordInput);
                break;
        }
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        BarcodeQrWifi wifi = BarcodeUtils.toQrWifi(entity);
        wifiNameInput.setText(wifi.ssid);
        passwordInput.setText(wifi.password);
        // Matching is case-insensitive: "WPA2", "wpa" and "Wpa/Wpa2" select position 0 and "WEP"
        // selects 1. Any other value, empty included, selects 2.
        String encryption = wifi.networkEncryption.toLowerCase();
        String wpa = "WPA".toLowerCase();
        String wpaWpa2 = "WPA/WPA2".toLowerCase();
        String wpa2 = "WPA2".toLowerCase();
        String wep = "WEP".toLowerCase();

        if (encryption.equals(wpa) || encryption.equals(wpaWpa2) || encryption.equals(wpa2)) {
            // Deferred through the spinner's message queue instead of being set directly. The
            // selection listener then applies it, so selecting position 2 also clears the password
            // filled in just above.
            encryptionSpinner.post(this::selectWpaEncryption);

        } else if (encryption.equals(wep)) {
            encryptionSpinner.post(this::selectWepEncryption);

        } else {
            encryptionSpinner.post(this::selectNoneEncryption);
        }
    }

    @Override
    public void createBarcode() {
        String ssid = wifiNameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String encryption;

        // Any position other than 0 or 1 maps to "None", including -1, which the spinner returns
        // when nothing is selected.
        int selectedItemPosition = encryptionSpinner.getSelectedItemPosition();
        if (selectedItemPosition == 0) {
            encryption = "WPA";
        } else if (selectedItemPosition == 1) {
            encryption = "WEP";
        } else {
            encryption = "None";
        }
        // With "None", the password is normally "" because the selection listener cleared it.
        this.presenter.createWifi(ssid, password, encryption);
    }
    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logEvent("CreateQrWifiActivity_onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "CreateQrWifiActivity";
        super.onCreate(savedInstanceState);
        setScreenTitle(R.string.label_wifi);
        setContentView(R.layout.atvt_create_wifi_activity);
        // Must follow setContentView, because onLayoutReady looks up views in the inflated layout.
        onLayoutReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the SSID field on every resume, not to the password.
        wifiNameInput.requestFocus();
        AppUtils.showKeyboard(this, wifiNameInput);
    }

    private TextInputLayout getPasswordLayout() {
        return passwordLayout;
    }

    public AutoCompleteTextView getPasswordInput() {
        return passwordInput;
    }

    private void selectWpaEncryption() {
        encryptionSpinner.setSelection(0);
    }

    private void selectWepEncryption() {
        encryptionSpinner.setSelection(1);
    }

    private void selectNoneEncryption() {
        encryptionSpinner.setSelection(2);
    }

    private Spinner getEncryptionSpinner() {
        return encryptionSpinner;
    }

    /**
     * An inner, non-static class so it can reach the activity's getLayoutInflater, getTheme and
     * encryption spinner.
     */
    public class WifiEncryptionAdapter extends ArrayAdapter<String> {
        public int layoutResId;
        public ArrayList<String> items;

        public WifiEncryptionAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            // Keeps its own reference to the label list so getDropDownView can label rows by
            // position.
            items = objects;
            layoutResId = textViewResourceId;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView, so a highlight set
            // on one row never carries over to another.
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(layoutResId, null);
            TextView txtTitile = row.findViewById(android.R.id.text1);
            txtTitile.setText(items.get(position));

            // Highlights the entry that is currently chosen: themeSubtleColor is resolved from the
            // theme, and tv.data holds the resulting color, which is used as the row background.
            if (position == getEncryptionSpinner().getSelectedItemPosition()) {
                TypedValue tv = new TypedValue();
                getTheme().resolveAttribute(R.attr.themeSubtleColor, tv, true);
                row.setBackgroundColor(tv.data);
            }

            return row;
        }
    }
}
