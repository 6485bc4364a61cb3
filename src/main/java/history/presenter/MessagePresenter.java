/*
 * Loads history from the Room DAO on the calling thread. A sort query is chosen by sortBy,
 * favourites are optionally filtered in memory, and the list goes to the attached view. The
 * activity is not stored, so the only state is the view.
 */
package history.presenter;

import android.app.Activity;

import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeDAO;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the scanned codes, searched by content and in the chosen order.
 */
public class MessagePresenter implements HistoryPresenter {
    public HistoryView view;

    /**
     * The codes come from the app's database, so the activity is not kept.
     */
    public MessagePresenter(Activity activity) {
    }

    @Override
    public void attachView(HistoryView view) {
        this.view = view;
    }

    @Override
    public void refresh(boolean favoritesOnly, int sortBy, String query) {
        BarcodeDAO dao = RoomDatabase.getBarcodeDAO();
        List<BarcodeEntity> list;
        // Any sortBy other than 1 to 4, including negative values, falls back to time order.
        if (sortBy == 1) {
            list = dao.getAllScannedBarcodeByKeyAndSortByName(query);
        } else if (sortBy == 2) {
            list = dao.getAllScannedBarcodeByKeyAndSortByType(query);
        } else if (sortBy == 3) {
            list = dao.getAllScannedBarcodeByKeyAndSortBySource(query);
        } else if (sortBy == 4) {
            list = dao.getAllScannedBarcodeByKeyAndSortByFavorite(query);
        } else {
            list = dao.getAllScannedBarcodeByKeyAndSortByTime(query);
        }
        // The filter runs after the DAO has sorted, so favourites keep the chosen order. For
        // example, sorted by name [A(fav), B, C(fav)] gives [A, C].
        if (favoritesOnly) {
            List<BarcodeEntity> favorites = new ArrayList<>();
            for (BarcodeEntity entity : list) {
                if (entity.isFavorite) {
                    favorites.add(entity);
                }
            }
            list = favorites;
        }
        // Without an attached view, the loaded list is dropped.
        if (view != null) {
            view.showEntities(list);
        }
    }
}
