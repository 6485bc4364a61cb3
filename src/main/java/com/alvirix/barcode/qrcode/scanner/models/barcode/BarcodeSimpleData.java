package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored code of any format with its raw content.
 */
public class BarcodeSimpleData {
    public String id = "";
    public String rawData = "";
    public String barcodeTitle = "";
    public String qrCodeType = "";
    public int barcodeFormat;
    public int sourceCreated;
    public long timeCreated;
    public long timeModified;
    public boolean isFavorite;

    public String content = "";
}
