/*
 * Both fields start as empty strings rather than null.
 */
package com.alvirix.barcode.qrcode.scanner.models;

/**
 * One line of a code's details: its label and its value.
 */
public class BarcodeInfoObject {
    public String title = "";
    public String content = "";
}
