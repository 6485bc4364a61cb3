/*
 * A Realm model for a stored logo image, keyed by a string id and stamped with created and
 * modified times. Like the barcode model, it injects the proxy context in its constructor, sets
 * defaults through its realmSet$ methods and uses plain field accessors.
 */
package com.alvirix.barcode.qrcode.scanner.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_alvirix_barcode_qrcode_scanner_models_realm_LogoRealmObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class LogoRealmObject extends RealmObject
        implements com_alvirix_barcode_qrcode_scanner_models_realm_LogoRealmObjectRealmProxyInterface {
    /**
     * Starts empty, so a distinct id must be set before storing to avoid primary-key clashes.
     */
    @PrimaryKey
    public String id;

    /**
     * Not set in the constructor, so it starts null until image bytes are assigned.
     */
    public byte[] imageBytesArray;

    public long timeCreated;
    public long timeModified;

    public LogoRealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id("");
        // Timestamps start at 0 and must be filled in by callers.
        realmSet$timeCreated(0L);
        realmSet$timeModified(0L);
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
    public long realmGet$timeCreated() {
        return timeCreated;
    }

    @Override
    public long realmGet$timeModified() {
        return timeModified;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$imageBytesArray(byte[] imageBytesArray) {
        this.imageBytesArray = imageBytesArray;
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
