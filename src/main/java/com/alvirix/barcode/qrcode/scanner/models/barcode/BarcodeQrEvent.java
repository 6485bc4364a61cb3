/*
 * Adds the event fields to BarcodeQrData; its label field is named title, not barcodeTitle as in
 * most sibling models.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored calendar event code read into its fields; start and end are in ms, 0 when absent.
 */
public class BarcodeQrEvent extends BarcodeQrData {
    public String title = "";

    public String location = "";
    public String url = "";
    public String description = "";
    public long start;
    public long end;
}
