/*
 * Robolectric tests of BarcodeAdvancedInfoActivity for each QR type. They check which fragment is
 * picked, the field it shows, and the intents, clipboard text, system services and provider rows
 * its buttons produce. open, tap, text and started are static so the other test classes in this
 * package can share them. open runs the full setup and idles the main looper, so posted work is
 * done before any assertion. Payloads are built with the BarcodeUtils builders, which keeps the
 * raw strings in the form the screen parses.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.ContactInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrEmailInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrEventInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrLocationInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrMessageInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrTelephoneInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrTextInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrUrlInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrWifiInfoFragment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The QR result screen: each type's details and the actions they offer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoScreensTest {
    static final long START = 1893492000000L; // 2030-01-01 10:00 UTC

    /**
     * The entity travels as a serializable extra. setup() takes the activity through create, start
     * and resume.
     */
    static BarcodeAdvancedInfoActivity open(BarcodeEntity entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeAdvancedInfoActivity.class);
        intent.putExtra("intent_extras_base_qr_code", entity);
        BarcodeAdvancedInfoActivity activity = Robolectric.buildActivity(BarcodeAdvancedInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Every code opened this way gets format 11 and the entity's defaults, which makes the title
     * read "created", as eachQrTypeShowsItsDetails checks.
     */
    static BarcodeAdvancedInfoActivity open(String raw, String type) {
        return open(BarcodeUtils.createEntity(raw, type, 11, null));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view as a user would, past the double-tap guard. */
    static void tap(Activity activity, int id) {
        // After the click the looper is idled, so any dialog or intent the click posts is in place
        // when tap returns.
        AppUtils.lastClickTime = 0;
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call pops the next started intent and returns null when none is left, so a test reads
     * intents in the order they were started.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachQrTypeShowsItsDetails() {
        // Each row holds the raw payload, the type, the expected fragment class, the id of the
        // view to read and the text that view must show.
        Object[][] cases = {
                {"hello", "QR_TEXT", QrTextInfoFragment.class, R.id.txtv_text_detail, "hello"},
                {"https://example.com", "QR_URL", QrUrlInfoFragment.class, R.id.txtv_url_detail, "https://example.com"},
                {BarcodeUtils.buildTelUri("+15550100", ""), "QR_TELEPHONE", QrTelephoneInfoFragment.class, R.id.txtv_telephone, "+15550100"},
                {BarcodeUtils.buildSmsUri("+15550100", "", "hi there"), "QR_MESSAGE", QrMessageInfoFragment.class, R.id.txtv_message_content, "hi there"},
                {BarcodeUtils.buildWifiConfig("WPA", "Home", "secret12"), "QR_WIFI", QrWifiInfoFragment.class, R.id.txtv_wifi_ssid, "Home"},
                {BarcodeUtils.buildGeoUri(48.5, 2.25, 0, "q=Paris"), "QR_LOCATION", QrLocationInfoFragment.class, R.id.txtv_location_latitude, "48.5"},
                {BarcodeUtils.buildVCard("Ann", "Lee", "Acme", "Boss", "+15550100", "ann@example.com", "1 Main St", "ann.example", "hi"), "QR_CONTACT", ContactInfoFragment.class, R.id.txtv_contact_company, "Acme"},
                {BarcodeUtils.buildVCard("Me", "Too", "", "", "+15550100", "", "", "", ""), "QR_MY_QR", ContactInfoFragment.class, R.id.txtv_contact_full_name, "Me Too"},
                {BarcodeUtils.buildCalendarEvent("Party", "Hall", START, START + 3600000, "", "Fun"), "QR_EVENT", QrEventInfoFragment.class, R.id.txtv_event_title, "Party"},
                {BarcodeUtils.buildEmailMessage(Collections.singletonList("ann@example.com"), "Hi", "Yo"), "QR_EMAIL", QrEmailInfoFragment.class, R.id.txtv_email_subject, "Hi"},
        };
        for (Object[] c : cases) {
            String type = (String) c[1];
            BarcodeAdvancedInfoActivity activity = open((String) c[0], type);
            // The type is the failure message, so a failing row can be identified.
            assertEquals(type, c[2], activity.infoFragment.getClass());
            assertEquals(type, c[4], text(activity, (Integer) c[3]));
            assertEquals(type, activity.getString(R.string.txtid_created), text(activity, R.id.txtv_title));
            // A non-null drawable shows the code image was drawn. The class runs in the NATIVE
            // graphics mode, which does real bitmap drawing.
            assertTrue(type, activity.previewImage.getDrawable() != null);
        }
    }

    @Test
    public void linkTextAndMapButtonsOpenTheirApps() {
        BarcodeAdvancedInfoActivity url = open("https://example.com/a", "QR_URL");
        tap(url, R.id.llyt_call_to_action);
        Intent intent = started(url);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());

        // Engine id 2 is stored in the app settings. It changes both the label and the search URL
        // of every text screen opened afterwards in this test.
        AppSettings.setSearchEngineId(RuntimeEnvironment.getApplication(), 2);
        BarcodeAdvancedInfoActivity text = open("pens", "QR_TEXT");
        assertEquals("Web search (Bing)", text(text, R.id.txtv_search_engine_type));
        tap(text, R.id.llyt_call_to_action);
        assertEquals("https://www.bing.com/search?q=pens", started(text).getDataString());

        BarcodeAdvancedInfoActivity map = open(BarcodeUtils.buildGeoUri(48.5, 2.25, 0, ""), "QR_LOCATION");
        tap(map, R.id.llyt_call_to_action);
        // The geo URI is rebuilt with the coordinates as its q value, even though the label passed
        // in was empty.
        assertEquals("geo:?q=48.5,2.25", started(map).getDataString());

        BarcodeAdvancedInfoActivity contact = open(BarcodeUtils.buildVCard("Ann", "Lee", "", "", "", "", "1 Main St #4", "", ""), "QR_CONTACT");
        tap(contact, R.id.imgv_location);
        // getQueryParameter decodes the value. The "#" comes back intact only if the screen
        // encoded it, since an unencoded "#" would start a fragment.
        assertEquals("1 Main St #4", started(contact).getData().getQueryParameter("daddr"));
    }

    /** An app link (WhatsApp, Viber) is shown without the open-website button. */
    @Test
    public void appLinkHasNoWebsiteButton() {
        BarcodeAdvancedInfoActivity activity = open("whatsapp://send?phone=15550100", "QR_WHATSAPP");
        assertEquals(View.GONE, activity.findViewById(R.id.llyt_call_to_action).getVisibility());
    }

    @Test
    public void phoneAndSmsActionsDialAndText() {
        BarcodeAdvancedInfoActivity phone = open(BarcodeUtils.buildTelUri("+15550100", ""), "QR_TELEPHONE");
        // The telephone screen shows the print button, which InfoMenuTest's print test relies on.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.llyt_clickable_print).getVisibility());
        tap(phone, R.id.llyt_tel_call);
        Intent dial = started(phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        BarcodeAdvancedInfoActivity sms = open(BarcodeUtils.buildSmsUri("+15550100", "", "hi there"), "QR_MESSAGE");
        tap(sms, R.id.llyt_sms_send);
        Intent send = started(sms);
        // The SMS action uses the legacy MMS-SMS MIME type, with the number and text passed as
        // extras.
        assertEquals("vnd.android-dir/mms-sms", send.getType());
        assertEquals("+15550100", send.getStringExtra("address"));
        assertEquals("hi there", send.getStringExtra("sms_body"));
    }

    @Test
    public void emailAndEventButtonsHandTheirFieldsOn() {
        BarcodeAdvancedInfoActivity email = open(BarcodeUtils.buildEmailMessage(Collections.singletonList("ann@example.com"), "Hi", "Yo"), "QR_EMAIL");
        tap(email, R.id.llyt_call_to_action);
        // The email is sent through a chooser, so the real send intent is inside EXTRA_INTENT.
        Intent send = started(email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ann@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Yo", send.getStringExtra(Intent.EXTRA_TEXT));

        BarcodeAdvancedInfoActivity event = open(BarcodeUtils.buildCalendarEvent("Party", "Hall", START, START + 3600000, "", "Fun"), "QR_EVENT");
        tap(event, R.id.llyt_call_to_action);
        Intent edit = started(event);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("Party", edit.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Hall", edit.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The event runs from START to one hour later, and only the start time is checked.
        assertEquals(START, edit.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void wifiConnectsAndItsPasswordIsHiddenAndCopied() {
        BarcodeAdvancedInfoActivity activity = open(BarcodeUtils.buildWifiConfig("WPA", "Home", "secret12"), "QR_WIFI");
        // The password is shown in clear at first, and the encryption value "WPA" is displayed as
        // "WPA/WPA2".
        assertEquals("secret12", text(activity, R.id.txtv_wifi_password));
        assertEquals("WPA/WPA2", text(activity, R.id.txtv_wifi_network_encryption));

        tap(activity, R.id.llyt_call_to_action);
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Connecting adds a network suggestion for the SSID.
        assertEquals("Home", wifi.getNetworkSuggestions().get(0).getSsid());

        tap(activity, R.id.imgv_toggle_visibility);
        // Hiding turns the 8 characters into 8 dots. A freshly opened screen is hidden too, so the
        // choice is stored and not kept per screen.
        assertEquals("••••••••", text(activity, R.id.txtv_wifi_password));
        assertEquals("••••••••", text(open(BarcodeUtils.buildWifiConfig("WPA", "Home", "secret12"), "QR_WIFI"), R.id.txtv_wifi_password));

        // Copy still gives the real password while the field shows dots.
        tap(activity, R.id.imgv_copy_pass);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("secret12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void contactIsAddedOnceThePermissionIsGranted() {
        ContactsAndMediaProvider.register();
        BarcodeAdvancedInfoActivity activity = open(BarcodeUtils.buildVCard("Ann", "Lee", "Acme", "Boss", "+15550100", "ann@example.com", "", "", ""), "QR_CONTACT");
        // The first tap is made without the permission. It inserts nothing and only asks for
        // WRITE_CONTACTS, and the second tap after the grant writes the rows.
        tap(activity, R.id.llyt_call_to_action);
        assertEquals(0, ContactsAndMediaProvider.inserted.size());
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        tap(activity, R.id.llyt_call_to_action);
        // Each row is recorded as "mimetype=data1". The name row holds the first and last name
        // joined by a space.
        assertTrue(ContactsAndMediaProvider.inserted.contains("vnd.android.cursor.item/name=Ann Lee"));
        assertTrue(ContactsAndMediaProvider.inserted.contains("vnd.android.cursor.item/phone_v2=+15550100"));
        assertTrue(ContactsAndMediaProvider.inserted.contains("vnd.android.cursor.item/organization=Acme"));
    }

    /** Copy gives a lone field as it is, several as labelled lines. */
    @Test
    public void copyPutsTheFieldsOnTheClipboard() {
        BarcodeAdvancedInfoActivity url = open("https://example.com", "QR_URL");
        tap(url, R.id.llyt_clickable_copy_content);
        ClipboardManager clipboard = (ClipboardManager) url.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        BarcodeAdvancedInfoActivity wifi = open(BarcodeUtils.buildWifiConfig("WPA", "Home", "secret12"), "QR_WIFI");
        tap(wifi, R.id.llyt_clickable_copy_content);
        // Several fields are copied as labelled lines, and encryption is given as the raw "WPA",
        // not the displayed "WPA/WPA2".
        assertEquals("Network name (SSID): Home\nPassword: secret12\nEncryption: WPA",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsTheCodeImage() throws Exception {
        // FileProvider keeps the roots of the first test's data folder; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so its access check must be switched off before it can be read and
        // cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        BarcodeAdvancedInfoActivity activity = open("hello", "QR_TEXT");
        tap(activity, R.id.llyt_clickable_share);
        // The image is shared through a chooser, and the inner send intent carries a PNG.
        Intent send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
    }

    @Test
    public void saveWritesTheImageUnderPictures() {
        // The provider gives the first recorded row id 1. The stream registered at that media URI
        // therefore receives the image bytes the screen writes.
        ContactsAndMediaProvider.register();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
        BarcodeAdvancedInfoActivity activity = open("hello", "QR_TEXT");
        tap(activity, R.id.llyt_clickable_save);
        assertEquals(1, ContactsAndMediaProvider.inserted.size());
        // Only the shape of the name is checked, as 8 digits then 6 digits, so the test does not
        // depend on the clock. The actual name is the failure message.
        assertTrue(ContactsAndMediaProvider.inserted.get(0), ContactsAndMediaProvider.inserted.get(0).matches("Pictures/QRCodeReader/QR_TEXT_\\d{8}_\\d{6}\\.png"));
        // More than 100 bytes shows that an image was written. Its content is not checked.
        assertTrue(image.size() > 100);
    }

    /** Notes show under the code and in its zoomed view. */
    @Test
    public void notesShowAndThePreviewZooms() {
        BarcodeEntity entity = BarcodeUtils.createEntity("hello", "QR_TEXT", 11, null);
        entity.stringNotes = "Gate code 42";
        BarcodeAdvancedInfoActivity activity = open(entity);
        assertEquals("Gate code 42", text(activity, R.id.txtv_notes));
        tap(activity, R.id.llyt_qrcode_preview);
        // The zoom dialog has its own notes view, which must show the same text.
        TextView zoomed = ShadowDialog.getLatestDialog().findViewById(R.id.txtv_notes);
        assertEquals("Gate code 42", zoomed.getText().toString());
    }

    /** A scanned health certificate gets its notice the first time only. */
    @Test
    public void certificateNoticeShowsOnce() {
        // A scanned entity is opened twice with the scanned extra. Robolectric resets the shown
        // dialogs for each test, so a count of 1 means the second open showed no notice.
        BarcodeEntity entity = BarcodeUtils.createEntity("HC1:6BFOXN", "QR_TEXT", 11, null);
        entity.sourceCreated = 0;
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeAdvancedInfoActivity.class)
                    .putExtra("intent_extras_base_qr_code", entity).putExtra("intent_extras_scanned", true);
            Robolectric.buildActivity(BarcodeAdvancedInfoActivity.class, intent).setup();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.txtv_dialog_content);
        assertTrue(notice.getText().toString().startsWith("This looks like a digital COVID certificate."));
    }
}
