/*
 * Tests the history list fragment, MessageInfoFragment, against the real Room database. It is
 * hosted in a bare ThemedActivity, or in MainActivity for the empty-tab test. The helpers save
 * entities through the zxing conversion, settle the background loads, and measure and lay out the
 * RecyclerView before reading rows, since view holders exist only after layout. Each test saves
 * rows, opens the tab, acts through real clicks and dialogs, and checks the adapter, row views,
 * DAO or preferences. After each test the database is closed and the cached preferences dropped.
 */
package history;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.GenericPrefs;
import app.ui.ThemedActivity;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.HistoryDatabaseTest;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.history_classes.RecyclerViewHistoryAdapter;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The history tab over codes the app saved: list, search, sort, open, favourite, share, delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {
    /**
     * Set by openHistory; the MainActivity test sets only history, taking the fragment from the
     * pager.
     */
    private ThemedActivity activity;
    private MessageInfoFragment history;

    @After
    public void closeDatabase() throws Exception {
        HistoryDatabaseTest.closeDatabase();
        // Preferences are cached across tests; the next test starts on its own.
        GenericPrefs.appPrefs = null;
    }

    /** A QR code saved as the scanner saves one, at the given time. */
    static BarcodeEntity saveScanned(String text, long time) {
        // sourceCreated 0 marks a scanned code. The first test shows that a row saved with 1 is
        // left out of this list.
        return save(text, time, 0);
    }

    static BarcodeEntity save(String text, long time, int sourceCreated) {
        // The Result carries only the text and the QR format, with no raw bytes or points, and the
        // entity is built from it as the scanner would build one.
        BarcodeEntity entity = BarcodeUtils.entityFromZxing(new Result(text, null, null, BarcodeFormat.QR_CODE));
        entity.timeCreated = time;
        entity.sourceCreated = sourceCreated;
        RoomDatabase.getBarcodeDAO().insertBarcode(entity);
        return entity;
    }

    /** Waits for the loads queued off the UI thread, then runs what they posted back. */
    static void settle() throws InterruptedException {
        // Idles first so main-thread work can queue its loads before the marker below is queued.
        shadowOf(getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute runs on AsyncTask's default serial executor, so the latch opens only
        // after every task queued there before it has run. A load queued on another executor would
        // not be waited for.
        AsyncTask.execute(done::countDown);
        // Fails after 10 seconds instead of hanging if that queue never drains.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
    }

    private void openHistory() throws InterruptedException {
        activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        history = MessageInfoFragment.newInstance();
        // commitNow adds the fragment synchronously. The half-second idle then runs delayed posts
        // from its start, and settle waits for any load they queued.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    private RecyclerView.ViewHolder row(int position) {
        // Exact specs give a fixed 1080×1920 list. It is re-measured and laid out on every call so
        // holders show the latest adapter data; a position off screen gives null.
        history.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        history.recyclerView.layout(0, 0, 1080, 1920);
        return history.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < history.adapter.getItemCount(); i++) {
            // All rows must fit within the 1920-pixel frame, or row(i) returns null here and the
            // test throws.
            titles.add(((TextView) row(i).itemView.findViewById(R.id.txtv_item_title)).getText().toString());
        }
        return titles;
    }

    private void click(int position, int id) {
        row(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void listsScannedCodesNewestFirstAndReloadsOnDataChange() throws Exception {
        saveScanned("older code", 1000);
        saveScanned("newer code", 2000);
        save("created code", 3000, 1);
        openHistory();
        // Newest first by timeCreated (2000 before 1000), and the row saved with sourceCreated 1
        // at 3000 is not listed.
        assertEquals(List.of("newer code", "older code"), titles());

        saveScanned("newest code", 4000);
        // The new row appears only after the INSERT_DATA broadcast triggers a reload and settle
        // lets it finish.
        BroadcastUtils.sendBroadcast(activity, BroadcastUtils.BroadcastCode.INSERT_DATA);
        settle();
        assertEquals(List.of("newest code", "newer code", "older code"), titles());
    }

    @Test
    public void searchesByContentAndSaysWhenNothingMatches() throws Exception {
        saveScanned("apple pie", 1000);
        saveScanned("banana bread", 2000);
        openHistory();
        EditText search = history.getView().findViewById(R.id.edtbox_search);

        // The surrounding spaces are ignored: "  apple " matches "apple pie" only.
        search.setText("  apple ");
        settle();
        assertEquals(List.of("apple pie"), titles());

        search.setText("cherry");
        settle();
        // With no match, the empty view shows with the "No codes found" text.
        assertEquals(View.VISIBLE, history.getView().findViewById(R.id.sclv_empty).getVisibility());
        assertEquals("No codes found", history.emptyText.getText().toString());
    }

    @Test
    public void sortsByTheChosenKeyAndKeepsIt() throws Exception {
        saveScanned("beta", 1000);
        saveScanned("alpha", 2000);
        saveScanned("gamma", 3000);
        openHistory();

        history.getView().findViewById(R.id.llyt_choose_sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rdio_grp_sort_by)).check(R.id.rdio_sort_by_name);
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("alpha", "beta", "gamma"), titles());
        // The choice is stored in settings as 1; the @After reset of the cached preferences keeps
        // it from reaching the next test.
        assertEquals(1, AppSettings.getScannedCodeHistorySortBy(activity));
    }

    @Test
    public void opensTheCodesResultScreen() throws Exception {
        BarcodeEntity saved = saveScanned("https://example.org", 1000);
        openHistory();
        AppUtils.lastClickTime = 0;

        click(0, R.id.llyt_new_click_area);
        settle();
        // The started intent is read from the application, which records starts made from any
        // context, including the fragment's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BarcodeAdvancedInfoActivity.class.getName(), started.getComponent().getClassName());
        // The extra holds a serialized copy of the entity, so ids are compared rather than object
        // identity.
        assertEquals(saved.id, ((BarcodeEntity) started.getSerializableExtra("intent_extras_base_qr_code")).id);
    }

    @Test
    public void marksAndUnmarksFavouriteAndRedrawsTheStar() throws Exception {
        BarcodeEntity saved = saveScanned("star me", 1000);
        openHistory();

        click(0, R.id.llyt_favorites);
        // The favourite write reaches the database at once, and the star is redrawn before any
        // settle.
        assertTrue(RoomDatabase.getBarcodeDAO().getBarcodeEntityById(saved.id).isFavorite);
        ImageView star = row(0).itemView.findViewById(R.id.imgv_fav);
        assertEquals(R.drawable.svg_ic_fav_fill, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Lets whatever the first toggle queued finish before the second click reads the row
        // again.
        settle();
        click(0, R.id.llyt_favorites);
        assertFalse(RoomDatabase.getBarcodeDAO().getBarcodeEntityById(saved.id).isFavorite);
        star = row(0).itemView.findViewById(R.id.imgv_fav);
        assertEquals(R.drawable.svg_ic_fav_stroke, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharesTheCodesImage() throws Exception {
        saveScanned("share me", 1000);
        openHistory();

        click(0, R.id.llyt_more_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.llyt_clickable_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
    }

    @Test
    public void deletesACodeOnlyOnceConfirmed() throws Exception {
        saveScanned("keep me", 1000);
        // Saved last at 2000, this row is newest and sits at position 0, which the clicks below
        // target.
        BarcodeEntity doomed = saveScanned("delete me", 2000);
        openHistory();

        click(0, R.id.llyt_more_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.llyt_clickable_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete this code?", ((TextView) confirm.findViewById(R.id.txtv_message_content)).getText().toString());
        confirm.findViewById(R.id.bttn_cancel).performClick();
        // Cancelling leaves both rows in the adapter.
        assertEquals(2, history.adapter.getItemCount());

        click(0, R.id.llyt_more_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.llyt_clickable_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttn_delete).performClick();
        // Confirming deletes from the database and from the list at once; the reload that follows,
        // after settle, agrees.
        assertNull(RoomDatabase.getBarcodeDAO().getBarcodeEntityById(doomed.id));
        assertEquals(List.of("keep me"), titles());
        settle();
        assertEquals(List.of("keep me"), titles());
    }

    @Test
    public void deletesTheSelectedCodes() throws Exception {
        saveScanned("first", 1000);
        saveScanned("second", 2000);
        openHistory();
        View root = history.getView();

        // A long press enters selection mode with that row already selected, which shows the
        // selection bar.
        row(0).itemView.findViewById(R.id.llyt_new_click_area).performLongClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llyt_selected_detail).getVisibility());
        assertEquals("1 selected", history.selectedNumber.getText().toString());
        root.findViewById(R.id.llyt_select_all_item).performClick();
        // The second select-all clears what the first selected. Delete then has nothing to act on
        // and shows a toast instead of a dialog.
        root.findViewById(R.id.llyt_select_all_item).performClick();
        root.findViewById(R.id.txtv_delete_selected).performClick();
        assertEquals("Select the codes to delete first", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.llyt_select_all_item).performClick();
        assertEquals("2 selected", history.selectedNumber.getText().toString());
        root.findViewById(R.id.txtv_delete_selected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttn_delete).performClick();
        settle();
        // No scanned code is left in the database, the selection bar hides, and the empty view
        // shows.
        assertFalse(RoomDatabase.getBarcodeDAO().isScannedBarcodeExist());
        assertEquals(View.GONE, root.findViewById(R.id.llyt_selected_detail).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.sclv_empty).getVisibility());
    }

    @Test
    public void emptyHistoryScanNowGoesToTheScanTab() throws Exception {
        // Tab id 1 opens the app on the history page.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intent_main_default_tab_id", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        history = main.getPagerAdapter().getHistoryFragment();
        RecyclerViewHistoryAdapter loaded = history.adapter;
        assertNotNull(loaded);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        // The adapter created before the load is kept, not replaced, once the empty load finishes.
        assertSame(loaded, history.adapter);
        assertEquals(View.VISIBLE, history.getView().findViewById(R.id.sclv_empty).getVisibility());
        assertEquals("Scan now", history.scanLabel.getText().toString());

        history.getView().findViewById(R.id.llyt_open_scan_fragment).performClick();
        // The empty view's scan control switches the pager to page 0.
        assertEquals(0, main.viewPager.getCurrentItem());
    }
}
