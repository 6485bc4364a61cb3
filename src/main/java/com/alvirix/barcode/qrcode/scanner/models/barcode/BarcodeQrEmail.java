package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored e-mail code read into its fields; several recipients are joined with ";".
 */
public class BarcodeQrEmail {
    public String id = "";
    public String rawData = "";
    public String barcodeTitle = "";
    public String qrCodeType = "";
    public int barcodeFormat;
    public int sourceCreated;
    public long timeCreated;
    public long timeModified;
    public boolean isFavorite;

    public String tos = "";
    public String ccs = "";
    public String bccs = "";
    public String subject = "";
    public String body = "";
}
