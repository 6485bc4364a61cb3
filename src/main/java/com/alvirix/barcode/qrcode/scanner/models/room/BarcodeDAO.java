/*
 * Declares the data-access contract for barcode records held as BarcodeEntity. Writes return
 * nothing, existence checks return a boolean, lookup by a String id returns one entity, and every
 * listing returns a List. RoomDatabase_Impl supplies the implementation by building
 * BarcodeDAO_Impl lazily, and RoomDatabase.getBarcodeDAO hands that implementation out.
 */
package com.alvirix.barcode.qrcode.scanner.models.room;

import java.util.List;

public interface BarcodeDAO {
    void insertBarcode(BarcodeEntity barcodeEntity);

    void deleteBarcode(BarcodeEntity barcodeEntity);

    void clearAllScannedBarcode();

    void clearAllFavoritesScannedBarcode();

    void clearAllCreatedBarcode();

    boolean isScannedBarcodeExist();

    boolean isScannedBarcodeExistByString(String key);

    boolean isCreatedBarcodeExist();

    /**
     * The id argument is a String, matching the TEXT primary key id column of barcode_entity.
     */
    BarcodeEntity getBarcodeEntityById(String id);

    List<BarcodeEntity> getRecentScannedBarcode();

    List<BarcodeEntity> getAllScannedBarcode();

    List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByName(String key);

    List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByTime(String key);

    List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByFavorite(String key);

    List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByType(String key);

    List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortBySource(String key);

    List<BarcodeEntity> getAllFavoritesScannedBarcode();

    List<BarcodeEntity> getAllCreatedBarcode();

    List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByName(String key);

    List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByTime(String key);

    List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByFavorite(String key);

    List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByType(String key);

    List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortBySource(String key);

    List<BarcodeEntity> getAllFavoritesBarcode();

    List<BarcodeEntity> getAllFavoritesCreatedBarcode();

    /**
     * Takes an id and a flag rather than an entity, so a caller can change this one value without
     * loading the row first.
     */
    void updateFavoriteBarcode(String id, boolean isFavorite);
}
