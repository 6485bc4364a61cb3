/*
 * Adds numbers, subject and body to BarcodeQrData, each an empty string until filled.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored SMS/MMS code read into its fields; several numbers are joined with ";".
 */
public class BarcodeQrMessage extends BarcodeQrData {
    public String barcodeTitle = "";

    public String numbers = "";
    public String subject = "";
    public String body = "";
}
