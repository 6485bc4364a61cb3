/*
 * Exercises the QR design editor screen under Robolectric with native graphics, reading results
 * straight from its fields: barcodeEntity, previewBitmap, the option tables and the dialogs. Each
 * test opens the editor with a code from created or scanned and presses items through click, which
 * lets every click through and then drains the main looper. It then checks the entity's design
 * fields, that the preview was rendered again, and that the preview still decodes to URL. The
 * purchase setting and the database are static state shared across tests, so tearDown resets both
 * after each one. Started screens and sent broadcasts are read back from Robolectric's shadows.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.HistoryDatabaseTest;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.activities.PremiumActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.barcode.BarcodeGenerator;
import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignEditorTest {
    /**
     * The content of every code under test, so each render can be decoded and compared with it.
     */
    private static final String URL = "https://example.com/design";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // The purchase is stored for the whole app, so it is set back to unpaid before the next
        // test runs.
        AppSettings.setProPurchased(app, false);
        // Closed through the history test's helper so the next test does not work on this test's
        // rows.
        HistoryDatabaseTest.closeDatabase();
    }

    private static QrCodeEditDesignActivity open(Intent intent) {
        return Robolectric.buildActivity(QrCodeEditDesignActivity.class, intent).setup().get();
    }

    private QrCodeEditDesignActivity open(BarcodeEntity code) {
        // Passed under the same extra key that result screens read back as a serializable code.
        return open(new Intent(app, QrCodeEditDesignActivity.class).putExtra("intent_extras_base_qr_code", code));
    }

    private static void click(View view) {
        // Moving the last click time far into the past lets this click through, however soon it
        // follows the previous one.
        AppUtils.lastClickTime = -1000000;
        view.performClick();
        // Draining the looper runs what the click posted, such as showing a dialog or rendering
        // the preview again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(Bitmap image) {
        // a copy: decoding recycles the image it is given
        return BarcodeUtils.decodeBarcode(image.copy(image.getConfig(), false)).rawData;
    }

    private static BarcodeEntity created() {
        // A code built the way the create flow builds one: URL content, type QR_URL, format id 11,
        // no fourth argument.
        return BarcodeUtils.createEntity(URL, "QR_URL", 11, null);
    }

    private static BarcodeEntity scanned() {
        // A row shaped like a scan, with a fixed id and an image made by the generator. Unlike
        // created, it does not go through createEntity.
        BarcodeEntity code = new BarcodeEntity();
        code.id = "scan-1";
        code.rawData = URL;
        code.qrCodeType = "QR_URL";
        code.barcodeFormat = 11;
        code.imageBytesArray = BitmapUtils.toByteArray(BarcodeGenerator.getInstance().setContent(URL).createBarcodeBitmap(11));
        return code;
    }

    private Intent lastChange() {
        // The most recent broadcast the app sent; this fails if nothing was sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private static String nextScreen(Activity activity) {
        // getNextStartedActivity also removes the intent from the queue, so repeated calls each
        // see a new screen.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void presetSetsEveryDesignField() {
        QrCodeEditDesignActivity editor = open(created());
        Bitmap before = editor.previewBitmap;
        View cell = editor.presetTable.getTableItems().get(1);
        // the icon sizes itself from its cell
        assertTrue(cell.findViewById(R.id.imgv_qrcode_design).getWidth() > cell.getWidth() / 2);
        // One preset click sets body, marker, logo and colours together, as the following asserts
        // show.
        click(cell);
        BarcodeEntity code = editor.barcodeEntity;
        assertEquals(1, code.qrDesignBodyId);
        assertEquals(4, code.qrDesignMarkerId);
        assertEquals(2, code.qrDesignLogoId);
        assertEquals("#4676ED", code.qrDesignBodyColor);
        assertEquals("#FFFFFF", code.qrDesignBgColor);
        // sameAs compares pixels, so a changed preview proves a new render and not only a new
        // field value.
        assertFalse(before.sameAs(editor.previewBitmap));
        assertEquals(URL, read(editor.previewBitmap));
    }

    @Test
    public void eachColourComesFromTheColourDialogAndResets() {
        QrCodeEditDesignActivity editor = open(created());
        // cancelled: nothing changes
        String background = editor.barcodeEntity.qrDesignBgColor;
        // Each colour slot opens its own dialog fragment, tagged "dialogTagColor_" plus the slot
        // index.
        click(editor.colorsPickerTable.getTableItems().get(0));
        click(((AlertDialog) ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialogTagColor_0")).getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(background, editor.barcodeEntity.qrDesignBgColor);
        // A cancelled dialog leaves the change flag unset, so leaving the screen would not ask to
        // save.
        assertFalse(editor.hasChanges);

        // Swatches are found by content description "#RRGGBB". For example, 0xFF06607C masked with
        // 0xFFFFFF gives 0x06607C, formatted as "#06607C".
        int[] picked = {0xFFE0E0E0, 0xFF06607C, 0xFFD32F2F, 0xFF110128};
        for (int slot = 0; slot < 4; slot++) {
            click(editor.colorsPickerTable.getTableItems().get(slot));
            DialogFragment fragment = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialogTagColor_" + slot);
            AlertDialog dialog = (AlertDialog) fragment.getDialog();
            ArrayList<View> swatch = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(swatch, String.format("#%06X", 0xFFFFFF & picked[slot]), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            // The first matching swatch is clicked; the test fails if the palette has none with
            // that colour.
            click(swatch.get(0));
            click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        // The asserts give the slot order: 0 background, 1 body, 2 eye ball, 3 eye frame.
        BarcodeEntity code = editor.barcodeEntity;
        assertEquals("#E0E0E0", code.qrDesignBgColor);
        assertEquals("#06607C", code.qrDesignBodyColor);
        assertEquals("#D32F2F", code.qrDesignEyeBallColor);
        assertEquals("#110128", code.qrDesignEyeFrameColor);
        for (int slot = 0; slot < 4; slot++) {
            // Each slot's circle must show its picked colour as a full-alpha ARGB value.
            GradientDrawable circle = (GradientDrawable) editor.colorsPickerTable.getTableItems().get(slot).findViewById(R.id.circle_color_state).getBackground();
            assertEquals(picked[slot], circle.getColor().getDefaultColor());
        }
        // The corner pixel carries the background colour, so it shows the first slot reached the
        // render.
        assertEquals(picked[0], editor.previewBitmap.getPixel(0, 0));
        assertEquals(URL, read(editor.previewBitmap));

        // The reset changes the same entity object held in code, so the old reference shows the
        // defaults.
        click(editor.colorsPickerTable.resetButton);
        assertEquals("#FFFFFF", code.qrDesignBgColor);
        assertEquals("#000000", code.qrDesignBodyColor);
        assertEquals("#000000", code.qrDesignEyeBallColor);
        assertEquals("#000000", code.qrDesignEyeFrameColor);
        assertEquals(0xFFFFFFFF, editor.previewBitmap.getPixel(0, 0));
    }

    @Test
    public void bodyMarkerAndLogoEachRenderAgain() {
        QrCodeEditDesignActivity editor = open(created());
        Bitmap before = editor.previewBitmap;
        click(editor.bodyShapeTable.getTableItems().get(2));
        assertEquals(2, editor.barcodeEntity.qrDesignBodyId);
        // The assignment inside sameAs compares against the old render first, then moves on, so
        // each step is checked against the one before it.
        assertFalse(before.sameAs(before = editor.previewBitmap));
        click(editor.markerTable.getTableItems().get(1));
        assertEquals(1, editor.barcodeEntity.qrDesignMarkerId);
        assertFalse(before.sameAs(before = editor.previewBitmap));
        click(editor.logoTable.getTableItems().get(3));
        assertEquals(3, editor.barcodeEntity.qrDesignLogoId);
        assertFalse(before.sameAs(editor.previewBitmap));
        assertEquals(URL, read(editor.previewBitmap));
    }

    @Test
    public void proItemsOpenThePremiumScreenWhileUnpaid() {
        QrCodeEditDesignActivity editor = open(created());
        // One paid item from each table, plus the logo table's add button.
        View[] proItems = {editor.presetTable.getTableItems().get(3), editor.bodyShapeTable.getTableItems().get(3),
                editor.markerTable.getTableItems().get(2), editor.logoTable.getTableItems().get(11), editor.logoTable.addButton};
        for (View item : proItems) {
            click(item);
            // nextScreen removes each intent, so every item must open the premium screen on its
            // own.
            assertEquals(PremiumActivity.class.getName(), nextScreen(editor));
        }
        // Ids still 0 show the paid body and marker were not applied while unpaid.
        assertEquals(0, editor.barcodeEntity.qrDesignBodyId);
        assertEquals(0, editor.barcodeEntity.qrDesignMarkerId);

        // A fresh editor is opened after buying, so the paid state is in place from the start.
        AppSettings.setProPurchased(app, true);
        editor = open(created());
        click(editor.bodyShapeTable.getTableItems().get(3));
        assertEquals(3, editor.barcodeEntity.qrDesignBodyId);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void customLogoFromTheGalleryIsStoredAndDeleted() throws Exception {
        AppSettings.setProPurchased(app, true);
        QrCodeEditDesignActivity editor = open(created());
        click(editor.logoTable.addButton);
        // The add button starts a chooser, which carries the GET_CONTENT request in EXTRA_INTENT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Bitmap logo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF2196F3);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The content resolver will return these PNG bytes for the Uri, standing for a gallery
        // picture.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(BitmapUtils.toByteArray(logo)));
        // The chooser's result is delivered as if the picture had been picked.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(1, RoomDatabase.getLogoDAO().getAllLogo().size());

        // the screen starts again, the new logo chosen
        QrCodeEditDesignActivity restarted = open(shadowOf(editor).getNextStartedActivity());
        // The first custom logo is selected under id 1000.
        assertEquals(1000, restarted.barcodeEntity.qrDesignLogoId);
        assertEquals(1, restarted.logoTable.getTableCustomItems().size());
        assertEquals(URL, read(restarted.previewBitmap));

        click(restarted.logoTable.deleteButton);
        click(restarted.deleteLogosDialog.findViewById(R.id.bttn_ok));
        assertTrue(RoomDatabase.getLogoDAO().getAllLogo().isEmpty());
        // With no custom logos left, the restarted table holds null, not an empty list.
        assertNull(open(shadowOf(restarted).getNextStartedActivity()).logoTable.getTableCustomItems());
    }

    @Test
    public void unreadablePictureAddsNoLogo() {
        AppSettings.setProPurchased(app, true);
        QrCodeEditDesignActivity editor = open(created());
        click(editor.logoTable.addButton);
        // No stream is registered for this Uri, so reading it fails.
        Uri missing = Uri.parse("content://media/external/images/media/8");
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(missing));
        assertTrue(RoomDatabase.getLogoDAO().getAllLogo().isEmpty());
        assertEquals(app.getString(R.string.new_txtid_failed_to_fetch_image), ShadowToast.getTextOfLatestToast());
        // A failed read stores nothing, shows a toast and does not restart the screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void noteKeepsEightyCharactersAndCountsThem() {
        QrCodeEditDesignActivity editor = open(created());
        // The toggle shows the text box; the note is only kept while it is on.
        click(editor.findViewById(R.id.toggle_show_add_text));
        TextView box = editor.findViewById(R.id.edtbox_add_text);
        TextView counter = editor.findViewById(R.id.txtv_add_text_remain);
        TextView shown = editor.findViewById(R.id.txtv_notes);
        box.setText("Front door");
        // Remaining over limit: "Front door" has 10 characters, so 80 - 10 = 70.
        assertEquals("70/80", counter.getText().toString());
        assertEquals("Front door", editor.barcodeEntity.stringNotes);
        assertEquals("Front door", shown.getText().toString());

        // A string of 100 'x' characters, made from 100 zero chars; only 80 are kept, leaving
        // 0/80.
        box.setText(new String(new char[100]).replace('\0', 'x'));
        assertEquals(80, editor.barcodeEntity.stringNotes.length());
        assertEquals("0/80", counter.getText().toString());

        // Turning the toggle off clears the note and hides the text shown under the code.
        click(editor.findViewById(R.id.toggle_show_add_text));
        assertEquals("", editor.barcodeEntity.stringNotes);
        assertEquals(View.GONE, shown.getVisibility());
    }

    @Test
    public void withNoCodeHelloWorldIsShownAndZooms() {
        // No code extra, so the editor falls back to its own sample content.
        QrCodeEditDesignActivity editor = open(new Intent(app, QrCodeEditDesignActivity.class));
        assertEquals("Hello world", read(editor.previewBitmap));
        // Clicking the preview opens a zoom dialog holding the image.
        click(editor.findViewById(R.id.llyt_qrcode_preview));
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(((ImageView) zoom.findViewById(R.id.photov_zoomable_imageview)).getDrawable() != null);
    }

    @Test
    public void savingAScannedCodeInsertsItsDesignedCopyThenUpdatesIt() {
        BarcodeEntity scan = scanned();
        // The scan is stored first, so the editor starts from an existing row.
        RoomDatabase.getBarcodeDAO().insertBarcode(scan);
        QrCodeEditDesignActivity editor = open(scan);
        click(editor.bodyShapeTable.getTableItems().get(1));
        click(editor.findViewById(R.id.bttn_done));

        BarcodeEntity saved = RoomDatabase.getBarcodeDAO().getBarcodeEntityById(editor.barcodeEntity.id);
        // Saving a scanned code inserts a new row with a new id, marked as created, with the
        // designed image that still decodes.
        assertNotEquals(scan.id, saved.id);
        assertEquals(1, saved.sourceCreated);
        assertEquals(1, saved.qrDesignBodyId);
        assertEquals(URL, read(BitmapUtils.decodeBytes(saved.imageBytesArray)));
        assertEquals("INSERT_DATA", lastChange().getStringExtra(BroadcastUtils.EXTRA_CODE));
        assertEquals(saved.id, lastChange().getStringExtra(BroadcastUtils.EXTRA_ID));
        // After saving, the editor opens the info screen and returns RESULT_OK.
        assertEquals(BarcodeAdvancedInfoActivity.class.getName(), nextScreen(editor));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Opened with the saved copy, the same done button now updates that row and sends
        // UPDATE_DATA.
        editor = open(saved);
        click(editor.markerTable.getTableItems().get(1));
        click(editor.findViewById(R.id.bttn_done));
        assertEquals(1, RoomDatabase.getBarcodeDAO().getBarcodeEntityById(saved.id).qrDesignMarkerId);
        assertEquals("UPDATE_DATA", lastChange().getStringExtra(BroadcastUtils.EXTRA_CODE));
    }

    @Test
    public void leavingAfterAChangeAsksToSaveOrDiscard() {
        QrCodeEditDesignActivity editor = open(created());
        editor.onBackPressed();
        // With nothing changed, back finishes at once.
        assertTrue(editor.isFinishing());

        editor = open(created());
        click(editor.markerTable.getTableItems().get(1));
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        // Cancel in the save dialog discards the change: the screen finishes and no row is stored.
        click(editor.saveChangesDialog.findViewById(R.id.bttn_cancel));
        assertTrue(editor.isFinishing());
        assertNull(RoomDatabase.getBarcodeDAO().getBarcodeEntityById(editor.barcodeEntity.id));

        editor = open(created());
        click(editor.markerTable.getTableItems().get(1));
        editor.onBackPressed();
        // OK in the save dialog stores the row with the changed marker.
        click(editor.saveChangesDialog.findViewById(R.id.bttn_ok));
        assertEquals(1, RoomDatabase.getBarcodeDAO().getBarcodeEntityById(editor.barcodeEntity.id).qrDesignMarkerId);
    }
}
