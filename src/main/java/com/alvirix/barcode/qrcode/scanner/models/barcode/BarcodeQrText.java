package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored text code read into its fields.
 */
public class BarcodeQrText {
    public String id = "";
    public String rawData = "";
    public String barcodeTitle = "";
    public String qrCodeType = "";
    public int barcodeFormat;
    public int sourceCreated;
    public long timeCreated;
    public long timeModified;
    public boolean isFavorite;

    public String text = "";
    public String language = "";
}
