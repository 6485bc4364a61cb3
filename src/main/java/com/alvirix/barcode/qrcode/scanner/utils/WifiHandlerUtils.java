/*
 * Joins the device to a Wi-Fi network from an SSID and, for WEP and WPA, a password, and reports
 * the outcome as a ConnectResult. Each connect method runs the same steps: it returns
 * WIFI_NOT_ENABLE when isWifiEnabled is false and PERMISSION_NOT_GRANTED unless CHANGE_WIFI_STATE
 * is granted. It then builds a WifiConfiguration for the security type, adds it through
 * WifiManager, looks up the quoted SSID among the configured networks and switches to it. Any
 * exception inside that block becomes CONNECT_FAILED. The methods share no state, and each call
 * fetches WifiManager again from the given Context.
 */
package com.alvirix.barcode.qrcode.scanner.utils;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

import androidx.core.content.PermissionChecker;

public final class WifiHandlerUtils {

    /**
     * enum result of connect to wifi
     */
    public enum ConnectResult {
        /**
         * WIFI_NOT_FOUND is also the result when matching entries exist but none of their
         * reconnect calls returned true.
         */
        WIFI_NOT_FOUND, CONNECT_FAILED, CONNECT_FAILED_PASS_OR_ID, WIFI_NOT_ENABLE, PERMISSION_NOT_GRANTED, SUCCESS
    }

    /**
     * Any exception while fetching the service or reading its state, including a failed cast, is
     * reported as Wi-Fi off, so callers get WIFI_NOT_ENABLE rather than a crash.
     */
    public static boolean isWifiEnabled(Context context) {
        try {
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        }catch (Exception xxx){
            return false;
        }
    }

    public static ConnectResult connectWepNetwork(Context context, String ssid, String pass) {
        if (!isWifiEnabled(context)) {
            return ConnectResult.WIFI_NOT_ENABLE;
        }
        // PermissionChecker returns 0 (PERMISSION_GRANTED) when the permission is held; any other
        // result ends in PERMISSION_NOT_GRANTED.
        if (PermissionChecker.checkSelfPermission(context,
                Manifest.permission.CHANGE_WIFI_STATE) == 0) {
            try {
                WifiConfiguration conf = new WifiConfiguration();

                // WifiConfiguration expects a plain SSID wrapped in double quotes, so Home is
                // stored with quotes around it; the same quoted form is used below to find the
                // saved entry.
                conf.SSID = "\"" + ssid + "\"";
                // A quoted WEP key is read as ASCII text, while an unquoted one is read as hex
                // digits; only key slot 0 is set.
                conf.wepKeys[0] = "\"" + pass + "\"";
                // No key management plus the WEP40 and WEP104 group ciphers describes a static-WEP
                // network, with either key length allowed.
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                int netId = wifiManager.addNetwork(conf);
                // Retry with the unquoted key if the quoted one was rejected
                if (netId == -1) {
                    conf.wepKeys[0] = pass;
                    wifiManager.addNetwork(conf);
                }
                // The lookup goes by quoted SSID, not by the id from addNetwork, so an entry saved
                // earlier under the same name can match as well.
                List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration i : list) {
                    if (i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
                        // Disconnecting first and then enabling with attemptConnect true makes
                        // this network the one that reconnect joins; if reconnect returns false,
                        // the loop goes on to the next matching entry.
                        wifiManager.disconnect();
                        netId = i.networkId;
                        wifiManager.enableNetwork(netId, true);

                        if (wifiManager.reconnect()) {
                            return ConnectResult.SUCCESS;
                        }
                    }
                }
                return ConnectResult.WIFI_NOT_FOUND;
            } catch (Exception e) {
                return ConnectResult.CONNECT_FAILED;
            }
        } else {
            return ConnectResult.PERMISSION_NOT_GRANTED;
        }
    }

    public static ConnectResult connectWpaNetwork(Context context, String ssid, String pass) {
        if (!isWifiEnabled(context)) {
            return ConnectResult.WIFI_NOT_ENABLE;
        }
        if (PermissionChecker.checkSelfPermission(context,
                Manifest.permission.CHANGE_WIFI_STATE) == 0) {
            try {
                WifiConfiguration conf = new WifiConfiguration();

                conf.SSID = "\"" + ssid + "\"";
                // The quoted passphrase is taken as ASCII text, and Status.ENABLED marks the entry
                // as usable at once.
                conf.preSharedKey = "\"" + pass + "\"";

                conf.status = WifiConfiguration.Status.ENABLED;

                // Allowing both TKIP and CCMP as group and pairwise ciphers lets one entry match
                // WPA (TKIP) and WPA2 (CCMP) access points.
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP); // For WPA2

                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The id returned here is not checked; success is judged only by the SSID lookup
                // and reconnect below.
                wifiManager.addNetwork(conf);
                List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration i : list) {
                    if (i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
                        wifiManager.disconnect();
                        int netId = i.networkId;
                        wifiManager.enableNetwork(netId, true);

                        if (wifiManager.reconnect()) {
                            return ConnectResult.SUCCESS;
                        }
                    }
                }
                return ConnectResult.WIFI_NOT_FOUND;
            }catch (Exception x){
                return ConnectResult.CONNECT_FAILED;
            }
        }else{
            return ConnectResult.PERMISSION_NOT_GRANTED;
        }
    }

    public static ConnectResult connectOpenNetwork(Context context, String ssid) {
        if (!isWifiEnabled(context)) {
            return ConnectResult.WIFI_NOT_ENABLE;
        }
        if (PermissionChecker.checkSelfPermission(context,
                Manifest.permission.CHANGE_WIFI_STATE) == 0) {
            try {
                WifiConfiguration conf = new WifiConfiguration();

                conf.SSID = "\"" + ssid + "\"";
                // No key management and cleared auth algorithms describe a network without a
                // password, while the protocol and cipher bits list every RSN, WPA, WEP, TKIP and
                // CCMP option rather than one.
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedAuthAlgorithms.clear();
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiManager.addNetwork(conf);
                List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration i : list) {
                    if (i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
                        wifiManager.disconnect();
                        int netId = i.networkId;
                        wifiManager.enableNetwork(netId, true);

                        if (wifiManager.reconnect()) {
                            return ConnectResult.SUCCESS;
                        }
                    }
                }
                return ConnectResult.WIFI_NOT_FOUND;
            }catch (Exception ex){
                // Unlike the WEP and WPA methods, this one prints the stack trace before it
                // reports CONNECT_FAILED.
                ex.printStackTrace();
                return ConnectResult.CONNECT_FAILED;
            }
        }else{
            return ConnectResult.PERMISSION_NOT_GRANTED;
        }
    }
}
