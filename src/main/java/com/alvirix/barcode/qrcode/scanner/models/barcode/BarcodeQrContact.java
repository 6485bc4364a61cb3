/*
 * Adds the contact's fields to the shared BarcodeQrData ones; every string starts empty, and the
 * full name is held beside its split first and last parts.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored contact code read into its fields.
 */
public class BarcodeQrContact extends BarcodeQrData {
    public String barcodeTitle = "";

    public String name = "";
    public String firstName = "";
    public String lastName = "";
    public String company = "";
    public String job = "";
    public String phone = "";
    public String email = "";
    public String address = "";
    public String website = "";
    public String note = "";
    public String birthday = "";
}
