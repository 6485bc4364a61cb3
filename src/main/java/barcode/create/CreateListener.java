/*
 * Lets the presenter report errors by key and deliver each created barcode entity.
 */
package barcode.create;

import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

import app.ui.BaseView;

public interface CreateListener extends BaseView {
  void showError(String key);

  void onEntityCreated(BarcodeEntity entity);
}
