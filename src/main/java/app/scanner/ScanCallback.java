/*
 * Two entry paths feed one save routine. Camera frames come through onBarcodeFound and
 * onBarcodesFound. Picked or shared images come through scanBitmap and scanImagePath, which decode
 * on a background thread and then move back to the main thread. save sorts each code into the four
 * session lists and writes history. The screen view must be set through setCallback before any
 * result reaches it. release and resumeSession pause camera hits only.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.BitmapUtils;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeDAO;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes.view.MyScannerDecorateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The scan session between the decoders and the scanner screen. Each code found, by the camera or
 * in an image, is saved to history, unless history holds it already and duplicates are off; the
 * change is broadcast and the screen is told. All of it runs on the main thread.
 */
public class ScanCallback {
    public final FragmentActivity activity;
    public final MyScannerDecorateView decorateView;
    /**
     * While null, camera hits are dropped and image results are discarded.
     */
    public ScannerView view;
    /** The codes found in this session, oldest first, one per raw value. */
    public final ArrayList<BarcodeEntity> scannedBarcodes = new ArrayList<>();
    /** Those of them that history held already. */
    public final ArrayList<BarcodeEntity> duplicatedBarcodes = new ArrayList<>();
    /** Those of them left unsaved: held already, with duplicates off. */
    public final ArrayList<BarcodeEntity> unsavedBarcodes = new ArrayList<>();
    /** Those of them saved to history. */
    public final ArrayList<BarcodeEntity> newBarcodes = new ArrayList<>();
    /** Set while a result screen opens; camera hits are ignored until resumeSession. */
    public boolean released = false;

    public ScanCallback(FragmentActivity activity, MyScannerDecorateView decorateView) {
        this.activity = activity;
        this.decorateView = decorateView;
    }

    public void setCallback(ScannerView view) {
        this.view = view;
    }

    public ArrayList<BarcodeEntity> getScannedBarcodes() {
        return scannedBarcodes;
    }

    public ArrayList<BarcodeEntity> getNewBarcodes() {
        return newBarcodes;
    }

    /**
     * Clears the four lists together so their subset relations hold. A raw value from earlier in
     * the session then counts as new again, though history is still checked.
     */
    public void clearSession() {
        scannedBarcodes.clear();
        duplicatedBarcodes.clear();
        unsavedBarcodes.clear();
        newBarcodes.clear();
    }

    public void release() {
        released = true;
    }

    public void resumeSession() {
        released = false;
    }

    /** One code from the camera, with its crop of the frame and its box in the frame. */
    public void onBarcodeFound(BarcodeEntity barcode, Bitmap bitmap, Rect box) {
        onBarcodesFound(Collections.singletonList(barcode), Collections.singletonList(bitmap), Collections.singletonList(box));
    }

    /** The codes of one camera frame; the three lists share indexes. */
    public void onBarcodesFound(List<BarcodeEntity> barcodes, List<Bitmap> bitmaps, List<Rect> boxes) {
        // Decoders report from other threads, so the lists and views are touched only on the main
        // thread.
        activity.runOnUiThread(() -> {
            // A released session drops the whole frame, trails included.
            if (released || view == null) return;
            boolean found = false;
            for (int i = 0; i < barcodes.size(); i++) {
                BarcodeEntity barcode = barcodes.get(i);
                if (barcode == null || barcode.rawData == null) continue;
                if (boxes.get(i) != null) {
                    // The trail is drawn even for codes already in the session, so the box follows
                    // the code on every frame.
                    decorateView.addTrail(boxes.get(i));
                }
                // Within one session each raw value is saved once. Repeat frames of the same code
                // stop here.
                if (isInSession(barcode.rawData)) continue;
                if (bitmaps.get(i) != null) {
                    // The frame's crop is stored as PNG bytes before the entity is saved.
                    barcode.imageBytesArray = BitmapUtils.toByteArray(bitmaps.get(i));
                }
                save(barcode);
                found = true;
            }
            // The result list is refreshed at most once per frame, and only when a new code
            // arrived.
            if (found) {
                view.showScannedResults(scannedBarcodes, duplicatedBarcodes, unsavedBarcodes);
            }
        });
    }

    /**
     * Decodes a picked or shared image off the main thread, then saves its code and opens it.
     * source tells where the image came from (0: picked or shared).
     */
    public void scanBitmap(Bitmap bitmap, boolean appClose, int source) {
        scanImage(() -> BarcodeUtils.decodeBarcode(bitmap), appClose);
    }

    public void scanImagePath(String path, int source) {
        scanImage(() -> BarcodeUtils.decodeBarcodeFile(path), false);
    }

    private void scanImage(Callable<BarcodeEntity> decoder, boolean appClose) {
        // Loading is shown on the calling thread, before the background work starts.
        if (view != null) view.showLoading();
        // AsyncTask.execute runs the decode on AsyncTask's default background executor.
        AsyncTask.execute(() -> {
            BarcodeEntity decoded = null;
            try {
                decoded = decoder.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into a final variable so the main-thread lambda can capture it.
            BarcodeEntity barcode = decoded;
            activity.runOnUiThread(() -> {
                if (view == null) return;
                view.hideLoading();
                if (barcode == null || barcode.rawData == null) {
                    view.showMessage("scan_from_image_failed");
                    return;
                }
                // Unlike camera hits, an image result skips both the session check and the
                // released flag, so the same value scanned twice from images is added twice.
                save(barcode);
                view.showBarcodeDetails(barcode, appClose);
            });
        });
    }

    private boolean isInSession(String rawData) {
        for (BarcodeEntity barcode : scannedBarcodes) {
            if (rawData.equals(barcode.rawData)) return true;
        }
        return false;
    }

    /** Adds the code to the session, and to history unless it is held there with duplicates off. */
    private void save(BarcodeEntity barcode) {
        BarcodeDAO dao = RoomDatabase.getBarcodeDAO();
        // Queried on the main thread, since save is only reached from runOnUiThread blocks.
        boolean held = dao.isScannedBarcodeExistByString(barcode.rawData);
        scannedBarcodes.add(barcode);
        // Held codes go into duplicatedBarcodes whether or not they are saved again.
        if (held) duplicatedBarcodes.add(barcode);
        // With duplicates on, a held code is inserted as another row and appears in both
        // duplicatedBarcodes and newBarcodes. With duplicates off, it lands in unsavedBarcodes and
        // nothing is written.
        if (held && !AppSettings.isDuplicateBarcodes(activity)) {
            unsavedBarcodes.add(barcode);
            return;
        }
        dao.insertBarcode(barcode);
        newBarcodes.add(barcode);
        // The broadcast carries barcode.id, read after insertBarcode.
        BroadcastUtils.sendBroadcastWithId(activity, BroadcastUtils.BroadcastCode.INSERT_DATA, barcode.id);
        AnalyticsManager.getInstance().logCodeScanned(barcode);
        // Called only for codes that reached history.
        MyApplication.onBarcodeSaved();
    }
}
