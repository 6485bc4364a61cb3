/*
 * Wraps a ZXing URIParsedResult for link codes. It always builds a fresh ZXing object from a URI
 * and title, so the URI passes through ZXing's own handling again.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.URIParsedResult;

/**
 * ZXing's URIParsedResult: a URI with no scheme gets "http://".
 */
public class ModdedURIParsedResult {
    private final URIParsedResult result;

    public ModdedURIParsedResult(String uri, String title) {
        result = new URIParsedResult(uri, title);
    }

    static ModdedURIParsedResult of(URIParsedResult result) {
        // The wrapper is rebuilt from the parsed URI and title rather than kept, so getURI returns
        // what the new URIParsedResult makes of that URI.
        return result == null ? null : new ModdedURIParsedResult(result.getURI(), result.getTitle());
    }

    public String getURI() {
        return result.getURI();
    }
}
