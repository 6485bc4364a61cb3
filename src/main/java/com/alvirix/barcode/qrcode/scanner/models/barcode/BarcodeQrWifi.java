/*
 * Adds SSID, password, encryption and the hidden flag; strings start empty and isHidden false.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored Wi-Fi code read into its fields.
 */
public class BarcodeQrWifi extends BarcodeQrData {
    public String barcodeTitle = "";

    public String ssid = "";
    public String password = "";
    public String networkEncryption = "";
    public boolean isHidden;
}
