package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored SMS/MMS code read into its fields; several numbers are joined with ";".
 */
public class BarcodeQrMessage {
    public String id = "";
    public String rawData = "";
    public String barcodeTitle = "";
    public String qrCodeType = "";
    public int barcodeFormat;
    public int sourceCreated;
    public long timeCreated;
    public long timeModified;
    public boolean isFavorite;

    public String numbers = "";
    public String subject = "";
    public String body = "";
}
