/*
 * Owns the process-wide Room database named mydb and hands out its two DAOs. getDatabase builds
 * the single instance lazily with double-checked locking on the class, and getBarcodeDAO and
 * getLogoDAO call it with the application context when nothing has been built yet. When Room
 * creates the database file, the registered callback queues a one-time copy of barcodes and logos
 * from the Realm store onto a background executor. A shared preference flag guards that copy, and
 * each Realm barcode is converted through getBarcodeEntityObject.
 */
package com.alvirix.barcode.qrcode.scanner.models.room;

import android.content.Context;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.barcode.util.GenericPrefs;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.realm.BarcodeRealmObject;
import com.alvirix.barcode.qrcode.scanner.models.realm.LogoRealmObject;
import com.alvirix.barcode.qrcode.scanner.models.realm.RealmAssist;

import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RoomDatabase extends androidx.room.RoomDatabase {
    public abstract BarcodeDAO barcodeDAO();

    public abstract LogoDAO logoDAO();

    /**
     * Volatile so a thread that skips the lock in getDatabase sees a fully built instance, not a
     * partly published one.
     */
    private static volatile RoomDatabase INSTANCE;

    private static final int NUMBER_OF_THREADS = 4;
    /**
     * A fixed pool of four threads runs the Realm copy job queued in onCreate.
     */
    static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    public static RoomDatabase getDatabase(Context context) {
        // The unsynchronized check comes first for speed; the second check under the class lock
        // makes two racing threads build only one database.
        if (INSTANCE == null) {
            synchronized (RoomDatabase.class) {
                if (INSTANCE == null) {
                    // Uses the application context so the singleton does not keep whatever context
                    // the caller passed.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                    RoomDatabase.class, "mydb")
                            .addCallback(new Callback() {
                                @Override
                                public void onCreate(SupportSQLiteDatabase db) {
                                    // Room calls this when the database file is first created, not
                                    // on later opens, so the copy below is tried only for a fresh
                                    // database.
                                    super.onCreate(db);
                                    // Copies data from the old Realm store into Room in the background
                                    databaseWriteExecutor.execute(() -> {
                                        // The copy runs only when the stored flag is true; an
                                        // absent flag counts as false.
                                        boolean needMigrate = GenericPrefs.getBooleanPref("IS_NEED_REALM_MIGRATE", Boolean.FALSE);
                                        if (needMigrate) {
                                            RealmAssist realmAssist = RealmAssist.getInstance();
                                            // Realm is initialized here if nothing has opened it
                                            // yet; a failure is only printed and the copy goes on.
                                            if (realmAssist.getRealm() == null) {
                                                try {
                                                    realmAssist.initRealm(context);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            BarcodeDAO barcodeDao = INSTANCE.barcodeDAO();
                                            LogoDAO logoDAO = INSTANCE.logoDAO();
                                            RealmResults<BarcodeRealmObject> realmAllBarcode = realmAssist.getAllBarcode();
                                            // Barcodes are copied before logos, with one insert
                                            // per record.
                                            for (int i = 0; i < realmAllBarcode.size(); i++) {
                                                BarcodeEntity barcodeEntity = getBarcodeEntityObject(realmAllBarcode.get(i));
                                                barcodeDao.insertBarcode(barcodeEntity);
                                            }
                                            RealmResults<LogoRealmObject> realmAllLogo = realmAssist.getAllLogo();
                                            for (int i = 0; i < realmAllLogo.size(); i++) {
                                                LogoRealmObject logoRealmObject = realmAllLogo.get(i);
                                                LogoEntity logoEntity = new LogoEntity();
                                                logoEntity.id = logoRealmObject.realmGet$id();
                                                logoEntity.imageBytesArray = logoRealmObject.realmGet$imageBytesArray();
                                                logoEntity.timeCreated = logoRealmObject.realmGet$timeCreated();
                                                logoEntity.timeModified = logoRealmObject.realmGet$timeModified();
                                                logoDAO.insertLogo(logoEntity);
                                            }
                                            //done with the migration, now set not to do it again in the future
                                            GenericPrefs.putBooleanPref("IS_NEED_REALM_MIGRATE", Boolean.FALSE);
                                        }
                                    });
                                }

                                @Override
                                public void onOpen(SupportSQLiteDatabase db) {
                                    super.onCreate(db);
                                }
                            })
                            .fallbackToDestructiveMigration()
                            // The screens query from the UI thread.
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Copies all twenty fields one to one. A null string from Realm overwrites the empty-string
     * default, which the nullable TEXT columns accept.
     */
    private static BarcodeEntity getBarcodeEntityObject(BarcodeRealmObject realmAllBarcode) {
        BarcodeEntity barcodeEntity = new BarcodeEntity();
        barcodeEntity.id = realmAllBarcode.realmGet$id();
        barcodeEntity.rawData = realmAllBarcode.realmGet$rawData();
        barcodeEntity.barcodeTitle = realmAllBarcode.realmGet$barcodeTitle();
        barcodeEntity.qrCodeType = realmAllBarcode.realmGet$qrCodeType();
        barcodeEntity.barcodeFormat = realmAllBarcode.realmGet$barcodeFormat();
        barcodeEntity.sourceCreated = realmAllBarcode.realmGet$sourceCreated();
        barcodeEntity.timeCreated = realmAllBarcode.realmGet$timeCreated();
        barcodeEntity.timeModified = realmAllBarcode.realmGet$timeModified();
        barcodeEntity.isFavorite = realmAllBarcode.realmGet$isFavorite();
        barcodeEntity.imageBytesArray = realmAllBarcode.realmGet$imageBytesArray();
        barcodeEntity.qrDesignBodyId = realmAllBarcode.realmGet$qrDesignBodyId();
        barcodeEntity.qrDesignMarkerId = realmAllBarcode.realmGet$qrDesignMarkerId();
        barcodeEntity.qrDesignLogoId = realmAllBarcode.realmGet$qrDesignLogoId();
        barcodeEntity.qrDesignTemplateId = realmAllBarcode.realmGet$qrDesignTemplateId();
        barcodeEntity.qrDesignColorsId = realmAllBarcode.realmGet$qrDesignColorsId();
        barcodeEntity.qrDesignBodyColor = realmAllBarcode.realmGet$qrDesignBodyColor();
        barcodeEntity.qrDesignEyeBallColor = realmAllBarcode.realmGet$qrDesignEyeBallColor();
        barcodeEntity.qrDesignEyeFrameColor = realmAllBarcode.realmGet$qrDesignEyeFrameColor();
        barcodeEntity.qrDesignBgColor = realmAllBarcode.realmGet$qrDesignBgColor();
        barcodeEntity.stringNotes = realmAllBarcode.realmGet$stringNotes();
        return barcodeEntity;
    }

    /**
     * Returns null until getDatabase has run once; unlike the getters below, it never builds the
     * database.
     */
    public static RoomDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Falls back to MyApplication's context to build the database, so callers need no Context of
     * their own.
     */
    public static BarcodeDAO getBarcodeDAO() {
        if (INSTANCE == null) {
            return getDatabase(MyApplication.getAppContext()).barcodeDAO();
        }
        return INSTANCE.barcodeDAO();
    }

    /**
     * Takes the same lazy path as getBarcodeDAO, for logos.
     */
    public static LogoDAO getLogoDAO() {
        if (INSTANCE == null) {
            return getDatabase(MyApplication.getAppContext()).logoDAO();
        }
        return INSTANCE.logoDAO();
    }
}
