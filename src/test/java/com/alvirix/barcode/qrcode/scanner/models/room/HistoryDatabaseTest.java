/*
 * Exercises the Room database through its DAOs, and the AppSettings and GenericPrefs helpers,
 * under Robolectric. Each test takes DAOs from the static RoomDatabase getters, which return the
 * shared instance. The @After hook closes that instance and nulls its INSTANCE field by
 * reflection, so the next test starts with its own database. closeDatabase is public and static,
 * so other test classes can reset the same singleton.
 */
package com.alvirix.barcode.qrcode.scanner.models.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.barcode.util.AppSettings;
import app.barcode.util.GenericPrefs;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

    @After
    public void tearDown() throws Exception {
        closeDatabase();
    }

    /** Closes the app's database, so that the next test (of any class) opens its own. */
    public static void closeDatabase() throws Exception {
        if (RoomDatabase.getInstance() == null) {
            return;
        }
        RoomDatabase.getInstance().close();
        // Closing alone would leave the static field set to a closed database; clearing it lets
        // the next getter build a new one.
        Field instance = RoomDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static BarcodeEntity entity(String id, String raw, String title, int source, long time) {
        BarcodeEntity e = new BarcodeEntity();
        e.id = id;
        e.rawData = raw;
        e.barcodeTitle = title;
        e.sourceCreated = source;
        e.timeCreated = time;
        return e;
    }

    @Test
    public void storesSearchesFavouritesAndDeletesCodes() {
        BarcodeDAO dao = RoomDatabase.getBarcodeDAO();
        assertFalse(dao.isScannedBarcodeExist());
        BarcodeEntity url = entity("1", "https://example.org", "Zeta", 0, 100);
        url.qrDesignBodyColor = "#FF0000";
        url.imageBytesArray = new byte[]{1, 2, 3};
        dao.insertBarcode(url);
        dao.insertBarcode(entity("2", "https://example.com", "Alpha", 0, 200));
        dao.insertBarcode(entity("3", "https://example.net", "Beta", 1, 300));

        BarcodeEntity read = dao.getBarcodeEntityById("1");
        assertEquals("https://example.org", read.rawData);
        assertEquals("#FF0000", read.qrDesignBodyColor);
        assertEquals(3, read.imageBytesArray.length);
        assertTrue(dao.isScannedBarcodeExist());
        assertTrue(dao.isCreatedBarcodeExist());
        assertTrue(dao.isScannedBarcodeExistByString("example.com"));

        // All three rows contain "example", yet only the two source-0 rows come back, so the
        // scanned search leaves out the source-1 row. Sorting those two by name puts Alpha before
        // Zeta.
        List<BarcodeEntity> byName = dao.getAllScannedBarcodeByKeyAndSortByName("example");
        assertEquals(2, byName.size());
        assertEquals("Alpha", byName.get(0).barcodeTitle);
        // Row 2 (time 200) comes before row 1 (time 100), and row 3 (time 300) does not lead, so
        // the recent list holds only scanned rows, newest first.
        List<BarcodeEntity> recent = dao.getRecentScannedBarcode();
        assertEquals("2", recent.get(0).id);

        dao.updateFavoriteBarcode("1", true);
        assertTrue(dao.getBarcodeEntityById("1").isFavorite);
        // Once row 1 is a favourite, the favourite sort lists it ahead of row 2.
        assertEquals("1", dao.getAllScannedBarcodeByKeyAndSortByFavorite("example").get(0).id);

        dao.deleteBarcode(read);
        assertNull(dao.getBarcodeEntityById("1"));
        assertEquals(1, dao.getAllScannedBarcode().size());
    }

    @Test
    public void keepsCustomLogos() {
        LogoDAO logos = RoomDatabase.getLogoDAO();
        LogoEntity logo = new LogoEntity();
        logo.id = "logo1";
        logo.imageBytesArray = new byte[]{9};
        logos.insertLogo(logo);
        assertEquals(9, logos.getAllLogo().get(0).imageBytesArray[0]);
        logos.clearAllLogo();
        assertEquals(0, logos.getAllLogo().size());
    }

    @Test
    public void settingsAreStoredAndPurchaseStaysRequired() {
        // The cached statics are nulled before and after the write, so the value read back has to
        // come from storage rather than from the field.
        AppSettings.themesId = null;
        AppSettings.setThemesId(null, 2);
        AppSettings.themesId = null;
        assertEquals(2, AppSettings.getThemesId(org.robolectric.RuntimeEnvironment.getApplication()));

        AppSettings.proPurchased = null;
        AppSettings.batchMode = null;
        // Batch mode set on its own still reads false while pro is unpurchased, and reads true
        // once pro is set, so the mode is gated on the purchase.
        AppSettings.setBatchMode(null, true);
        assertFalse(AppSettings.isBatchMode(null));
        AppSettings.setProPurchased(null, true);
        assertTrue(AppSettings.isBatchMode(null));
        // Reset because these statics persist into later tests.
        AppSettings.setProPurchased(null, false);

        GenericPrefs.putBooleanPref("IS_NEED_REALM_MIGRATE", Boolean.TRUE);
        assertTrue(GenericPrefs.getBooleanPref("IS_NEED_REALM_MIGRATE", Boolean.FALSE));
        // GenericPrefs keeps its preferences across tests: a later database would start the copy.
        GenericPrefs.putBooleanPref("IS_NEED_REALM_MIGRATE", Boolean.FALSE);
    }
}
