/*
 * Shows a scanned Wi-Fi barcode's network name, encryption and password, and offers to connect,
 * copy the password or mask it. onCreate converts the barcode entity into a BarcodeQrWifi,
 * onLazyLoad binds the rows and buttons, and populateViews fills them and attaches every click
 * handler. Whether the password is masked is kept in the "SHOW_PASSWORD" preference, which is read
 * when the view is filled and flipped by the toggle, so the choice carries over to later screens.
 * When an activity result with request code 1024 arrives, the fragment waits a second and retries
 * the connection if Wi-Fi is then on.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.barcode.BarcodeUtils;
import app.config.AnalyticsManager;
import app.barcode.util.AppUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ToastUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrWifi;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.utils.WifiHandlerUtils;

public class QrWifiInfoFragment extends InfoBaseFragment {

    public BarcodeQrWifi wifiData;

    public LinearLayout ssidLayout;
    public LinearLayout encryptionLayout;
    public LinearLayout passwordLayout;
    public LinearLayout connectLayout;

    public TextView ssidText;
    public TextView encryptionText;
    public TextView passwordText;

    public ImageView passwordToggleButton;
    public ImageView copyPasswordButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiData = BarcodeUtils.toQrWifi(barcodeEntity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frmt_qr_wifi_info_fragment, container, false);
    }

    @Override
    public void onLazyLoad(View view, Bundle savedInstanceState) {
        super.onLazyLoad(view, savedInstanceState);

        ssidLayout = view.findViewById(R.id.llyt_wifi_ssid);
        ssidText = view.findViewById(R.id.txtv_wifi_ssid);

        passwordLayout = view.findViewById(R.id.llyt_wifi_password);
        passwordText = view.findViewById(R.id.txtv_wifi_password);

        encryptionLayout = view.findViewById(R.id.llyt_wifi_network_encryption);
        encryptionText = view.findViewById(R.id.txtv_wifi_network_encryption);

        connectLayout = view.findViewById(R.id.llyt_wifi_connect);

        resultButtons = view.findViewById(R.id.llyt_call_to_action);
        resultButtons.labelView.setText(R.string.txtid_connect_wifi);
        resultButtons.iconView.setImageResource(R.drawable.svg_ic_create_connect_wifi_old);

        passwordToggleButton = view.findViewById(R.id.imgv_toggle_visibility);
        copyPasswordButton = view.findViewById(R.id.imgv_copy_pass);

        scrollView = view.findViewById(R.id.sclv_detail);
    }

    @Override
    public void populateViews() {
        // Without parsed data the rows keep their layout state and no listeners are set, so none
        // of the buttons respond.
        if (wifiData == null) return;

        if (!wifiData.ssid.equals("")) {
            ssidLayout.setVisibility(View.VISIBLE);
            ssidText.setText(wifiData.ssid);
        } else {
            ssidLayout.setVisibility(View.GONE);
        }

        if (!wifiData.password.equals("")) {
            passwordLayout.setVisibility(View.VISIBLE);
            passwordText.setText(wifiData.password);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }

        // This block re-decides the password row on top of the one above: an encryption of "None"
        // hides the password even when one was scanned, while an empty encryption field leaves the
        // earlier decision as it was.
        if (!wifiData.networkEncryption.equals("")) {
            if (wifiData.networkEncryption.equals("None")) {
                passwordLayout.setVisibility(View.GONE);
            } else if (!wifiData.password.equals("")) {
                passwordLayout.setVisibility(View.VISIBLE);
                passwordText.setText(wifiData.password);
            } else {
                passwordLayout.setVisibility(View.GONE);
            }

            encryptionLayout.setVisibility(View.VISIBLE);
            if (wifiData.networkEncryption.equals("None")) {
                encryptionText.setText(getString(R.string.txtid_no));
            } else {
                // Simplify the encryption name - merge WPA and WPA2
                if (wifiData.networkEncryption.equalsIgnoreCase("WPA") || 
                    wifiData.networkEncryption.equalsIgnoreCase("WPA2") || 
                    wifiData.networkEncryption.equalsIgnoreCase("WPA/WPA2")) {
                    encryptionText.setText("WPA/WPA2");
                } else {
                    // Any other value, such as "WEP", is shown exactly as scanned; only the three
                    // WPA spellings, in any letter case, collapse to "WPA/WPA2".
                    encryptionText.setText(wifiData.networkEncryption);
                }
            }
        } else {
            encryptionLayout.setVisibility(View.GONE);
        }

        // The call-to-action button and the connect row run the same steps and differ only in the
        // view id they log.
        resultButtons.setOnClickListener(v -> connectWifi(v));
        connectLayout.setOnClickListener(v -> connectWifiFromButton(v));

        // Set password visibility based on stored preference
        setPasswordVisible(GenericPrefs.getBooleanPref("SHOW_PASSWORD", Boolean.TRUE));
        passwordToggleButton.setOnClickListener(v -> togglePasswordVisibility(v));
        copyPasswordButton.setOnClickListener(v -> copyPassword(v));
    }

    /**
     * Any exception thrown while connecting is caught here and reported with a short failure toast
     * instead of leaving the click handler.
     */
    private void connectWifi(View v) {
        if (!AppUtils.isClickAllowed()) return;
        String buttonName = getResources().getResourceEntryName(v.getId());
        AnalyticsManager.getInstance().logButtonClick("QrWifiInfoFragment_" + buttonName);
        try {
            connectToWifi(wifiData);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeToastFromText(getActivity(), getString(R.string.txtid_connect_wifi_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void connectWifiFromButton(View v) {
        if (!AppUtils.isClickAllowed()) return;
        String buttonName = getResources().getResourceEntryName(v.getId());
        AnalyticsManager.getInstance().logButtonClick("QrWifiInfoFragment_" + buttonName);

        try {
            connectToWifi(wifiData);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeToastFromText(getActivity(), getString(R.string.txtid_connect_wifi_failed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Overwrites whatever populateViews put in the password text, and swaps the toggle icon to
     * match. Masking builds a char array of the password's length, which Java fills with '\0', and
     * replaces each '\0' with a bullet, so "abc" shows as "•••". wifiData and its password must be
     * non-null, since both are dereferenced without a check.
     */
    public final void setPasswordVisible(boolean visible) {
        if (visible) {
            passwordToggleButton.setImageResource(R.drawable.svg_ic_visibility_off);
            passwordText.setText(wifiData.password);
        } else {
            passwordToggleButton.setImageResource(R.drawable.svg_ic_visibility);
            String maskedPassword = new String(new char[wifiData.password.length()]).replace("\0", "•");
            passwordText.setText(maskedPassword);
        }
    }

    private void togglePasswordVisibility(View v) {
        // An empty password has nothing to reveal, so the toggle does nothing and the stored
        // preference stays unchanged.
        if (wifiData.password == null || wifiData.password.equals("")) return;
        if (!AppUtils.isClickAllowed()) return;
        
        // The preference defaults to true, so the first tap with nothing stored saves false and
        // masks the password.
        boolean isVisible = !GenericPrefs.getBooleanPref("SHOW_PASSWORD", Boolean.TRUE);
        GenericPrefs.putBooleanPref("SHOW_PASSWORD", isVisible);
        setPasswordVisible(isVisible);
    }

    private void copyPassword(View v) {
        if (wifiData.password == null || wifiData.password.equals(""))
            return;
        if (!AppUtils.isClickAllowed()) return;

        // The clip label is the app name and the copy string joined by a space; the clipboard
        // receives the raw password even when the screen shows it masked.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.app_name) + " " + getString(R.string.txtid_copy), wifiData.password);
        clipboard.setPrimaryClip(clip);

        ToastUtils.makeToastFromText(getContext(), getString(R.string.wifi_pass_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * The entity is stored under "passed_base_qr_code" in the arguments bundle, so it is still
     * there when the framework recreates the fragment.
     */
    public static QrWifiInfoFragment newInstance(BarcodeEntity baseQrCode) {
        Bundle args = new Bundle();
        args.putSerializable("passed_base_qr_code", baseQrCode);

        QrWifiInfoFragment fragment = new QrWifiInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1024 are acted on; every other result goes only to the
        // superclass.
        if (requestCode == 1024) {
            // Check whether Wi-Fi is now enabled and retry the connection
            ToastUtils.makeToastFromText(requireActivity(), getString(R.string.txtid_try_to_connect_wifi), Toast.LENGTH_SHORT).show();
            
            // Runs on the main thread. A fragment detached before the delay ends does not retry.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isAdded must come before requireActivity in this condition, because
                    // requireActivity throws an IllegalStateException when the fragment is no
                    // longer attached.
                    if (isAdded() && WifiHandlerUtils.isWifiEnabled(requireActivity())) {
                        // Try to connect to the WiFi network
                        connectToWifi(wifiData);
                    }
                }
            }, 1000); // 1 second delay
        }
    }
}
