/*
 * A history list screen that receives the loaded codes as one list per refresh.
 */
package history.presenter;

import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

import app.ui.BaseView;

import java.util.List;

/**
 * A history list that a HistoryPresenter fills.
 */
public interface HistoryView extends BaseView {
    void showEntities(List<BarcodeEntity> entities);
}
