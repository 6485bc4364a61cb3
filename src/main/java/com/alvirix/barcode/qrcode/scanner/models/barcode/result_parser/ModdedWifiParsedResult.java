/*
 * Wraps a ZXing WifiParsedResult for network codes. It exposes SSID, password, encryption and the
 * hidden flag exactly as ZXing parsed them.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.WifiParsedResult;

/**
 * ZXing's WifiParsedResult.
 */
public class ModdedWifiParsedResult {
    private final WifiParsedResult result;

    public ModdedWifiParsedResult(WifiParsedResult result) {
        this.result = result;
    }

    public String getSsid() {
        return result.getSsid();
    }

    public String getPassword() {
        return result.getPassword();
    }

    public String getNetworkEncryption() {
        return result.getNetworkEncryption();
    }

    public boolean isHidden() {
        return result.isHidden();
    }
}
