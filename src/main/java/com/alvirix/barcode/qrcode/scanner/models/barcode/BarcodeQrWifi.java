package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored Wi-Fi code read into its fields.
 */
public class BarcodeQrWifi {
    public String id = "";
    public String rawData = "";
    public String barcodeTitle = "";
    public String qrCodeType = "";
    public int barcodeFormat;
    public int sourceCreated;
    public long timeCreated;
    public long timeModified;
    public boolean isFavorite;

    public String ssid = "";
    public String password = "";
    public String networkEncryption = "";
    public boolean isHidden;
}
