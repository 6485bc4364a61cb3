/*
 * Wraps a ZXing SMSParsedResult so callers read numbers, subject and body through this type. Every
 * getter reads the wrapped object directly.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.SMSParsedResult;

/**
 * ZXing's SMSParsedResult.
 */
public class ModdedSMSParsedResult {
    private final SMSParsedResult result;

    public ModdedSMSParsedResult(SMSParsedResult result) {
        this.result = result;
    }

    static ModdedSMSParsedResult of(SMSParsedResult result) {
        // A null from a ZXing parser stays null, so callers see "not this type" rather than a
        // wrapper around nothing.
        return result == null ? null : new ModdedSMSParsedResult(result);
    }

    public String[] getNumbers() {
        return result.getNumbers();
    }

    public String getSubject() {
        return result.getSubject();
    }

    public String getBody() {
        return result.getBody();
    }
}
