/*
 * Adds only a title and the raw content, for formats with no parsed fields.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored code of any format with its raw content.
 */
public class BarcodeSimpleData extends BarcodeQrData {
    public String barcodeTitle = "";

    public String content = "";
}
