/*
 * Reads WIFI: configuration codes with ZXing's parser. A non-null result is wrapped, and a null
 * result is passed through.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.client.result.WifiResultParser;

/**
 * WIFI: network configurations, read by ZXing's WifiResultParser.
 */
public class ModdedWifiResultParser {

    public ModdedWifiParsedResult parse(Result result) {
        WifiParsedResult parsed = new WifiResultParser().parse(result);
        return parsed == null ? null : new ModdedWifiParsedResult(parsed);
    }
}
