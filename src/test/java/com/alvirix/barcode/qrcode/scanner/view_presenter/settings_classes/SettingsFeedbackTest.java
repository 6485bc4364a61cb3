/*
 * Tests the feedback screen under Robolectric from picking files to sending. open initializes
 * Firebase and builds FeedbackActivity; attach walks the picker round trip and hands back a file
 * URI; send clicks send and advances the main looper 600 ms so the queued work finishes. The
 * checks read what a send leaves on disk: one JSON document per feedback under
 * files/firestore/feedback. Its img_N fields hold the URIs of uploaded files named after the
 * document, or a bare name when a file could not be sent.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.settings_classes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

/** Feedback: the body is required; attachments within 25 MB go to Storage, the document to Firestore. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest {
    /**
     * Set by open, which every test calls first; attach and send use it and would throw before it
     * is set.
     */
    private FeedbackActivity activity;

    private void open() {
        // Analytics binds Firebase once per process: here, to this test's application.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /** Picks the file as the system picker hands it back. */
    private void attach(File file) {
        // Zeroes the static last-click time so this click is not affected by one from an earlier
        // call.
        AppUtils.lastClickTime = 0;
        activity.findViewById(R.id.llytPickImageFromGallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The pick control starts a chooser whose inner intent is GET_CONTENT. The result is
        // delivered against that same chooser intent, so the activity sees it as its own request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private void send() {
        AppUtils.lastClickTime = 0;
        activity.findViewById(R.id.llyt_send_feedback).performClick();
        // Advances the paused main looper by 600 ms, running everything posted and delayed within
        // that window; the tests rely on the send completing inside it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void sendsTheDocumentAndItsAttachments() throws Exception {
        open();
        // Granting the permission before picking keeps the pick from turning into a permission
        // request, which is the case the last test covers.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File pdf = new File(activity.getCacheDir(), "manual.pdf");
        // These 17 bytes round down to 0 KB, so the list shows "manual.pdf (0K)".
        Files.write(pdf.toPath(), "%PDF-1.4 feedback".getBytes());
        attach(pdf);
        File png = new File(activity.getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The PNG's size depends on the encoder, so the expected text below derives its KB
            // figure from png.length() instead of a fixed number.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        attach(png);
        // Picked files are listed one per line, in pick order, as name and whole kilobytes.
        assertEquals("manual.pdf (0K)\nscreen.png (" + png.length() / 1024 + "K)", activity.pickedImageList.getText().toString());

        activity.titleEditText.setText("Scanner");
        activity.bodyEditText.setText("Works well");
        send();

        File[] documents = new File(activity.getFilesDir(), "firestore/feedback").listFiles();
        assertEquals(1, documents.length);
        JSONObject document = new JSONObject(new String(Files.readAllBytes(documents[0].toPath())));
        assertEquals("Scanner", document.getString("feedback_title"));
        assertEquals("Works well", document.getString("feedback_body"));
        // img_0 is a file URI. The uploaded file is named after the document, with the JSON file
        // name's ".json" replaced by "_" plus the original name, and its bytes equal the picked
        // file's.
        File uploaded = new File(Uri.parse(document.getString("img_0")).getPath());
        assertEquals(documents[0].getName().replace(".json", "_manual.pdf"), uploaded.getName());
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(uploaded.toPath()));
        uploaded = new File(Uri.parse(document.getString("img_1")).getPath());
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(uploaded.toPath()));
        assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnEmptyBodyAndAttachmentsPastTheLimit() throws Exception {
        open();
        shadowOf(activity).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File big = new File(activity.getCacheDir(), "big.pdf");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength makes a 26 × 1024 × 1024 = 27,262,976-byte file without writing data. That
            // is past the 25 MB limit on its own.
            file.setLength(26L * 1024 * 1024);
        }
        attach(big);
        // The oversized pick is refused outright: a toast, the list stays hidden, and no URI is
        // kept.
        assertEquals("The attachments exceed 25 MB", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.pickedImageLayout.getVisibility());
        assertTrue(activity.selectedUris.isEmpty());

        // A body of only spaces counts as empty: the field shows an error, nothing is written
        // under firestore, and the screen stays open.
        activity.bodyEditText.setText("   ");
        send();
        assertNotNull(activity.bodyEditText.getError());
        assertFalse(new File(activity.getFilesDir(), "firestore").exists());
        assertFalse(activity.isFinishing());
    }

    /** A file gone before sending is listed by its name, once, and the other files still go up. */
    @Test
    public void aFailedUploadFallsBackToItsNameOnce() throws Exception {
        open();
        shadowOf(activity).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File gone = new File(activity.getCacheDir(), "gone.pdf");
        File kept = new File(activity.getCacheDir(), "kept.pdf");
        Files.write(gone.toPath(), "%PDF gone".getBytes());
        Files.write(kept.toPath(), "%PDF kept".getBytes());
        attach(gone);
        attach(kept);
        // Both files were attached while present. Deleting one now makes its upload fail at send
        // time while the other still succeeds.
        gone.delete();
        activity.bodyEditText.setText("Two files");
        send();

        File[] documents = new File(activity.getFilesDir(), "firestore/feedback").listFiles();
        JSONObject document = new JSONObject(new String(Files.readAllBytes(documents[0].toPath())));
        String id = documents[0].getName().replace(".json", "");
        // The failed file falls back to "<id>_gone.pdf" as plain text, not a URI. img_2's absence
        // below shows the fallback is recorded once, not added as an extra entry.
        assertEquals(id + "_gone.pdf", document.getString("img_0"));
        assertEquals(id + "_kept.pdf", new File(Uri.parse(document.getString("img_1")).getPath()).getName());
        assertFalse(document.has("img_2"));
    }

    /** A document that cannot be written keeps the screen, so the feedback can be sent again. */
    @Test
    public void aFailedWriteStaysOnTheScreen() throws Exception {
        open();
        File folder = new File(activity.getFilesDir(), "firestore/feedback");
        // Creates files/firestore so that a plain file can then take the feedback folder's place
        // and make the document write fail.
        folder.getParentFile().mkdirs();
        // a file where the documents' folder goes
        assertTrue(folder.createNewFile());
        activity.bodyEditText.setText("Works well");
        send();
        assertFalse(activity.isFinishing());
        // After the failed write the progress bar is hidden again, leaving the screen ready for
        // another try.
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // Removing the blocking file lets the same body be sent again, and this time the screen
        // finishes.
        folder.delete();
        send();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStoragePermissionExplainsItself() {
        open();
        AppUtils.lastClickTime = 0;
        activity.findViewById(R.id.llytPickImageFromGallery).performClick();
        // -1 is PackageManager.PERMISSION_DENIED; the result is delivered directly, as if the user
        // refused the request.
        activity.onRequestPermissionsResult(892, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{-1});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
