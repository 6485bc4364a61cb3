/*
 * Adds the e-mail fields to BarcodeQrData; to, cc and bcc each hold a whole list in one string.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored e-mail code read into its fields; several recipients are joined with ";".
 */
public class BarcodeQrEmail extends BarcodeQrData {
    public String barcodeTitle = "";

    public String tos = "";
    public String ccs = "";
    public String bccs = "";
    public String subject = "";
    public String body = "";
}
