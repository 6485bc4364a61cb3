package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored geo location code read into its fields.
 */
public class BarcodeQrLocation {
    public String id = "";
    public String rawData = "";
    public String barcodeTitle = "";
    public String qrCodeType = "";
    public int barcodeFormat;
    public int sourceCreated;
    public long timeCreated;
    public long timeModified;
    public boolean isFavorite;

    public double latitude;
    public double longitude;
    public double altitude;
    public String query = "";
}
