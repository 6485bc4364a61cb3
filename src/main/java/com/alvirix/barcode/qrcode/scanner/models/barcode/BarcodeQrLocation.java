/*
 * Adds coordinates as doubles and a free-text query; coordinates start at 0.0 and the query empty.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored geo location code read into its fields.
 */
public class BarcodeQrLocation extends BarcodeQrData {
    public String barcodeTitle = "";

    public double latitude;
    public double longitude;
    public double altitude;
    public String query = "";
}
