/*
 * Robolectric tests drive BarcodeAdvancedInfoActivity through its bar buttons and menu dialog.
 * They check the effects in the Room database, in started intents, in shown dialogs and in a
 * shadowed print service. saved() stores a code so that the favourite and delete actions have a
 * row to change. menu() opens the menu dialog, and open, tap and text come from InfoScreensTest.
 * The last two tests start the screen from a shared vCard file or shared text instead of a stored
 * code.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes;

import static com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.InfoScreensTest.open;
import static com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.InfoScreensTest.tap;
import static com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.InfoScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.TextView;

import ads.InterstitialManager;
import app.barcode.BarcodeUtils;
import app.ratedialog.RateMeStarDialog;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrTextActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.QrCodeEditDesignActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The result screen's bar and menu: favourite, delete, edit, print; and leaving the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = InfoMenuTest.ShadowPrintManager.class)
public class InfoMenuTest {

    /** The printing service: the jobs handed to it. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * This field is static and outlives a single test. The print test sets it to null first so
         * that the value it checks comes from its own tap.
         */
        static String lastJob;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            lastJob = printJobName;
            return null;
        }
    }

    /**
     * The entity is inserted before the screen opens. The tests then read the row back by
     * entity.id to see what favouriting or deleting did.
     */
    static BarcodeEntity saved(String raw, String type) {
        BarcodeEntity entity = BarcodeUtils.createEntity(raw, type, 11, null);
        RoomDatabase.getBarcodeDAO().insertBarcode(entity);
        return entity;
    }

    /**
     * tap() resets the click guard and idles the looper, so the menu dialog is showing when this
     * returns. Each call opens a fresh dialog, which the delete test relies on when it opens the
     * menu a second time.
     */
    static Dialog menu(BarcodeAdvancedInfoActivity activity) {
        tap(activity, R.id.llyt_img_menu);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void favouriteIsStoredAndShown() {
        BarcodeEntity entity = saved("hello", "QR_TEXT");
        BarcodeAdvancedInfoActivity activity = open(entity);
        // The bar's add button sets the stored flag and swaps itself for the remove button.
        tap(activity, R.id.imgv_add_favorite);
        assertTrue(RoomDatabase.getBarcodeDAO().getBarcodeEntityById(entity.id).isFavorite);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgv_remove_favorite).getVisibility());

        // The menu is opened after favouriting, so its entry must read "unfavorite". Clicking that
        // entry clears the flag and brings the add button back.
        Dialog menu = menu(activity);
        assertEquals(activity.getString(R.string.txtid_unfavorite), ((TextView) menu.findViewById(R.id.txtv_menu_fav)).getText().toString());
        menu.findViewById(R.id.layout_menu_favorites).performClick();
        assertFalse(RoomDatabase.getBarcodeDAO().getBarcodeEntityById(entity.id).isFavorite);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgv_add_favorite).getVisibility());
    }

    @Test
    public void deleteAfterConfirmRemovesTheCodeAndLeaves() {
        BarcodeEntity entity = saved("hello", "QR_TEXT");
        BarcodeAdvancedInfoActivity activity = open(entity);
        // The first confirmation is cancelled, which must leave the row in place. The second is
        // confirmed with the delete button, which removes the row and finishes the screen.
        menu(activity).findViewById(R.id.layout_menu_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bttn_cancel).performClick();
        assertTrue(RoomDatabase.getBarcodeDAO().getBarcodeEntityById(entity.id) != null);

        menu(activity).findViewById(R.id.layout_menu_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttn_delete).performClick();
        assertNull(RoomDatabase.getBarcodeDAO().getBarcodeEntityById(entity.id));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editContentAndDesignOpenTheirScreens() {
        BarcodeAdvancedInfoActivity activity = open(saved("hello", "QR_TEXT"));
        tap(activity, R.id.imgv_edit_content);
        // getNextStartedActivity pops intents in order. The design intent read below is therefore
        // the one started by the menu entry, not the edit intent.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateQrTextActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the whole entity as a serializable extra under the same key the info
        // screen is opened with.
        assertEquals("hello", ((BarcodeEntity) edit.getSerializableExtra("intent_extras_base_qr_code")).rawData);

        menu(activity).findViewById(R.id.layout_menu_edit_design).performClick();
        Intent design = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrCodeEditDesignActivity.class.getName(), design.getComponent().getClassName());
    }

    @Test
    public void printHandsTheCodeToThePrintService() {
        ShadowPrintManager.lastJob = null;
        // The telephone type is used because its screen shows the print button, as
        // phoneAndSmsActionsDialAndText checks.
        BarcodeAdvancedInfoActivity activity = open(BarcodeUtils.buildTelUri("+15550100", ""), "QR_TELEPHONE");
        tap(activity, R.id.llyt_clickable_print);
        assertEquals("Print Bitmap", ShadowPrintManager.lastJob);
    }

    /** The first scanned code's screen asks for a rating when left; a created code's shows the ad. */
    @Test
    public void leavingAsksForARatingOrShowsTheInterstitial() {
        BarcodeEntity scanned = BarcodeUtils.createEntity("hello", "QR_TEXT", 11, null);
        // A sourceCreated of 0 makes the title read "scanned". open(raw, type) below leaves the
        // default, and its title reads "created".
        scanned.sourceCreated = 0;
        BarcodeAdvancedInfoActivity first = open(scanned);
        assertEquals(first.getString(R.string.txtid_scanned), text(first, R.id.txtv_title));
        // Pressing back here shows the rating dialog and keeps the screen open.
        first.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateMeStarDialog);
        assertFalse(first.isFinishing());

        // The ad call runs and its posted work is idled before interstitialAdInside4 is read. The
        // request time checked after back therefore belongs to the object held at that point.
        MyApplication.getInstance().showInterstitialAd(false);
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialManager ad = MyApplication.getInstance().interstitialAdInside4;
        BarcodeAdvancedInfoActivity created = open("hello", "QR_TEXT");
        created.onBackPressed();
        // A request time above zero shows that an ad request was made when the created code's
        // screen was left.
        assertTrue(ad.getLastRequestTime(false) > 0);
        assertTrue(created.isFinishing());
    }

    /** A contact shared into the app as a vCard opens with each field in its place. */
    @Test
    public void sharedVCardOpensAsAContact() throws Exception {
        // The vCard is written in version 2.1 with CRLF line ends. N lists the family name first,
        // yet the screen must show the given name first. The phone number's spaces must disappear,
        // and the street address is the third ADR component.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ann.vcf");
        Files.write(file.toPath(), ("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lee;Ann;;;\r\nTEL;CELL:+1 555 0100\r\n"
                + "EMAIL;INTERNET:ann@example.com\r\nORG:Acme\r\nTITLE:Boss\r\nADR;HOME:;;1 Main St;;;;\r\nEND:VCARD\r\n")
                .getBytes(StandardCharsets.UTF_8));
        // No entity extra is set, so the screen has to build the code from the file behind
        // EXTRA_STREAM.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setClass(RuntimeEnvironment.getApplication(), BarcodeAdvancedInfoActivity.class);
        BarcodeAdvancedInfoActivity activity = Robolectric.buildActivity(BarcodeAdvancedInfoActivity.class, intent).setup().get();
        // The looper is idled after setup so that any work the screen posted while reading the
        // file has run before the fields are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann Lee", text(activity, R.id.txtv_contact_full_name));
        assertEquals("Acme", text(activity, R.id.txtv_contact_company));
        assertEquals("Boss", text(activity, R.id.txtv_contact_job));
        assertEquals("+15550100", text(activity, R.id.txtv_contact_phone));
        assertEquals("ann@example.com", text(activity, R.id.txtv_contact_email));
        assertEquals("1 Main St", text(activity, R.id.txtv_contact_address));
    }

    /** Shared text that makes no code leaves the screen in its error state, with back working. */
    @Test
    public void sharedTextThatMakesNoCodeShowsTheError() {
        // The shared text is a single space. It yields no code, so the screen shows the error
        // toast and hides the menu, while the back button still finishes the activity.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " ");
        intent.setClass(RuntimeEnvironment.getApplication(), BarcodeAdvancedInfoActivity.class);
        BarcodeAdvancedInfoActivity activity = Robolectric.buildActivity(BarcodeAdvancedInfoActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.new_txtid_unable_to_create_qrcode), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.llyt_img_menu).getVisibility());
        tap(activity, R.id.llyt_img_back);
        assertTrue(activity.isFinishing());
    }
}
