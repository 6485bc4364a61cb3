/*
 * Holds one logo_entity row: id, image bytes, and creation and modification times.
 */
package com.alvirix.barcode.qrcode.scanner.models.room;

public class LogoEntity {
    public LogoEntity() {
    }

    public String id = "";

    public byte[] imageBytesArray;

    public long timeCreated = 0;

    public long timeModified = 0;
}
