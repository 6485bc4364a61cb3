/*
 * Adds the number and telURI to BarcodeQrData, both empty until filled.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored telephone code read into its fields.
 */
public class BarcodeQrTelephone extends BarcodeQrData {
    public String title = "";

    public String number = "";
    public String telURI = "";
}
