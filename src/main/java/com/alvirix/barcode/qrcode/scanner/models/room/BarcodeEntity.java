/*
 * Holds one barcode row as public mutable fields that map to the columns of the barcode_entity
 * table created in RoomDatabase_Impl. It is Serializable, so instances can go through Java
 * serialization.
 */
package com.alvirix.barcode.qrcode.scanner.models.room;

import java.io.Serializable;

public class BarcodeEntity implements Serializable {
    /**
     * Has no default, but the id column is NOT NULL and the primary key, so it must be set before
     * storing.
     */
    public String id;

    public String rawData = "";

    public String barcodeTitle = "";

    public String qrCodeType = "";

    public int qrDesignBodyId = 0;

    public int qrDesignMarkerId = 0;

    public int qrDesignLogoId = 0;

    public int qrDesignTemplateId = 0;

    public int qrDesignColorsId = 0;

    public String qrDesignBodyColor = "";

    public String qrDesignEyeBallColor = "";

    public String qrDesignEyeFrameColor = "";

    public String qrDesignBgColor = "";

    public String stringNotes = "";

    public int barcodeFormat = 11;

    public int sourceCreated = 0;

    public long timeCreated = 0;

    public long timeModified = 0;

    public boolean isFavorite = false;

    public byte[] imageBytesArray;
}
