/*
 * Shared base for the barcode detail fragments: it reads the BarcodeEntity from the arguments,
 * runs view setup, and supplies intent helpers for dialing, messaging, email, maps and joining
 * Wi-Fi. onViewCreated calls onLazyLoad, then populateViews, then adjustScrollViewWeight, so
 * subclasses must assign scrollView and resultButtons in onLazyLoad before the later steps use
 * them. Several helpers report a failure to start an activity with a toast. The nested
 * URLNoUnderline span lets removeUnderlines keep link targets while dropping their underline.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.barcode.util.DisplayUtils;
import app.barcode.util.ToastUtils;
import app.barcode.util.ViewUtils;
import app.barcode.util.WifiConnector;
import app.ui.LazyFragment;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrWifi;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.utils.WifiHandlerUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.ResultButtonsLayout;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;

public abstract class InfoBaseFragment extends LazyFragment {
    /**
     * Assigned by subclasses in onLazyLoad; adjustScrollViewWeight skips its work while this is
     * null.
     */
    public ScrollView scrollView;
    /**
     * Filled in onCreate from the arguments key passed_base_qr_code; stays null when no arguments
     * were set.
     */
    public BarcodeEntity barcodeEntity;
    public ResultButtonsLayout resultButtons;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.barcodeEntity = (BarcodeEntity) getArguments()
                    .getSerializable("passed_base_qr_code");
        }
    }

    @Override
    public void onLazyLoad(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onLazyLoad(view, savedInstanceState);

    }

    /**
     * onLazyLoad is called directly here, so the views are bound, filled and then measured each
     * time the view is created.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onLazyLoad(view, savedInstanceState);
        //Populate the views
        populateViews();
        adjustScrollViewWeight();
    }

    public abstract void populateViews();

    /**
     * Returns early when there is no scroll view or the fragment is detached, then defers the
     * measurement with post so that scrollView.getHeight is read after layout.
     */
    public void adjustScrollViewWeight() {
        if (scrollView == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        try {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Checks the activity again because the fragment may have detached between
                    // posting and running.
                    Context context = getActivity();
                    if (context == null) {
                        return;
                    }
                    // When the content would not fit on screen, let the scroll view take the remaining space
                    float occupiedSpace = DisplayUtils.getStatusBarHeight(context) + ViewUtils.measureViewHeight(context, R.layout.misc_detail_action_bar)
                            + ViewUtils.measureViewHeight(context, R.layout.misc_detail_square_base)
                            + context.getResources().getDimension(R.dimen._20sdp)
                            + scrollView.getHeight()
                            + context.getResources().getDimension(R.dimen._20sdp)
                            + ViewUtils.measureViewHeight(context, R.layout.item_btn_default_detail_bottom_button)
                            + context.getResources().getDimension(R.dimen._10sdp)
                            + (((BarcodeAdvancedInfoActivity) context).getBannerHeight() >= 0 ?
                            ((BarcodeAdvancedInfoActivity) context).getBannerHeight() : 0);
                    // The sum adds the status bar, the action bar, the square base, two 20sdp
                    // gaps, the scroll view's own height, the bottom button, a 10sdp gap, and the
                    // banner height when it is non-negative; the cast expects the host to be
                    // BarcodeAdvancedInfoActivity. When the sum reaches the screen height, the
                    // scroll view gets weight 1 so that it takes the remaining space.
                    if (occupiedSpace >= DisplayUtils.getScreenHeight()) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        params.weight = 1.0f;
                        scrollView.setLayoutParams(params);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty SSID stops here with a toast. On Android 10 (Q) and later the network is only
     * suggested through WifiConnector. On earlier versions Wi-Fi is turned on if needed, and the
     * method then connects according to the encryption value, opening the Wi-Fi settings screen on
     * SUCCESS.
     */
    public void connectToWifi(BarcodeQrWifi wifi) {
        if (wifi.ssid.equals("")) {
            ToastUtils.makeToastFromText(getActivity(),
                    getString(R.string.txtid_empty_wifi_ssid_connect_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiConnector.suggestWifiNetwork(getActivity(), wifi.ssid, wifi.password);
        } else {
            // delay doubles as a flag: it becomes 1000 ms only when this method has just turned
            // Wi-Fi on, and that lets the connect step run even though isWifiEnabled may not yet
            // report true.
            long delay = 1;
            if (!WifiHandlerUtils.isWifiEnabled(requireActivity())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    startActivityForResult(panelIntent, 1024);
                } else {
                    WifiManager wifiManager = (WifiManager) requireActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(true);
                    ToastUtils.makeToastFromText(requireActivity(), "Turning Wi-Fi on", Toast.LENGTH_SHORT).show();
                    delay = 1000;
                }
            }
            if (delay > 1 || WifiHandlerUtils.isWifiEnabled(getActivity())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean canWriteSettings = Settings.System.canWrite(getActivity());
                    if (canWriteSettings) {
                        WifiConnector.connectWpa2Network(getActivity(), wifi.ssid, wifi.password);
                    } else {
                        requestWriteSettings();
                    }
                } else {
                    new Handler(requireActivity().getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    WifiHandlerUtils.ConnectResult connectResult;
                                    // Encryption strings are matched exactly, so any value other
                                    // than WPA or WEP, including lowercase forms, is treated as an
                                    // open network.
                                    if (wifi.networkEncryption.equals("WPA")) {
                                        connectResult = WifiHandlerUtils.connectWpaNetwork(getActivity(), wifi.ssid, wifi.password);
                                    } else if (wifi.networkEncryption.equals("WEP")) {
                                        connectResult = WifiHandlerUtils.connectWepNetwork(getActivity(), wifi.ssid, wifi.password);

                                    } else {
                                        connectResult = WifiHandlerUtils.connectOpenNetwork(getActivity(), wifi.ssid);
                                    }

                                    if (connectResult == WifiHandlerUtils.ConnectResult.SUCCESS) {
                                        getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    }
                                    // The try-to-connect toast appears whatever the connect result
                                    // was.
                                    ToastUtils.makeToast(getActivity(), R.string.txtid_try_to_connect_wifi, Toast.LENGTH_SHORT).show();
                                }
                            }, delay);
                }
            }
        }
    }

    /**
     * Opens the system screen where the user lets this package modify system settings; below
     * Android 6 (M) it does nothing.
     */
    public final void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, 1400);
        }
    }


    /**
     * A failure to start the dialer, such as no app handling ACTION_DIAL, is ignored without any
     * message.
     */
    public void dialPhone(String phone) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + phone));
            startActivity(callIntent);
        } catch (Exception ex) {
        }
    }

    /**
     * Tries the mms-sms view intent first and falls back to an smsto: SENDTO intent only if that
     * throws; a toast appears when both fail.
     */
    public void sendSmsWithFallback(String phone, String msg) {
        try {
            sendMms(phone, msg);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendSms(phone, msg);
            } catch (Exception ie) {
                ie.printStackTrace();
                ToastUtils.makeToast(getActivity(), R.string.txtid_can_not_send_sms, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void sendSms(String phone, String msg) {
        String url = "smsto:" + phone;
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        i.putExtra("sms_body", msg);
        startActivity(i);
    }

    public void sendMms(String phone, String msg) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setType("vnd.android-dir/mms-sms");
        i.putExtra("address", phone);
        i.putExtra("sms_body", msg);
        startActivity(i);
    }

    /**
     * Copies the text into a SpannableString, replaces each URLSpan with a URLNoUnderline that has
     * the same range and URL, and sets the copy back; text without link spans is set back
     * unchanged.
     */
    public void removeUnderlines(TextView textView) {
        SpannableString spannable = new SpannableString(textView.getText());
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new URLNoUnderline(span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
        textView.setText(spannable);
    }

    /**
     * Builds a directions query with the URL-encoded address as the destination, so a space in the
     * address becomes %20; when no app can handle it, the map-not-found toast is shown.
     */
    public void showAddressOnMap(String address) {
        Uri webIntentUri = Uri.parse("http://maps.google.com/maps?f=d&daddr=" + Uri.encode(address));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, webIntentUri);
        try {
            startActivity(mapIntent);
        } catch (Exception ex) {
            ToastUtils.makeToastFromText(getActivity(), getString(R.string.txtid_map_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the coordinates into the query of a geo: URI, joined by a comma.
     */
    public void showLocation(double latitude, double longitude) {
        String geoLocation = "geo:?q=" + latitude + "," + longitude;
        Uri gmmIntentUri = Uri.parse(geoLocation);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        try {
            startActivity(mapIntent);
        } catch (Exception ex) {
            ToastUtils.makeToastFromText(getActivity(), getString(R.string.txtid_map_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The mailto: selector limits resolution to apps that handle email addresses, while the
     * ACTION_SEND intent carries the recipient, subject and body as extras.
     */
    public void sendEmail(String to, String subject, String msg) {
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        selectorIntent.setData(Uri.parse("mailto:"));

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);

        emailIntent.setSelector(selectorIntent);
        startActivity(Intent.createChooser(emailIntent, getString(R.string.txtid_qrcode_send_email)));
    }

    /**
     * Link span that keeps the parent's drawing state but turns off underlining; as an inner
     * class, it holds a reference to the enclosing fragment.
     */
    public class URLNoUnderline extends URLSpan {
        public URLNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

}
