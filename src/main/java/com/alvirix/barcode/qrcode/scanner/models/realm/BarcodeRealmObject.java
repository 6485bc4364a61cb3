/*
 * A Realm model for one saved barcode: its raw content, title, type, QR design selections held as
 * numeric ids and colour strings, notes, format and source codes, two timestamps, a favourite flag
 * and image bytes. It implements Realm's proxy interface with realmGet$ and realmSet$ pairs that
 * read and write the public fields directly. The constructor injects the object context when the
 * instance is a RealmObjectProxy, and then sets every default through the realmSet$ methods
 * instead of writing the fields directly, so a subclass overriding those setters receives the
 * defaults. The migration in this package adds the design and notes columns to older schemas.
 */
package com.alvirix.barcode.qrcode.scanner.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_alvirix_barcode_qrcode_scanner_models_realm_BarcodeRealmObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@SuppressWarnings("WeakerAccess")
public class BarcodeRealmObject extends RealmObject
        implements com_alvirix_barcode_qrcode_scanner_models_realm_BarcodeRealmObjectRealmProxyInterface {
    /**
     * Primary key; it starts as an empty string, so each object needs its own distinct id before
     * it is stored, or it will clash with another saved under the same key.
     */
    @PrimaryKey
    public String id;

    public String rawData;

    public String barcodeTitle;

    public String qrCodeType;

    //-- QR code design part
    public int qrDesignBodyId;
    /**
     * Design selections default to 0 in the constructor; what each id selects is decided by the
     * code that reads them.
     */
    public int qrDesignMarkerId;
    public int qrDesignLogoId;
    public int qrDesignTemplateId;
    public int qrDesignColorsId;

    /**
     * Colours are kept as strings, defaulting to empty; their format is whatever the writers
     * supply.
     */
    public String qrDesignBodyColor;
    public String qrDesignEyeBallColor;
    public String qrDesignEyeFrameColor;
    public String qrDesignBgColor;

    /**
     * Defaults to empty; the migration adds this column to schemas that lack it.
     */
    public String stringNotes;
    //-- QR code design part

    public int barcodeFormat;
    /**
     * Defaults to 0 like the design ids.
     */
    public int sourceCreated;

    /**
     * Both timestamps start at 0 and nothing here sets them, so callers must assign them when
     * saving or editing.
     */
    public long timeCreated;
    public long timeModified;

    public boolean isFavorite;

    /**
     * The one field the constructor leaves unset, so a new object starts with null image bytes.
     */
    public byte[] imageBytesArray;

    public BarcodeRealmObject() {
        // The context is injected first so the realmSet$ calls below act on a fully set-up proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id("");
        realmSet$rawData("");
        realmSet$barcodeTitle("");
        realmSet$qrCodeType("");

        realmSet$qrDesignBodyId(0);
        realmSet$qrDesignMarkerId(0);
        realmSet$qrDesignLogoId(0);
        realmSet$qrDesignTemplateId(0);
        realmSet$qrDesignColorsId(0);

        realmSet$qrDesignBodyColor("");
        realmSet$qrDesignEyeBallColor("");
        realmSet$qrDesignEyeFrameColor("");
        realmSet$qrDesignBgColor("");

        realmSet$stringNotes("");

        // barcodeFormat is the only number given a non-zero default; it starts at 11 while every
        // other int starts at 0.
        realmSet$barcodeFormat(11);
        realmSet$sourceCreated(0);

        realmSet$timeCreated(0L);
        realmSet$timeModified(0L);

        realmSet$isFavorite(false);
    }

    /**
     * These getters, like the setters that follow, touch only the plain Java field of this
     * instance.
     */
    @Override
    public int realmGet$barcodeFormat() {
        return barcodeFormat;
    }

    @Override
    public String realmGet$barcodeTitle() {
        return barcodeTitle;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public byte[] realmGet$imageBytesArray() {
        return imageBytesArray;
    }

    @Override
    public boolean realmGet$isFavorite() {
        return isFavorite;
    }

    @Override
    public String realmGet$qrCodeType() {
        return qrCodeType;
    }

    @Override
    public String realmGet$qrDesignBgColor() {
        return qrDesignBgColor;
    }

    @Override
    public String realmGet$qrDesignBodyColor() {
        return qrDesignBodyColor;
    }

    @Override
    public int realmGet$qrDesignBodyId() {
        return qrDesignBodyId;
    }

    @Override
    public int realmGet$qrDesignColorsId() {
        return qrDesignColorsId;
    }

    @Override
    public String realmGet$qrDesignEyeBallColor() {
        return qrDesignEyeBallColor;
    }

    @Override
    public String realmGet$qrDesignEyeFrameColor() {
        return qrDesignEyeFrameColor;
    }

    @Override
    public int realmGet$qrDesignLogoId() {
        return qrDesignLogoId;
    }

    @Override
    public int realmGet$qrDesignMarkerId() {
        return qrDesignMarkerId;
    }

    @Override
    public int realmGet$qrDesignTemplateId() {
        return qrDesignTemplateId;
    }

    @Override
    public String realmGet$rawData() {
        return rawData;
    }

    @Override
    public int realmGet$sourceCreated() {
        return sourceCreated;
    }

    @Override
    public String realmGet$stringNotes() {
        return stringNotes;
    }

    @Override
    public long realmGet$timeCreated() {
        return timeCreated;
    }

    @Override
    public long realmGet$timeModified() {
        return timeModified;
    }

    @Override
    public void realmSet$barcodeFormat(int barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    @Override
    public void realmSet$barcodeTitle(String barcodeTitle) {
        this.barcodeTitle = barcodeTitle;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's array reference without copying, so later changes to that array show
     * through on an unmanaged object.
     */
    @Override
    public void realmSet$imageBytesArray(byte[] imageBytesArray) {
        this.imageBytesArray = imageBytesArray;
    }

    @Override
    public void realmSet$isFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public void realmSet$qrCodeType(String qrCodeType) {
        this.qrCodeType = qrCodeType;
    }

    @Override
    public void realmSet$qrDesignBgColor(String qrDesignBgColor) {
        this.qrDesignBgColor = qrDesignBgColor;
    }

    @Override
    public void realmSet$qrDesignBodyColor(String qrDesignBodyColor) {
        this.qrDesignBodyColor = qrDesignBodyColor;
    }

    @Override
    public void realmSet$qrDesignBodyId(int qrDesignBodyId) {
        this.qrDesignBodyId = qrDesignBodyId;
    }

    @Override
    public void realmSet$qrDesignColorsId(int qrDesignColorsId) {
        this.qrDesignColorsId = qrDesignColorsId;
    }

    @Override
    public void realmSet$qrDesignEyeBallColor(String qrDesignEyeBallColor) {
        this.qrDesignEyeBallColor = qrDesignEyeBallColor;
    }

    @Override
    public void realmSet$qrDesignEyeFrameColor(String qrDesignEyeFrameColor) {
        this.qrDesignEyeFrameColor = qrDesignEyeFrameColor;
    }

    @Override
    public void realmSet$qrDesignLogoId(int qrDesignLogoId) {
        this.qrDesignLogoId = qrDesignLogoId;
    }

    @Override
    public void realmSet$qrDesignMarkerId(int qrDesignMarkerId) {
        this.qrDesignMarkerId = qrDesignMarkerId;
    }

    @Override
    public void realmSet$qrDesignTemplateId(int qrDesignTemplateId) {
        this.qrDesignTemplateId = qrDesignTemplateId;
    }

    @Override
    public void realmSet$rawData(String rawData) {
        this.rawData = rawData;
    }

    @Override
    public void realmSet$sourceCreated(int sourceCreated) {
        this.sourceCreated = sourceCreated;
    }

    @Override
    public void realmSet$stringNotes(String stringNotes) {
        this.stringNotes = stringNotes;
    }

    @Override
    public void realmSet$timeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }

    @Override
    public void realmSet$timeModified(long timeModified) {
        this.timeModified = timeModified;
    }
}
