package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored URL code read into its fields.
 */
public class BarcodeQrUrl {
    public String id = "";
    public String rawData = "";
    public String title = "";
    public String qrCodeType = "";
    public int barcodeFormat;
    public int sourceCreated;
    public long timeCreated;
    public long timeModified;
    public boolean isFavorite;

    public String uri = "";
}
