/*
 * Runs the scan tab of MainActivity end to end under Robolectric. The camera is fed the picture
 * file named by the camera.frame system property, and gallery picks and share intents hand over
 * image files; each is a PNG written into a temporary folder, usually of a QR code made by
 * BarcodeGenerator. Camera binding and decoding run off the main thread, so settle and nextScreen
 * loop, advancing the main looper in simulated time and sleeping briefly in real time, until a
 * condition holds or the expected screen starts. Results are checked in the intent that opens
 * BarcodeAdvancedInfoActivity, in the Room database and in the scan tab's own fields. State that
 * outlives a test (the frame property, owned purchases, cached AppSettings, the click guard and
 * stored barcodes) is reset before and after each one.
 */
package app.scannerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.TorchState;

import app.barcode.BarcodeGenerator;
import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.GenericPrefs;
import app.ratedialog.RateMeStarDialog;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.Const;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.activities.PremiumActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes.RecentScannedActivity;
import com.android.billingclient.api.BillingClient;

import billing.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTabTest {
    /**
     * Class name of the result screen, matched by nextScreen against the started component.
     */
    private static final String RESULT = BarcodeAdvancedInfoActivity.class.getName();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    @After
    public void reset() {
        System.clearProperty("camera.frame");
        // With no arguments nothing counts as owned; tests needing premium pass
        // AdManager.PRO_PURCHASE.
        BillingClient.setOwnedForTest();
        // Nulling the cached options makes the next read go to the current preferences.
        AppSettings.proPurchased = null;
        AppSettings.batchMode = null;
        AppSettings.duplicateBarcodes = null;
        // taps of the test before are not double taps
        AppUtils.lastClickTime = 0;
        // the database outlives each test's application
        RoomDatabase.getBarcodeDAO().clearAllScannedBarcode();
    }

    /** A started main screen whose scan tab has bound the camera. */
    private static ActivityController<MainActivity> cameraOn() throws InterruptedException {
        // The permission is granted before setup so the tab can bind the camera when it first
        // resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Returns only once the camera controller has a bound camera.
        settle(() -> scanTab().cameraController.boundCamera != null);
        return main;
    }

    private static ScanBarcodeCameraXFragment scanTab() {
        return ScanBarcodeCameraXFragment.getActiveInstance();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 50 ms simulated and 10 ms real time, so background threads get at
        // least five real seconds; the final assertion fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The first pointer stays at the origin and the second is placed spread pixels along x, so the
     * distance between fingers equals spread.
     */
    private static MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = spread;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A PNG of the bitmap. */
    private File picture(Bitmap bitmap) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoder sees the generated pixels exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A PNG of a QR code holding the text. */
    private File qrPicture(String text) throws Exception {
        return picture(BarcodeGenerator.getInstance().setContent(text).createBarcodeBitmap(11));
    }

    /** Runs the main looper and the camera and decoder threads until a screen (class or action) starts. */
    private static Intent nextScreen(Activity activity, String screen) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(activity).getNextStartedActivity();
            // A started intent matches by action, as for opening a link, or by component class
            // name; an intent without a component can match only by action.
            if (started != null && (screen.equals(started.getAction())
                    || started.getComponent() != null && screen.equals(started.getComponent().getClassName()))) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(screen + " did not open");
    }

    private static void assertSavedAndShown(Intent result, String text) {
        // The shown entity must carry the text and the scanned flag, and a row with its id must
        // hold the same text.
        BarcodeEntity shown = (BarcodeEntity) result.getSerializableExtra("intent_extras_base_qr_code");
        assertEquals(text, shown.rawData);
        assertTrue(result.getBooleanExtra("intent_extras_scanned", false));
        assertEquals(text, RoomDatabase.getBarcodeDAO().getBarcodeEntityById(shown.id).rawData);
    }

    @Test
    public void cameraFrameIsSavedAndOpensItsResult() throws Exception {
        System.setProperty("camera.frame", qrPicture("Hello from the camera").getPath());
        MainActivity activity = cameraOn().get();

        assertSavedAndShown(nextScreen(activity, RESULT), "Hello from the camera");
    }

    @Test
    public void pickedImageIsSavedAndOpensItsResult() throws Exception {
        // the camera prompt was answered before, so the gallery's result is the only one due
        AppSettings.setCameraPermission(RuntimeEnvironment.getApplication(), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The gallery button starts a picker, and receiveResult answers it with the QR picture's
        // Uri as if the user had chosen it.
        activity.findViewById(R.id.imgv_scan_gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("Picked code"))));

        assertSavedAndShown(nextScreen(activity, RESULT), "Picked code");
    }

    @Test
    public void sharedImageIsSavedAndOpensItsResult() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(qrPicture("Shared code")));
        // Launching the main screen with ACTION_SEND and an image stream decodes that image
        // without the camera.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();

        assertSavedAndShown(nextScreen(activity, RESULT), "Shared code");
    }

    @Test
    public void thumbsUpAfterAScanOpensTheRatePrompt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the remote switch for the thumbs-up, read once the start-up fetch has written it
        GenericPrefs.putBooleanPref("IS_SHOW_THUMB_UP", true);
        MainActivity activity = main.get();
        View thumbsUp = activity.findViewById(R.id.llyt_thumbs_up);
        // newIntent delivers the share to the running activity after the preference is set, so the
        // scan that follows sees it.
        main.newIntent(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(qrPicture("Rate after this"))));
        nextScreen(activity, RESULT);

        // After the result opens, the thumbs-up is shown, and tapping it shows the star rating
        // dialog.
        assertEquals(View.VISIBLE, thumbsUp.getVisibility());
        thumbsUp.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateMeStarDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void torchZoomAndSwitchCameraReachTheCamera() throws Exception {
        // A front camera is declared so the switch button has a camera to move to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        cameraOn();
        ScanBarcodeCameraXFragment scan = scanTab();
        View root = scan.getView();
        CameraInfo back = scan.cameraController.boundCamera.getCameraInfo();

        // Torch and one zoom step: the back camera's torch turns on, flashState follows, and
        // linear zoom reaches 0.125.
        root.findViewById(R.id.flyt_toggle_flash_light).performClick();
        root.findViewById(R.id.clyt_increase_zoom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TorchState.ON, (int) back.getTorchState().getValue());
        assertEquals(Const.FlashToggleState.ON, scan.flashState);
        assertEquals(0.125f, back.getZoomState().getValue().getLinearZoom(), 0.001f);

        // a second finger goes down 300 px away, then the fingers close in: zoom out one step
        scan.handleTouch(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300));
        scan.handleTouch(twoFingers(MotionEvent.ACTION_MOVE, 200));
        assertEquals(47, scan.zoomSeekBar.getProgress());

        // the front camera has no flash
        root.findViewById(R.id.imgv_switch_camera).performClick();
        // Waits until the bound camera's info differs from the back camera's; switching disables
        // the flash button and resets zoom to 0.
        settle(() -> scan.cameraController.boundCamera.getCameraInfo() != back);
        assertEquals(Const.FlashToggleState.DISABLE, scan.flashState);
        assertEquals(0, scan.zoomSeekBar.getProgress());
    }

    @Test
    public void codeInHistoryIsNotSavedAgainWhileDuplicatesAreOff() throws Exception {
        // Duplicate handling is a premium option, so a purchase is owned before turning duplicates
        // off.
        BillingClient.setOwnedForTest(AdManager.PRO_PURCHASE);
        AppSettings.setDuplicateBarcodesToggle(RuntimeEnvironment.getApplication(), false);
        BarcodeEntity before = BarcodeUtils.createEntity("Seen before", "QR_TEXT", 11, null);
        before.sourceCreated = 0;
        // The same text is already in history before the camera starts.
        RoomDatabase.getBarcodeDAO().insertBarcode(before);
        System.setProperty("camera.frame", qrPicture("Seen before").getPath());

        cameraOn();
        ScanBarcodeCameraXFragment scan = scanTab();
        // Instead of saving, the notifier reports a duplicate and offers an add button, so the
        // table keeps its single row.
        settle(() -> scan.scanNotifierLayout.getVisibility() == View.VISIBLE);
        assertTrue(scan.scanNotifierText.getText().toString().startsWith("Duplicated"));
        assertEquals(View.VISIBLE, scan.scanNotifierAddButton.getVisibility());
        assertEquals(1, RoomDatabase.getBarcodeDAO().getAllScannedBarcode().size());
    }

    @Test
    public void batchModeStaysLockedWithoutPremium() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a purchase the batch button opens PremiumActivity and batch mode stays off.
        activity.findViewById(R.id.flyt_batch_mode).performClick();

        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppSettings.isBatchMode(activity));
    }

    @Test
    public void imageWithoutACodeSavesNothing() throws Exception {
        // A blank transparent image holds no code: a toast says so and nothing is stored.
        File blank = picture(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(blank));
        Robolectric.buildActivity(MainActivity.class, share).setup();

        settle(() -> "No code found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RoomDatabase.getBarcodeDAO().getAllScannedBarcode().isEmpty());
    }

    @Test
    public void batchModeKeepsScanningAndListsTheCodes() throws Exception {
        BillingClient.setOwnedForTest(AdManager.PRO_PURCHASE);
        // Batch mode keeps scanning after a find, so pointing camera.frame at a second picture
        // yields a second code.
        AppSettings.setBatchMode(RuntimeEnvironment.getApplication(), true);
        System.setProperty("camera.frame", qrPicture("Batch one").getPath());
        MainActivity activity = cameraOn().get();
        ScanBarcodeCameraXFragment scan = scanTab();
        settle(() -> scan.scanSession.getScannedBarcodes().size() == 1);
        System.setProperty("camera.frame", qrPicture("Batch two").getPath());
        settle(() -> scan.scanSession.getScannedBarcodes().size() == 2);

        // The notifier count and the database both show two codes; tapping the notifier opens the
        // recent list with that count as an extra.
        assertEquals("2", scan.scanNotifierCount.getText().toString());
        assertEquals(2, RoomDatabase.getBarcodeDAO().getAllScannedBarcode().size());
        scan.scanNotifierLayout.performClick();
        Intent recent = nextScreen(activity, RecentScannedActivity.class.getName());
        assertEquals(2, recent.getExtras().get("intent_extras_number_recent_scanned"));
        // a frame still being decoded as the list opens is not saved again
        scan.scanSession.onBarcodeFound(BarcodeUtils.createEntity("Batch two", "QR_TEXT", 11, null), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, RoomDatabase.getBarcodeDAO().getAllScannedBarcode().size());
    }

    @Test
    public void webLinkOpensAtOnceAndItsResultOnReturn() throws Exception {
        // With auto-open and auto-copy on, a scanned link starts ACTION_VIEW before any result
        // screen.
        AppSettings.setAutoOpenUrls(RuntimeEnvironment.getApplication(), true);
        AppSettings.setAutoCopyToClipboard(RuntimeEnvironment.getApplication(), true);
        System.setProperty("camera.frame", qrPicture("https://example.org/menu").getPath());
        ActivityController<MainActivity> main = cameraOn();

        assertEquals("https://example.org/menu", nextScreen(main.get(), Intent.ACTION_VIEW).getDataString());
        // back from the browser, with the camera pointed elsewhere
        System.clearProperty("camera.frame");
        // Pausing and resuming stands in for the return from the browser; only then does the
        // result screen open, and the clipboard holds the link.
        main.pause().resume();
        assertSavedAndShown(nextScreen(main.get(), RESULT), "https://example.org/menu");
        ClipboardManager clipboard = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/menu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void darkFramesBlinkTheFlashButton() throws Exception {
        // A black frame is dark for the light check and holds no code, so scanning continues while
        // the wait below polls the flash button.
        System.setProperty("camera.frame", picture(BitmapUtils.createColorBitmap(64, 64, Color.BLACK)).getPath());
        cameraOn();

        // every 86th frame is looked at for light; the button, off, blinks in the primary colour
        settle(() -> scanTab().flashState == Const.FlashToggleState.OFF && scanTab().flashIcon.getColorFilter() != null);
    }
}
