/*
 * Turns a stored code into title and content rows for its result screen. A switch on the QR type
 * picks a BarcodeUtils converter and the fields to show. Each row goes through add, which skips
 * null or empty content. A converter that returns null breaks out of the switch, and so does any
 * type not listed or any non-QR format. Those cases fall through to one row holding the format
 * label and the raw data.
 */
package info;

import android.content.Context;

import app.barcode.BarcodeUtils;
import app.barcode.util.DateUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.BarcodeInfoObject;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrContact;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEmail;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEvent;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrLocation;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrMessage;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrWifi;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

import java.util.ArrayList;

/**
 * The labelled fields of a code, in the order its result screen shows them. Empty fields are
 * left out. Codes that are not QR, and QR contents that do not parse, give one row: the format
 * name and the raw data.
 */
public class BarcodeInfoBuilder {

    public static ArrayList<BarcodeInfoObject> buildInfoList(Context cxt, BarcodeEntity entity) {
        ArrayList<BarcodeInfoObject> list = new ArrayList<>();
        // Only barcodeFormat 11 switches on the QR type. Every other format switches on "", which
        // matches no case and reaches the fallback row.
        switch (entity.barcodeFormat == 11 ? entity.qrCodeType : "") {
            case "QR_CONTACT":
            case "QR_MY_QR":
                BarcodeQrContact contact = BarcodeUtils.toQrContact(entity);
                // A null contact breaks to the fallback row instead of giving an empty list. The
                // same holds for wifi, message, location, email and event.
                if (contact == null) break;
                add(list, cxt, R.string.new_txtid_full_name, contact.name);
                add(list, cxt, R.string.label_company, contact.company);
                add(list, cxt, R.string.label_job_title, contact.job);
                add(list, cxt, R.string.txtid_phone_number, contact.phone);
                add(list, cxt, R.string.label_email, contact.email);
                add(list, cxt, R.string.label_address, contact.address);
                add(list, cxt, R.string.txtid_website, contact.website);
                add(list, cxt, R.string.label_note, contact.note);
                return list;
            case "QR_WIFI":
                BarcodeQrWifi wifi = BarcodeUtils.toQrWifi(entity);
                if (wifi == null) break;
                add(list, cxt, R.string.label_ssid, wifi.ssid);
                add(list, cxt, R.string.label_password, wifi.password);
                add(list, cxt, R.string.label_encryption, wifi.networkEncryption);
                // A network with only an SSID and WPA gives two rows, because the empty password
                // is skipped by add.
                return list;
            case "QR_TELEPHONE":
                add(list, cxt, R.string.label_telephone, BarcodeUtils.toQrTelephone(entity).number);
                return list;
            case "QR_URL":
            case "QR_FACEBOOK":
            case "QR_WHATSAPP":
            case "QR_INSTAGRAM":
            case "QR_YOUTUBE":
            case "QR_PAYPAL":
            case "QR_VIBER":
                add(list, cxt, R.string.label_url, BarcodeUtils.toQrUrl(entity).uri);
                return list;
            case "QR_TEXT":
                add(list, cxt, R.string.label_text, BarcodeUtils.toQrText(entity).text);
                return list;
            case "QR_MESSAGE":
                BarcodeQrMessage message = BarcodeUtils.toQrMessage(entity);
                if (message == null) break;
                add(list, cxt, R.string.label_telephone, message.numbers);
                add(list, cxt, R.string.label_message, message.body);
                return list;
            case "QR_LOCATION":
                BarcodeQrLocation location = BarcodeUtils.toQrLocation(entity);
                if (location == null) break;
                // Concatenating a number with "" never gives an empty string, so latitude and
                // longitude always produce rows. For example, 0.0 shows as "0.0".
                add(list, cxt, R.string.label_latitude, "" + location.latitude);
                add(list, cxt, R.string.label_longitude, "" + location.longitude);
                add(list, cxt, R.string.label_query, location.query);
                return list;
            case "QR_EMAIL":
                BarcodeQrEmail email = BarcodeUtils.toQrEmail(entity);
                if (email == null) break;
                add(list, cxt, R.string.label_email, email.tos);
                add(list, cxt, R.string.label_subject, email.subject);
                add(list, cxt, R.string.label_body, email.body);
                return list;
            case "QR_EVENT":
                BarcodeQrEvent event = BarcodeUtils.toCalendarEvent(entity);
                if (event == null) break;
                add(list, cxt, R.string.new_txtid_event_title, event.title);
                // A start or end of 0 or less becomes "", which add then skips. So an event
                // without times shows no start or end row.
                add(list, cxt, R.string.txtid_start, event.start > 0 ? DateUtils.formatDateTime(cxt, event.start) : "");
                add(list, cxt, R.string.txtid_end, event.end > 0 ? DateUtils.formatDateTime(cxt, event.end) : "");
                add(list, cxt, R.string.label_location, event.location);
                add(list, cxt, R.string.label_description, event.description);
                return list;
        }
        // The fallback row ignores the "skip empty" rule, so it is added even when rawData is
        // empty.
        BarcodeInfoObject row = new BarcodeInfoObject();
        row.title = BarcodeUtils.getFormatLabelById(cxt, entity.barcodeFormat);
        row.content = entity.rawData;
        list.add(row);
        return list;
    }

    private static void add(ArrayList<BarcodeInfoObject> list, Context cxt, int titleId, String content) {
        // Keeps the row list free of blank entries, which is why a fully parsed code can still
        // yield fewer rows than it has fields.
        if (content == null || content.isEmpty()) {
            return;
        }
        BarcodeInfoObject row = new BarcodeInfoObject();
        row.title = cxt.getString(titleId);
        row.content = content;
        list.add(row);
    }
}
