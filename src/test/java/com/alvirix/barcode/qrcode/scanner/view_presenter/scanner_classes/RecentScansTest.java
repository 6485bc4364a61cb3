package com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.barcode.BarcodeUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentScansTest {

    private static BarcodeEntity scanned(String text, long time) {
        BarcodeEntity entity = BarcodeUtils.createEntity(text, "QR_TEXT", 11, null);
        entity.sourceCreated = 0;
        entity.timeCreated = time;
        RoomDatabase.getBarcodeDAO().insertBarcode(entity);
        return entity;
    }

    /** Lets the list's background query finish. */
    private static void settle(RecentScannedActivity activity, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && activity.adapter.getItemCount() != rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, activity.adapter.getItemCount());
    }

    @Test
    public void showsTheNewestScansAndDeletesTheSelected() throws Exception {
        RoomDatabase.getBarcodeDAO().clearAllScannedBarcode();
        long now = System.currentTimeMillis();
        BarcodeEntity oldest = scanned("first", now - 3000);
        scanned("second", now - 2000);
        scanned("third", now - 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentScannedActivity.class)
                .putExtra("intent_extras_number_recent_scanned", 2);
        RecentScannedActivity activity = Robolectric.buildActivity(RecentScannedActivity.class, intent).setup().get();
        settle(activity, 2);
        assertEquals("third", activity.adapter.getEntity(0).rawData);
        assertEquals("second", activity.adapter.getEntity(1).rawData);

        // long press selects, select all takes both, delete asks, and the confirmation deletes
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llyt_new_click_area).performLongClick();
        activity.findViewById(R.id.llyt_select_all_item).performClick();
        activity.findViewById(R.id.txtv_delete_selected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttn_delete).performClick();
        settle(activity, 0);

        assertEquals(1, RoomDatabase.getBarcodeDAO().getRecentScannedBarcode().size());
        assertEquals(oldest.id, RoomDatabase.getBarcodeDAO().getRecentScannedBarcode().get(0).id);

        activity.findViewById(R.id.llyt_to_history).performClick();
        assertTrue(activity.isFinishing());
    }
}
