/*
 * Wraps a ZXing TelParsedResult and exposes the bare number and the full tel: URI.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.TelParsedResult;

/**
 * ZXing's TelParsedResult.
 */
public class ModdedTelParsedResult {
    /**
     * Never null for an instance built by ModdedTelResultParser, because that parser only wraps a
     * non-null result.
     */
    private final TelParsedResult result;

    public ModdedTelParsedResult(TelParsedResult result) {
        this.result = result;
    }

    public String getNumber() {
        return result.getNumber();
    }

    public String getTelURI() {
        return result.getTelURI();
    }
}
