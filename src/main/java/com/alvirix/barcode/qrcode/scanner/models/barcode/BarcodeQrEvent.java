package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored calendar event code read into its fields; start and end are in ms, 0 when absent.
 */
public class BarcodeQrEvent {
    public String id = "";
    public String rawData = "";
    public String title = "";
    public String qrCodeType = "";
    public int barcodeFormat;
    public int sourceCreated;
    public long timeCreated;
    public long timeModified;
    public boolean isFavorite;

    public String location = "";
    public String url = "";
    public String description = "";
    public long start;
    public long end;
}
