/*
 * Wraps a ZXing GeoParsedResult and passes each getter's call straight through to it, adding no
 * state or logic of its own.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.GeoParsedResult;

/**
 * ZXing's GeoParsedResult.
 */
public class ModdedGeoParsedResult {
    /**
     * Kept as given; if it is null, every getter throws NullPointerException.
     */
    private final GeoParsedResult result;

    public ModdedGeoParsedResult(GeoParsedResult result) {
        this.result = result;
    }

    public double getLatitude() {
        return result.getLatitude();
    }

    public double getLongitude() {
        return result.getLongitude();
    }

    public double getAltitude() {
        return result.getAltitude();
    }

    public String getQuery() {
        return result.getQuery();
    }
}
