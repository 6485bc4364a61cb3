/*
 * Adds the text and a language string to BarcodeQrData, both initially empty.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored text code read into its fields.
 */
public class BarcodeQrText extends BarcodeQrData {
    public String barcodeTitle = "";

    public String text = "";
    public String language = "";
}
