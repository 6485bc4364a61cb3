/*
 * Defines the screen operations for showing scanned, repeated and pending barcodes, opening a
 * barcode's details, toggling a loading state and showing messages.
 */
package app.scanner;

import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

import app.ui.BaseView;

import java.util.List;

public interface ScannerView extends BaseView {
    void showScannedResults(List<BarcodeEntity> scanned, List<BarcodeEntity> repeated, List<BarcodeEntity> pending);

    void showBarcodeDetails(BarcodeEntity barcode, boolean openDetails);

    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
