/*
 * Base of every BarcodeQr model: strings start empty, numbers at zero and isFavorite false until a
 * reader fills them.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * What every code read from a stored entity carries beside its own fields.
 */
public class BarcodeQrData {
    public String id = "";
    public String rawData = "";
    public String qrCodeType = "";
    public int barcodeFormat;
    public int sourceCreated;
    public long timeCreated;
    public long timeModified;
    public boolean isFavorite;
}
