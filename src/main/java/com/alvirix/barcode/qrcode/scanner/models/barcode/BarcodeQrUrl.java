/*
 * Adds the URI and title, both empty strings until set.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored URL code read into its fields.
 */
public class BarcodeQrUrl extends BarcodeQrData {
    public String title = "";

    public String uri = "";
}
