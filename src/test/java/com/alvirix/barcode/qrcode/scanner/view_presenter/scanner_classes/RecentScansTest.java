/*
 * Drives the recent-scans screen under Robolectric against the real Room database. Each test
 * clears the scanned history, inserts entities with chosen timestamps, and opens
 * RecentScannedActivity with a row count in its intent. It then waits until the adapter holds that
 * many rows and lays out the RecyclerView, because row views exist only after layout. The list
 * loads off the main thread, so every check that follows a change goes through settle, which polls
 * the adapter count and drains the main looper.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppUtils;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentScansTest {

    /**
     * Inserts a row and returns it. sourceCreated is forced to 0 after createEntity so the row
     * counts as scanned history. timeCreated is what the first test relies on to order the list
     * newest first.
     */
    private static BarcodeEntity scanned(String text, long time) {
        BarcodeEntity entity = BarcodeUtils.createEntity(text, "QR_TEXT", 11, null);
        entity.sourceCreated = 0;
        entity.timeCreated = time;
        RoomDatabase.getBarcodeDAO().insertBarcode(entity);
        return entity;
    }

    /** Lets the list's background query finish. */
    private static void settle(RecentScannedActivity activity, int rows) throws InterruptedException {
        // Polls at most 100 times at 10 ms, about one second, and stops as soon as the count
        // matches. Sleeping gives the background query time to finish, and idling the paused main
        // looper delivers the result it posted back.
        for (int i = 0; i < 100 && activity.adapter.getItemCount() != rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the count never reaches rows, this fails with the last count seen instead of looping
        // on.
        assertEquals(rows, activity.adapter.getItemCount());
    }

    /** The list of the last scans, as the scan tab opens it, laid out once its rows are in. */
    private static RecentScannedActivity open(int number) throws InterruptedException {
        // The number extra sets how many of the latest scans are listed: with three rows saved and
        // 2 passed, only the two newest appear.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentScannedActivity.class)
                .putExtra("intent_extras_number_recent_scanned", number);
        RecentScannedActivity activity = Robolectric.buildActivity(RecentScannedActivity.class, intent).setup().get();
        // Waits before layout so the layout sees the loaded rows and creates their holders.
        settle(activity, number);
        // measure(0, 0) passes unspecified specs, and the layout then gives the list a fixed
        // 1080×1920 frame. Without this pass, findViewHolderForAdapterPosition returns null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Before
    public void clearHistory() {
        // Starts every test from an empty scanned history, so the counts asserted below are
        // exactly the rows the test inserts.
        RoomDatabase.getBarcodeDAO().clearAllScannedBarcode();
    }

    @Test
    public void showsTheNewestScansAndDeletesTheSelected() throws Exception {
        // The rows sit 3000, 2000 and 1000 ms before now. open(2) therefore shows "third" then
        // "second", and "first" is never listed.
        long now = System.currentTimeMillis();
        BarcodeEntity oldest = scanned("first", now - 3000);
        scanned("second", now - 2000);
        scanned("third", now - 1000);
        RecentScannedActivity activity = open(2);
        assertEquals("third", activity.adapter.getEntity(0).rawData);
        assertEquals("second", activity.adapter.getEntity(1).rawData);

        // long press selects, select all takes both, delete asks, and the confirmation deletes
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llyt_new_click_area).performLongClick();
        activity.findViewById(R.id.llyt_select_all_item).performClick();
        activity.findViewById(R.id.txtv_delete_selected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttn_delete).performClick();
        settle(activity, 0);

        // Only the oldest row, which was never listed, survives. Deleting the selection removes
        // only the displayed rows, not the whole history.
        assertEquals(1, RoomDatabase.getBarcodeDAO().getRecentScannedBarcode().size());
        assertEquals(oldest.id, RoomDatabase.getBarcodeDAO().getRecentScannedBarcode().get(0).id);

        activity.findViewById(R.id.llyt_to_history).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensSharesAndDeletesOneCode() throws Exception {
        scanned("only one", System.currentTimeMillis());
        RecentScannedActivity activity = open(1);
        View row = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;

        // lastClickTime is static, so a value left by an earlier click in the same process could
        // carry into this click; it is zeroed first.
        AppUtils.lastClickTime = 0;
        row.findViewById(R.id.llyt_new_click_area).performClick();
        // Tapping the row's click area starts the advanced info screen.
        assertEquals(BarcodeAdvancedInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // FileProvider keeps the folders of the first test that shared; this test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is reached by reflection. setAccessible lifts the
        // access check, and get(null) reads the static value.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        row.findViewById(R.id.llyt_more_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llyt_clickable_share).performClick();
        // The share starts a chooser; the actual send intent travels inside it under EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A non-null EXTRA_STREAM shows the code's image was written and handed over as a stream.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The row view captured above is reused for the second menu. This works because the list
        // has not changed since it was laid out.
        row.findViewById(R.id.llyt_more_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llyt_clickable_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttn_delete).performClick();
        // the row leaves the list at once, before the reload that the broadcast starts
        assertEquals(0, activity.adapter.getItemCount());
        // Then waits for the reload to settle at zero as well, so the database is checked after
        // every queued write.
        settle(activity, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        assertTrue(RoomDatabase.getBarcodeDAO().getRecentScannedBarcode().isEmpty());
    }
}
