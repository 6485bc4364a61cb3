/*
 * Brings an existing Realm file up to the current schema without looking at oldVersion or
 * newVersion. Every step first checks whether its class or field already exists, so running it
 * twice, or from any earlier version, leaves the same result. It creates the logo class when
 * absent, and when the barcode class exists it adds each missing design id, colour and notes
 * column and drops additionalData. New int columns come in as plain int, and new string columns
 * use String.class.
 */
package com.alvirix.barcode.qrcode.scanner.models.realm;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

//Realm Migration entry point
public class MyRealmMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        //create LogoRealmObject for qr code design part
        if (schema.get("LogoRealmObject") == null) {
            // The field names and types here must match LogoRealmObject exactly, or Realm will
            // report a schema mismatch when the file is opened.
            schema
                    .create("LogoRealmObject")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("imageBytesArray", byte[].class)
                    .addField("timeCreated", long.class)
                    .addField("timeModified", long.class);
        }

        //-- QR code design part
        if (schema.get("BarcodeRealmObject") != null) {
            // If the barcode class is missing, this whole block is skipped and no design columns
            // are added.
            RealmObjectSchema barcodeRealmObjectSchema = schema.get("BarcodeRealmObject");

            if (!barcodeRealmObjectSchema.hasField("qrDesignBodyId"))
                barcodeRealmObjectSchema.addField("qrDesignBodyId", int.class);

            if (!barcodeRealmObjectSchema.hasField("qrDesignMarkerId"))
                barcodeRealmObjectSchema.addField("qrDesignMarkerId", int.class);

            if (!barcodeRealmObjectSchema.hasField("qrDesignLogoId"))
                barcodeRealmObjectSchema.addField("qrDesignLogoId", int.class);

            if (!barcodeRealmObjectSchema.hasField("qrDesignTemplateId"))
                barcodeRealmObjectSchema.addField("qrDesignTemplateId", int.class);

            if (!barcodeRealmObjectSchema.hasField("qrDesignColorsId"))
                barcodeRealmObjectSchema.addField("qrDesignColorsId", int.class);

            //remove the additionalData field if present
            if (barcodeRealmObjectSchema.hasField("additionalData"))
                barcodeRealmObjectSchema.removeField("additionalData");

            if (!barcodeRealmObjectSchema.hasField("qrDesignBodyColor"))
                barcodeRealmObjectSchema.addField("qrDesignBodyColor", String.class);

            if (!barcodeRealmObjectSchema.hasField("qrDesignEyeBallColor"))
                barcodeRealmObjectSchema.addField("qrDesignEyeBallColor", String.class);

            if (!barcodeRealmObjectSchema.hasField("qrDesignEyeFrameColor"))
                barcodeRealmObjectSchema.addField("qrDesignEyeFrameColor", String.class);

            if (!barcodeRealmObjectSchema.hasField("qrDesignBgColor"))
                barcodeRealmObjectSchema.addField("qrDesignBgColor", String.class);

            if (!barcodeRealmObjectSchema.hasField("stringNotes"))
                barcodeRealmObjectSchema.addField("stringNotes", String.class);
        }
        //-- QR code design part
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, and hashCode returns the class's hash, so equal objects
        // always share a hash code and separate instances act as one migration.
        return (o != null && o instanceof MyRealmMigration);
    }

    @Override
    public int hashCode() {
        return MyRealmMigration.class.hashCode();
    }
}
