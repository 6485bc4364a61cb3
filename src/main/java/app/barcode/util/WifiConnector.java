/*
 * Joins a Wi-Fi network from an SSID and passkey through two platform routes. One is an app-scoped
 * network request that binds the process to the network once it is available. The other is a
 * system network suggestion followed by opening the Wi-Fi settings screen. Both treat an empty
 * passkey as an open network and otherwise use WPA2. The passkey must not be null. Neither method
 * reports the outcome to its caller.
 */
package app.barcode.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class WifiConnector {

    /**
     * Requests a Wi-Fi network matching the specifier. Once the system reports it as available,
     * all of the process's network traffic is routed through it by bindProcessToNetwork.
     */
    public static void connectWpa2Network(final Context context, final String ssid, final String passkey) {

        // An open network has no passphrase, and the builder refuses an empty one.
        final WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        if (!passkey.isEmpty()) specifierBuilder.setWpa2Passphrase(passkey);
        final WifiNetworkSpecifier wifiNetworkSpecifier = specifierBuilder.build();


        final NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();

        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                connectivityManager.bindProcessToNetwork(network);
            }
        });

    }

    /**
     * Adds a suggestion that requires app interaction, registers a receiver for the
     * post-connection broadcast, and opens the Wi-Fi settings so the user can pick the network.
     */
    public static void suggestWifiNetwork(final Context context, final String ssid, final String passkey) {

        final WifiNetworkSuggestion.Builder suggestionBuilder = new WifiNetworkSuggestion.Builder()
                .setSsid(ssid)
                .setIsAppInteractionRequired(true);
        if (!passkey.isEmpty()) suggestionBuilder.setWpa2Passphrase(passkey);
        final WifiNetworkSuggestion suggestion = suggestionBuilder.build();

        final List<WifiNetworkSuggestion> suggestionsList = new ArrayList<WifiNetworkSuggestion>();
        suggestionsList.add(suggestion);

        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Removing an equal suggestion before adding it means scanning the same code again
        // replaces the earlier entry instead of failing as a duplicate.
        wifiManager.removeNetworkSuggestions(suggestionsList);

        wifiManager.addNetworkSuggestions(suggestionsList);


        final IntentFilter intentFilter = new IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION);

        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver only checks the action and takes no further step.
                if (!intent.getAction().equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)) {
                    return;
                }
            }
        };
        context.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);

        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
