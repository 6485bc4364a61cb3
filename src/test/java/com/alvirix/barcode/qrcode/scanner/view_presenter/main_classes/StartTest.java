/*
 * Drives the app's entry points under Robolectric with native graphics, so views are measured and
 * drawn into real pixels. Each test starts an activity from an explicit intent with start. follow
 * then runs the main looper until the app queues its next activity, and launches it, so splash,
 * main and result screens are chained one hop at a time. The state these helpers share is the
 * application's queue of started intents, which nextStarted drains past entries without a
 * component. showScreen gathers the visible texts and saves the decor view as a PNG. Shared
 * content is written to the cache directory with file and passed in as a file Uri.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.view_presenter.activities.IntentReceiverActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.barcode.BarcodeGenerator;
import app.barcode.util.AppSettings;
import app.barcode.util.GenericPrefs;
import app.config.AnalyticsManager;

/**
 * The start: the launcher's intent to the main screen, its tabs, shares into the app, back and exit.
 * Its first test is the start command (README): it prints the screen that shows and saves its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Starts the activity an intent names, as Android would, and shows it. */
    static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so only explicit intents can be
        // started; an intent without a component, or a null intent, fails here with a
        // NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the activity visible, so its views are
        // attached and laid out before the checks.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Draining the main looper runs work posted during creation, so later assertions see
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity started in the app (the system's permission screen is passed over). */
    static Intent nextStarted() {
        Intent next;
        do {
            // Each call removes one intent from the queue. Entries with no component, such as
            // implicit system requests, are dropped. The loop stops at the first explicit intent,
            // or at null once the queue is empty.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Runs the main looper until an activity is started (at most a minute), then starts it. */
    static Activity follow() throws Exception {
        Intent next = nextStarted();
        // 240 rounds of 250 ms of simulated time make the minute in the comment above. The loop
        // ends at the first explicit intent; if none ever comes, start(null) fails the test.
        for (int i = 0; i < 240 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20); // work handed to background threads (image decoding) runs on the real clock
            next = nextStarted();
        }
        return start(next);
    }

    /**
     * Walks the tree depth-first in child order and collects the non-empty text of every TextView.
     * A view that is not shown, or has no on-screen rectangle, is skipped together with its whole
     * subtree.
     */
    static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Prints the activity, its selected tab and its visible texts, and saves its picture. */
    static List<String> showScreen(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(decor, texts);
        System.out.println("Screen: " + activity.getClass().getName());
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            List<String> tab = new ArrayList<>();
            // The selected tab's custom view is walked on its own so the printed line names the
            // chosen tab. A tab without a custom view gives null, which would fail in
            // visibleTexts.
            visibleTexts(main.tabLayout.getTabAt(main.getCurrentTabPosition()).getCustomView(), tab);
            System.out.println("Selected tab: " + main.getCurrentTabPosition() + " " + tab);
        }
        System.out.println("Visible texts: " + texts);
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        return texts;
    }

    /** The start command: the launcher's entry (the splash) hands over to the main screen, four tabs, scan first. */
    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher entry is looked up from the manifest through the package manager. The
        // intent is then made explicit with the first match, because start only loads a named
        // class. get(0) fails if the package has no launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo entry = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        start(launcher);

        // The launcher entry hands over to another activity, and follow waits for that hop and
        // starts the screen it names.
        Activity screen = follow();
        List<String> texts = showScreen(screen, new File("target/start-screen.png"));

        MainActivity main = (MainActivity) screen;
        assertEquals(4, main.tabLayout.getTabCount());
        assertEquals(0, main.getCurrentTabPosition());
        // containsAll checks presence only: texts may hold other strings, and order is not
        // checked.
        assertTrue(texts.containsAll(List.of("Scan", "History", "Create", "Settings")));
    }

    static Intent share(Class<?> to, String type) {
        // An explicit ACTION_SEND to the given class with a MIME type; callers add EXTRA_TEXT or
        // EXTRA_STREAM.
        return new Intent(RuntimeEnvironment.getApplication(), to).setAction(Intent.ACTION_SEND).setType(type);
    }

    static Uri file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    static BarcodeEntity shownCode(Activity result) {
        // The code handed to the result screen is compared with the stored row of the same id, so
        // the test proves it was saved and not only shown. A missing row fails with a
        // NullPointerException.
        BarcodeEntity code = (BarcodeEntity) result.getIntent().getSerializableExtra("intent_extras_base_qr_code");
        assertEquals(code.rawData, RoomDatabase.getBarcodeDAO().getBarcodeEntityById(code.id).rawData);
        return code;
    }

    /** The stored tab bar (top here) and the default-tab extra pick the bar and the first page. */
    @Test
    public void defaultTabExtraAndTopTabBar() throws Exception {
        // Written before the activity is created, so the stored choice is already in place when
        // the screen sets itself up.
        GenericPrefs.putBooleanPref("KEY_IS_NAV_BAR_TOP", true);
        MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("intent_main_default_tab_id", 2));

        assertEquals(2, main.getCurrentTabPosition());
        assertEquals(2, main.tabLayout.getSelectedTabPosition());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_tab_layout_top).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_tab_layout_bottom).getVisibility());
    }

    /** Shared text through the share target: a URL code is made, saved, and its result screen shows it. */
    @Test
    public void sharedTextReachesItsResult() throws Exception {
        start(share(IntentReceiverActivity.class, "text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.com/a"));
        // Two hops: the receiver opens one screen, and that screen opens the result. The first hop
        // is passed through unchecked.
        follow();
        Activity result = follow();

        BarcodeEntity code = shownCode(result);
        assertEquals("QR_URL", code.qrCodeType);
        assertEquals("https://example.com/a", code.rawData);
    }

    /** A vCard shared into the running main screen becomes a contact code in its fields' places. */
    @Test
    public void sharedVCardReachesItsResult() throws Exception {
        // The main screen is already running, so the share arrives through newIntent instead of a
        // fresh start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The full name "Ann Lee" is expected back as N:Lee;Ann, with family name first, so the
        // check proves the name was split into its parts.
        Uri vcf = file("ann.vcf", "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nTEL:+1 555 0100\r\nEMAIL:ann@example.com\r\nORG:Acme\r\nEND:VCARD\r\n"
                .getBytes(StandardCharsets.UTF_8));
        main.newIntent(share(MainActivity.class, "text/x-vcard").putExtra(Intent.EXTRA_STREAM, vcf));
        Activity result = follow();

        BarcodeEntity code = shownCode(result);
        assertEquals("QR_CONTACT", code.qrCodeType);
        assertTrue(code.rawData, code.rawData.contains("N:Lee;Ann") && code.rawData.contains("TEL:+1 555 0100")
                && code.rawData.contains("EMAIL:ann@example.com") && code.rawData.contains("ORG:Acme"));
    }

    /** A shared image goes to the scan tab, which reads the code in it and opens its result. */
    @Test
    public void sharedImageIsScannedOnTheScanTab() throws Exception {
        BarcodeGenerator generator = BarcodeGenerator.getInstance();
        generator.setContent("hello from an image");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real code image from the app's own generator, encoded as PNG bytes for the shared
        // stream.
        generator.createBarcodeBitmap(11).compress(Bitmap.CompressFormat.PNG, 100, png);
        start(share(IntentReceiverActivity.class, "image/png").putExtra(Intent.EXTRA_STREAM, file("code.png", png.toByteArray())));
        // The first hop must be the main screen (the cast fails otherwise). The second is the
        // result opened once the image is decoded, which needs the real-time sleeps in follow.
        MainActivity main = (MainActivity) follow();
        Activity result = follow();

        assertEquals(0, main.getCurrentTabPosition());
        assertEquals("hello from an image", shownCode(result).rawData);
    }

    /** Back on another tab goes to the scan tab (the camera resumes); there it asks, and "don't show again" is kept. */
    @Test
    public void backGoesToScanTabThenTheExitDialog() throws Exception {
        MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The cover view is kept so the same instance can be checked after the tab changes.
        View cameraCover = main.getPagerAdapter().getScanFragment().activeCameraEffectView;
        main.tabLayout.getTabAt(2).select();
        assertEquals(View.VISIBLE, cameraCover.getVisibility());

        main.onBackPressed();
        assertEquals(0, main.getCurrentTabPosition());
        // A non-null animation is what shows that the cover is being animated as the scan tab
        // returns.
        assertTrue(cameraCover.getAnimation() != null);

        main.onBackPressed();
        assertTrue(main.isExitDialogShowing());
        ((CheckBox) main.exitDialog.findViewById(R.id.chkb_not_show_again)).setChecked(true);
        main.exitDialog.findViewById(R.id.bttn_ok).performClick();
        assertTrue(main.isFinishing());
        assertFalse(AppSettings.isShowDialogQuit(main));

        // A new instance reads the stored setting, so back finishes at once without a dialog.
        MainActivity next = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        next.onBackPressed();
        assertTrue(next.isFinishing());
        assertFalse(next.isExitDialogShowing());
    }

    /** A main screen opened by a share and recreated (theme, language) does not save the share again. */
    @Test
    public void recreatedScreenDoesNotHandleItsShareAgain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                share(MainActivity.class, "text/plain").putExtra(Intent.EXTRA_TEXT, "once")).setup();
        // The first setup handles the share and queues a screen. nextStarted removes it, so the
        // queue is empty before recreate.
        assertTrue(nextStarted() != null);

        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity keeps the same share intent; null here shows it queued nothing
        // new.
        assertNull(nextStarted());
        assertEquals(4, main.get().tabLayout.getTabCount());
    }

    /** The splash hands over only once the remote settings have come. */
    @Test
    public void splashWaitsForTheRemoteSettings() throws Exception {
        // Pending messages are drained first, so nothing queued earlier runs after the flag is
        // reset.
        shadowOf(Looper.getMainLooper()).idle();
        // A static flag shared by all tests; false makes the settings look not yet fetched.
        AnalyticsManager.fetchComplete = false;
        start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds of simulated time pass without a handover.
        assertNull(nextStarted());

        // Once the fetch runs, follow waits up to its minute for the splash to hand over.
        AnalyticsManager.getInstance().fetchRemoteConfig();
        assertTrue(follow() instanceof MainActivity);
    }
}
