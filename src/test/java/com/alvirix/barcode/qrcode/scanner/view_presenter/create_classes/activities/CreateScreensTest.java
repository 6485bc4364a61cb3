/*
 * Drives each create screen under Robolectric with native graphics. open builds and settles an
 * activity, the test fills its fields, and create presses Done. create then checks that the code
 * was saved to Room with an image, announced by broadcast and handed to its result screen. check
 * and refused wrap this for one screen with a valid or an invalid fill. The other tests cover
 * barcode formats, editing, the map and location flow, event dates, contact import and backing out
 * with unsaved input. Every click is preceded by zeroing AppUtils.lastClickTime, so each counts as
 * a fresh click.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.geo.GeoLocationService;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeSimpleInfoActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import app.barcode.util.AppUtils;
import base.BaseBarcodeActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateScreensTest {

    /**
     * Binds the intent to the given screen, runs full activity setup and drains the main looper so
     * posted startup work finishes. Activities started during startup are then cleared, so callers
     * see only what Done or another click starts.
     */
    static <T extends BaseBarcodeActivity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Done on the action bar: the code is saved, announced and opened on its result screen. */
    static BarcodeEntity create(BaseBarcodeActivity activity, String broadcastCode) {
        AppUtils.lastClickTime = 0;
        activity.toolbar.doneLayout.performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        BarcodeEntity entity = (BarcodeEntity) result.getSerializableExtra("intent_extras_base_qr_code");
        // QR codes (format 11) open the advanced result screen, other codes the simple one
        assertEquals((entity.barcodeFormat == 11 ? BarcodeAdvancedInfoActivity.class : BarcodeSimpleInfoActivity.class).getName(), result.getComponent().getClassName());
        // The created entity arrives as a Serializable extra, and its id is used to read the
        // stored row back.
        BarcodeEntity saved = RoomDatabase.getBarcodeDAO().getBarcodeEntityById(entity.id);
        assertEquals(entity.rawData, saved.rawData);
        // The saved row must carry the rendered code image, not just the text.
        assertNotNull(saved.imageBytesArray);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked: INSERT_DATA for a new code, UPDATE_DATA when an
        // existing one is edited.
        assertEquals(broadcastCode, broadcasts.get(broadcasts.size() - 1).getStringExtra(BroadcastUtils.EXTRA_CODE));
        assertTrue(activity.isFinishing());
        return entity;
    }

    /**
     * Opens the screen with an empty intent, lets the lambda type into its fields and creates the
     * code. It then checks the stored type name, and that the raw data starts with the given
     * prefix. A prefix is enough where the screen appends more, as for vCards and events.
     */
    static <T extends BaseBarcodeActivity> void check(Class<T> screen, Consumer<T> fill, String type, String raw) {
        T activity = open(screen, new Intent());
        fill.accept(activity);
        BarcodeEntity entity = create(activity, "INSERT_DATA");
        assertEquals(type, entity.qrCodeType);
        assertTrue(entity.rawData, entity.rawData.startsWith(raw));
    }

    /** The error is on the field and nothing is created. */
    static <T extends BaseBarcodeActivity> void refused(Class<T> screen, Consumer<T> fill, int field, int message) {
        T activity = open(screen, new Intent());
        fill.accept(activity);
        activity.toolbar.doneLayout.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        View view = activity.findViewById(field);
        // The error is read from a TextInputLayout when the field id names one, and from the
        // TextView itself otherwise, then compared as text with the message string.
        CharSequence error = view instanceof TextInputLayout ? ((TextInputLayout) view).getError() : ((TextView) view).getError();
        assertEquals(activity.getString(message), String.valueOf(error));
    }

    @Test
    public void eachQrTypeIsCreatedFromItsFields() {
        check(CreateQrTextActivity.class, a -> a.inputView.setText("hello"), "QR_TEXT", "hello");
        // A bare host gains the https scheme.
        check(CreateQrUrlActivity.class, a -> a.urlInput.setText("example.com"), "QR_URL", "https://example.com");
        check(CreateQrWifiActivity.class, a -> {
            a.wifiNameInput.setText("Home");
            // Eight characters are accepted here; the five-character password in the refusal test
            // is rejected.
            a.passwordInput.setText("password1");
        }, "QR_WIFI", "WIFI:S:Home;T:WPA;P:password1;;");
        // Spaces are removed from the number, so "+1 555 010 2030" becomes "tel:+15550102030".
        check(CreateQrTelephoneActivity.class, a -> a.phoneInput.setText("+1 555 010 2030"), "QR_TELEPHONE", "tel:+15550102030");
        check(CreateQrMessageActivity.class, a -> {
            a.recipientInput.setText("5550102030");
            a.bodyInput.setText("hi");
        }, "QR_MESSAGE", "smsto:5550102030:hi");
        check(CreateQrEmailActivity.class, a -> {
            a.toInput.setText("ann@example.com");
            a.subjectInput.setText("Hi");
        }, "QR_EMAIL", "MATMSG:TO:ann@example.com;SUB:Hi;");
        check(CreateQrEventActivity.class, a -> {
            a.titleInput.setText("Party");
            // Year 2020, month 0, day 1 and 09:30 show up in DTSTART as 20200101T093000, because
            // the picker's month is zero-based.
            pick(a, R.id.llyt_touchable_start_date, d -> ((DatePicker) d.findViewById(R.id.datepick_date_picker)).updateDate(2020, 0, 1));
            pick(a, R.id.llyt_touchable_start_time, d -> {
                TimePicker time = d.findViewById(R.id.timepick_time_picker);
                time.setHour(9);
                time.setMinute(30);
            });
        }, "QR_EVENT", "BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20200101T093000");
        check(CreateQrLocationActivity.class, a -> {
            a.latitudeInput.setText("10.5");
            // Coordinates are written with six decimals, so 10.5 becomes 10.500000.
            a.longitudeInput.setText("-20.25");
        }, "QR_LOCATION", "geo:10.500000,-20.250000");
        check(CreateQrContactActivity.class, a -> {
            a.fullNameInput.setText("Ann Lee");
            a.phoneInput.setText("555 010 2030");
        }, "QR_CONTACT", "BEGIN:VCARD\nVERSION:2.1\nN:");
        check(CreateMyQrActivity.class, a -> a.fullNameEdit.setText("Ann"), "QR_MY_QR", "BEGIN:VCARD");
        check(CreateQrNewWhatsAppActivity.class, a -> {
            ((CountryCodePicker) a.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
            // Code 44 set on the country picker is joined with a plus to the spaced number, giving
            // +445550102030.
            a.phoneInput.setText("555 010 2030");
        }, "QR_WHATSAPP", "whatsapp://send?phone=+445550102030");
        // Only the scheme and the prefix up to the number parameter are checked, not what follows.
        check(CreateQrNewViberActivity.class, a -> a.phoneInput.setText("5550102030"), "QR_VIBER", "viber://add?number=");
        check(CreateQrNewFacebookActivity.class, a -> a.urlInput.setText("ann"), "QR_FACEBOOK", "https://www.facebook.com/ann");
        check(CreateQrNewInstagramActivity.class, a -> a.urlInput.setText("ann"), "QR_INSTAGRAM", "https://www.instagram.com/ann");
        check(CreateQrNewPaypalActivity.class, a -> a.urlInput.setText("ann"), "QR_PAYPAL", "https://www.paypal.me/ann");
        check(CreateQrNewYoutubeActivity.class, a -> {
            AppUtils.lastClickTime = 0;
            // The second tab switches to channel links, so the typed id is placed after /channel/.
            a.findViewById(R.id.bttn_tab_2).performClick();
            a.urlInput.setText("UC123");
        }, "QR_YOUTUBE", "https://www.youtube.com/channel/UC123");
    }

    @Test
    public void anEmptyOrWrongFieldShowsItsErrorAndCreatesNothing() {
        // A single space counts as empty, so the input is trimmed before the check.
        refused(CreateQrTextActivity.class, a -> a.inputView.setText(" "), R.id.edtbox_input, R.string.new_txtid_error_input_empty);
        refused(CreateQrUrlActivity.class, a -> a.urlInput.setText("not a url"), R.id.edtbox_url, R.string.txtid_enter_valid_url);
        refused(CreateQrWifiActivity.class, a -> {
            a.wifiNameInput.setText("Home");
            a.passwordInput.setText("short");
        }, R.id.txtinput_wifi_pass, R.string.txtid_password_atleast_8_chars);
        // Three digits fail on length, not on emptiness.
        refused(CreateQrTelephoneActivity.class, a -> a.phoneInput.setText("123"), R.id.edtbox_phone_number, R.string.new_txtid_invalid_phone_number_length);
        // The body is filled but the recipient is left empty, so the error lands on the recipient
        // field.
        refused(CreateQrMessageActivity.class, a -> a.bodyInput.setText("hi"), R.id.edtbox_message_to, R.string.new_txtid_error_input_empty);
        refused(CreateQrEmailActivity.class, a -> a.toInput.setText("ann@"), R.id.edtbox_email_to, R.string.txtid_error_validate_email);
        refused(CreateQrEventActivity.class, a -> a.locationInput.setText("Home"), R.id.edtbox_event_title, R.string.new_txtid_error_input_empty);
        refused(CreateQrLocationActivity.class, a -> {
            // A latitude of 95 lies outside −90 to 90 and is refused, while the longitude of 20
            // passes.
            a.latitudeInput.setText("95");
            a.longitudeInput.setText("20");
        }, R.id.edtbox_latitude, R.string.txtid_lattitude_must_be_valid);
        // Filling only the company leaves the full name empty, which is what gets refused.
        refused(CreateQrContactActivity.class, a -> a.companyInput.setText("Acme"), R.id.edtbox_full_name, R.string.new_txtid_error_input_empty);
        refused(CreateMyQrActivity.class, a -> {
            a.fullNameEdit.setText("Ann");
            a.emailEdit.setText("ann@");
        }, R.id.edtbox_email, R.string.txtid_error_validate_email);
        refused(CreateQrNewWhatsAppActivity.class, a -> a.phoneInput.setText("1234"), R.id.edtbox_phone_number, R.string.new_txtid_invalid_phone_number_length);
        refused(CreateQrNewViberActivity.class, a -> a.phoneInput.setText(""), R.id.edtbox_phone_number, R.string.new_txtid_error_input_empty);
        refused(CreateQrNewFacebookActivity.class, a -> a.urlInput.setText(""), R.id.edtbox_url, R.string.new_txtid_error_input_empty);
        // A name containing a space is not accepted as part of a URL.
        refused(CreateQrNewInstagramActivity.class, a -> a.urlInput.setText("a b"), R.id.edtbox_url, R.string.txtid_enter_valid_url);
        refused(CreateQrNewYoutubeActivity.class, a -> a.urlInput.setText(" "), R.id.edtbox_url, R.string.new_txtid_error_input_empty);
    }

    @Test
    public void barcodesAreCheckedByTheirFormat() {
        // Each format is paired by index with content it accepts. Each code is created as QR_2D
        // with its format and text kept as typed, then opened on the simple result screen to show
        // the text.
        int[] formats = {7, 14, 4, 8, 5};
        String[] contents = {"5901234123457", "036000291452", "ABC-123", "123456", "Matrix 5"};
        for (int i = 0; i < formats.length; i++) {
            // The format is passed as an int extra, which decides how the screen checks the
            // content.
            CreateBarcode2DActivity activity = open(CreateBarcode2DActivity.class, new Intent().putExtra("intent_extras_barcode_format_type", formats[i]));
            activity.contentEdit.setText(contents[i]);
            BarcodeEntity entity = create(activity, "INSERT_DATA");
            assertEquals("QR_2D", entity.qrCodeType);
            assertEquals(formats[i], entity.barcodeFormat);
            assertEquals(contents[i], entity.rawData);
            BarcodeSimpleInfoActivity shown = Robolectric.buildActivity(BarcodeSimpleInfoActivity.class, new Intent().putExtra("intent_extras_base_qr_code", entity)).setup().get();
            assertEquals(contents[i], ((TextView) shown.findViewById(R.id.txtv_text_content)).getText().toString());
        }
        CreateBarcode2DActivity activity = open(CreateBarcode2DActivity.class, new Intent().putExtra("intent_extras_barcode_format_type", 7));
        // These are the first case's digits with the last one changed from 7 to 8, so only the
        // check digit is wrong and the checksum error appears.
        activity.contentEdit.setText("5901234123458");
        activity.toolbar.doneLayout.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.txtid_invalid_checksum), String.valueOf(activity.contentEdit.getError()));
        activity = open(CreateBarcode2DActivity.class, new Intent().putExtra("intent_extras_barcode_format_type", 8));
        // Format 8 refuses seven digits for length, while it accepted six digits above.
        activity.contentEdit.setText("1234567");
        activity.toolbar.doneLayout.performClick();
        assertEquals(activity.getString(R.string.txtid_itf_length_invalid), String.valueOf(activity.contentEdit.getError()));
    }

    /** Request 1515: the screen opens filled, and saving keeps the code's id and design. */
    @Test
    public void editingACreatedCodeKeepsItsIdAndDesign() {
        CreateQrUrlActivity first = open(CreateQrUrlActivity.class, new Intent());
        first.urlInput.setText("example.com");
        BarcodeEntity created = create(first, "INSERT_DATA");
        // A design value is set on the returned copy and written back, so the edit can show
        // whether it survives.
        created.qrDesignBodyId = 3;
        RoomDatabase.getBarcodeDAO().insertBarcode(created);

        // Passing the entity in the extra opens the screen in edit mode, filled from the stored
        // raw data.
        CreateQrUrlActivity edit = open(CreateQrUrlActivity.class, new Intent().putExtra("intent_extras_base_qr_code", created));
        assertEquals("https://example.com", edit.urlInput.getText().toString());
        edit.urlInput.setText("example.org");
        // An edit is announced as UPDATE_DATA, and the returned entity keeps the original id
        // rather than getting a new one.
        BarcodeEntity edited = create(edit, "UPDATE_DATA");

        assertEquals(created.id, edited.id);
        assertEquals(3, edited.qrDesignBodyId);
        BarcodeEntity saved = RoomDatabase.getBarcodeDAO().getBarcodeEntityById(created.id);
        assertEquals("https://example.org", saved.rawData);
    }

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s), draining the main looper each time. It stops
     * once the screen is no longer locating and the map has a marker. On timeout it returns
     * silently, so the assertions that follow report the failure.
     */
    static void settle(CreateQrLocationActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && (activity.locating || activity.googleMap.markers.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap on the map, then the current location from GeoLocationService, fill the coordinates and mark them. */
    @Test
    public void theMapAndTheCurrentLocationFillTheCoordinates() throws InterruptedException {
        CreateQrLocationActivity activity = open(CreateQrLocationActivity.class, new Intent());
        // The map's click listener is called directly with a LatLng, as a tap would trigger it.
        activity.googleMap.onMapClickListener.onMapClick(new LatLng(1.5, 2.5));
        settle(activity);
        assertEquals("1.5", activity.latitudeInput.getText().toString());
        assertEquals(2.5, activity.googleMap.markers.get(0).getPosition().longitude, 0);

        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted and a GPS fix is fed to the LocationManager before the
        // permission result arrives, so the fix is already there when the screen reacts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // A granted result for the screen's request starts GeoLocationService, and the looper is
        // advanced 200 ms to cover any delayed start.
        activity.onRequestPermissionsResult(348, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric records started services without running them, so the recorded intent is
        // used to create and start the service by hand.
        Robolectric.buildService(GeoLocationService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Markers left from the map tap are cleared, so settle waits for the marker of the current
        // location instead.
        activity.googleMap.markers.clear();
        settle(activity);
        assertEquals("48.85", activity.latitudeInput.getText().toString());
        assertEquals(2.35, activity.googleMap.cameraTarget.longitude, 0);

        // the service also asks for a new fix, which fills them when it comes
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(40.75);
        later.setTime(System.currentTimeMillis());
        // A second fix with only its latitude set replaces the earlier value in the field with
        // 40.75.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
        settle(activity);
        assertEquals("40.75", activity.latitudeInput.getText().toString());
    }

    /** Opens the event's date or time picker, sets it and confirms. */
    static void pick(CreateQrEventActivity activity, int touchable, Consumer<Dialog> set) {
        AppUtils.lastClickTime = 0;
        activity.findViewById(touchable).performClick();
        // The dialog the touchable opened is the latest one shown; after the lambda sets it, its
        // OK button confirms the choice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        set.accept(dialog);
        AppUtils.lastClickTime = 0;
        dialog.findViewById(R.id.bttn_ok).performClick();
    }

    /** An end picked before the start is refused on the end date. */
    @Test
    public void anEventEndingBeforeItStartsIsRefused() {
        CreateQrEventActivity activity = open(CreateQrEventActivity.class, new Intent());
        activity.titleInput.setText("Party");
        // Only the end date is picked, 1 January 2020; the refusal shows that the screen's default
        // start is later than that.
        pick(activity, R.id.llyt_touchable_end_date, d -> ((DatePicker) d.findViewById(R.id.datepick_date_picker)).updateDate(2020, 0, 1));
        // The picked date is shown as two-digit day, short month and year.
        assertEquals("01 Jan 2020", activity.endDateView.getText().toString());
        activity.toolbar.doneLayout.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.new_txtid_invalid_end_date_and_start_date), String.valueOf(activity.endDateView.getError()));
    }

    /** Only screens that pick from the contacts show the bar's other button; My QR imports through it. */
    @Test
    public void myQrImportsAContactFromTheBar() {
        assertEquals(View.GONE, open(CreateQrTextActivity.class, new Intent()).toolbar.otherLayout.getVisibility());
        // READ_CONTACTS is granted before My QR opens, so the bar click goes straight to the pick
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CreateMyQrActivity activity = open(CreateMyQrActivity.class, new Intent());
        activity.toolbar.otherLayout.performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Back leaves an empty screen at once; with input it asks, and discarding closes it. */
    @Test
    public void backWithUnsavedInputAsksFirst() {
        CreateQrTextActivity empty = open(CreateQrTextActivity.class, new Intent());
        empty.toolbar.backLayout.performClick();
        assertTrue(empty.isFinishing());
        CreateQrTextActivity typed = open(CreateQrTextActivity.class, new Intent());
        typed.inputView.setText("draft");
        typed.toolbar.backLayout.performClick();
        assertFalse(typed.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Discard is the dialog's negative button; the close is posted, so the looper is drained
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(typed.isFinishing());
    }
}
