/*
 * Stand-in for ML Kit's BarcodeScanning (barcode-scanning is not served): its client decodes
 * with ZXing.
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {

    /**
     * There is no options overload, so every client tries all formats.
     */
    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
