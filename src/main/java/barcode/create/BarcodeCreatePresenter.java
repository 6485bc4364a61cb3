/*
 * Checks user input for each kind of code the app can create, builds the payload through
 * BarcodeUtils, and passes the resulting BarcodeEntity to the view, or stores an accepted one.
 * Every validator and creator reports through the CreateListener held in the inherited router
 * field, so setCreateListener must run before any of them. The content-specific creators (contact,
 * event, Wi-Fi and the rest) all request format 11, while createBarcodeByFormat sends a numeric
 * format code to one validator per linear or 2D format. Every createEntity call receives the
 * shared pendingEntity, and saveBarcode renders a missing image, inserts the entity and bumps
 * counters. Static helpers test characters against a whitelist or ISO-8859-1 and compute UPC/EAN
 * check digits.
 */
package barcode.create;

import app.barcode.BarcodeGenerator;
import app.barcode.BarcodeUtils;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.Logger;
import app.barcode.util.SocialLinks;
import app.config.AnalyticsManager;
import app.ui.BaseController;
import app.ui.BaseView;

import android.graphics.Bitmap;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.misc.MyRuntimeException;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedGeoResultParser;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.oned.UPCEReader;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

public class BarcodeCreatePresenter extends BaseController {
    /**
     * Each user of this charset (extractNonLatin1Chars, validatePdf417) creates its own encoder
     * from it, since a CharsetEncoder keeps state and is not meant for concurrent use.
     */
    public static final Charset LATIN1_CHARSET = StandardCharsets.ISO_8859_1;
    /**
     * Whitelist tested by isCharNotAllowed and isCharNotInSet: digits, both letter cases, the
     * listed punctuation, space, newline and carriage return; tab and accented letters are outside
     * it. It is a non-final static, so reassigning it changes validation for every caller.
     */
    public static String ALLOWED_CHARS = "1234567890QWERTYUIOPASDFGHJKLZXCVBNM+-@#$&_()/*\"':;!?~`|{}\\[]=,.<>qwertyuiopasdfghjklzxcvbnm \n \r";
    public static String ALPHANUMERIC_CHARS = "1234567890QWERTYUIOPASDFGHJKLZXCVBNM+-*.qwertyuiopasdfghjklzxcvbnm ";

    /**
     * Walks the string by code point, so a surrogate pair is tested as one character, and collects
     * each character ISO-8859-1 cannot encode once, in first-seen order; for example "añ€€" yields
     * "€", because ñ is in Latin-1.
     */
    public static String extractNonLatin1Chars(String data) {
        CharsetEncoder asciiEncoder = LATIN1_CHARSET.newEncoder();
        String nonAsciiChars = "";
        for (int i = 0; i < data.length(); ) {
            int codePoint = data.codePointAt(i);
            i += Character.charCount(codePoint);
            String ch = new String(Character.toChars(codePoint));
            if (!asciiEncoder.canEncode(ch)) {
                if (!nonAsciiChars.contains(ch))
                    nonAsciiChars += ch;
            }
        }
        return nonAsciiChars.trim();
    }

    /**
     * Same code-point walk as extractNonLatin1Chars but tested against ALLOWED_CHARS, keeping one
     * copy of each; the final trim drops any collected whitespace or control character at either
     * end of the result.
     */
    public static String extractNotAllowedChars(String data) {
        String notAllowedChars = "";
        for (int i = 0; i < data.length(); ) {
            int codePoint = data.codePointAt(i);
            i += Character.charCount(codePoint);
            String ch = new String(Character.toChars(codePoint));
            if (isCharNotAllowed(ch)) {
                if (!notAllowedChars.contains(ch))
                    notAllowedChars += ch;
            }
        }
        return notAllowedChars.trim();
    }

    /**
     * Gives the same result as extractNotAllowedChars, because isCharNotInSet tests the same
     * ALLOWED_CHARS string.
     */
    public static String extractNotInExtendedSet(String data) {
        String notAllowedChars = "";
        for (int i = 0; i < data.length(); ) {
            int codePoint = data.codePointAt(i);
            i += Character.charCount(codePoint);
            String ch = new String(Character.toChars(codePoint));
            if (isCharNotInSet(ch)) {
                if (!notAllowedChars.contains(ch))
                    notAllowedChars += ch;
            }
        }
        return notAllowedChars.trim();
    }

    // UPC/EAN check digit: digits at odd positions from the right are weighted 3
    public static int computeChecksum(CharSequence s) throws FormatException {
        // The input is the payload without its check digit. Trace for "03600029145": digits from
        // the right 5,1,2,0,6,0 sum to 14, times 3 gives 42; the others 4,9,0,0,3 add 16 for 58,
        // and (1000 - 58) % 10 = 2, the check digit.
        int length = s.length();
        int sum = 0;
        for (int i = length - 1; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            // Any non-digit, letters or spaces included, throws FormatException; the validators
            // catch it and show a checksum error.
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        sum *= 3;
        for (int i = length - 2; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        // Subtracting from 1000 keeps the result in 0..9 while the weighted sum is at most 1000;
        // an empty input gives 0.
        return (1000 - sum) % 10;
    }

    /**
     * Scans per UTF-16 unit rather than per code point; a surrogate half is never in
     * ALLOWED_CHARS, so characters outside the basic plane still count as not allowed.
     */
    public static boolean containsNotAllowedChar(String data) {
        for (int i = 0; i < data.length(); i++) {
            if (isCharNotAllowed(data.charAt(i) + ""))
                return true;
        }
        return false;
    }

    /**
     * Takes the last character as the check digit and recomputes it from everything before it.
     * Character.digit gives -1 for a non-digit check character, which does not match a computed
     * digit 0..9, so the result is false; a non-digit earlier in the string makes computeChecksum
     * throw instead. A lone "0" passes, because an empty prefix computes to 0.
     */
    public static boolean isChecksumValid(CharSequence s) throws FormatException {
        int length = s.length();
        boolean result=false;
        if (length == 0) {
            return false;
        }
        int check = Character.digit(s.charAt(length - 1), 10);
        result= computeChecksum(s.subSequence(0, length - 1))==check;
        return result;
    }

    /**
     * Rejects only empty input; createBarcodeByFormat trims before calling it, so whitespace-only
     * text arrives here already empty.
     */
    public final boolean validateNonEmpty(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        return true;
    }

    /**
     * Used for format code 14. Needs at least 12 characters, with no upper limit, and the last
     * must be the check digit of the rest, so a 12-digit UPC-A and a 13-digit EAN-13 can both
     * pass. Any exception from the checksum is printed and reported like a wrong check digit.
     */
    public final boolean validateEan13(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        if (data.length() < 12) {
            getCreateListener().showError("upc_a_invalid_length");
            return false;
        }
        try {
            if (!isChecksumValid(data)) {
                getCreateListener().showError("ean13_checksum_error");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            getCreateListener().showError("ean13_checksum_error");
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: empty, first digit 0 or 1, at least 8 characters, then the check digit
     * of the code after ZXing's UPCEReader expands it to UPC-A. Testing the number system before
     * the length works because the empty case has already returned. Any exception during expansion
     * or checksum, such as from a non-digit, is shown as a checksum error.
     */
    public final boolean validateUpcE(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        if (!isUpceNumberSystemValid(data)) {
            getCreateListener().showError("upc_e_invalid_system_number");
            return false;
        }

        if (data.length() < 8) {

            getCreateListener().showError("upc_e_invalid_length");

            return false;
        }
        try {
            if (!isChecksumValid(UPCEReader.convertUPCEtoUPCA(data))) {
                getCreateListener().showError("ean13_checksum_error");
                return false;
            }
        } catch (Exception e) {
            getCreateListener().showError("ean13_checksum_error");
            return false;
        }
        return true;
    }

    /**
     * Same check as validateNonEmpty; used for format code 16.
     */
    public final boolean validateRawText(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        return true;
    }

    public void createContact(String fullName, String organization, String title, String phone, String email, String address, String websites, String note, boolean isMyQr) {
        fullName = fullName.trim();
        // The trimmed name is split at the first space: "Ana Maria Lopez" gives first name "Ana"
        // and last name "Maria Lopez". Splitting an empty string still yields one empty element,
        // so names[0] exists before the emptiness check runs.
        String[] names = fullName.split(" ");
        String firstName = names[0].trim();
        String lastName = fullName.substring(firstName.length()).trim();
        boolean isValid = true;
        // An empty name returns before any other field is checked, so it is the only error shown.
        if (fullName.trim().isEmpty() && fullName.trim().isEmpty()) {
            isValid = false;
            getCreateListener().showError("FULL_NAME_EMPTY");
            return;
        }
        // Spaces are removed and this stripped value is what goes into the vCard; the length
        // limits count digits only, so 7 digits with any punctuation pass and 15 fail.
        phone = phone.replaceAll(" ", "");
        String pattern = "[^0123456789]";
        String phoneWithoutDelimiter = phone.replaceAll(pattern, "");
        // An empty phone skips every phone check; otherwise all three checks run, each failure
        // calling showError, and the method returns afterwards if any failed.
        if (phone.length() > 0) {
            if (phoneWithoutDelimiter.length() > 14) {
                isValid = false;
                getCreateListener().showError("PHONE_TOO_LONG");
            }
            if (7 > phoneWithoutDelimiter.length()) {
                isValid = false;
                getCreateListener().showError("PHONE_TOO_SHORT");
            }
            if (!AppUtils.isPhoneNumber(phone)) {
                getCreateListener().showError("PHONE");
                isValid = false;
            }
            if (!isValid)
                return;
        }
        // Email and website are both checked before the shared return, so both errors can be shown
        // in one attempt.
        if (email.length() > 0 && !AppUtils.isEmail(email)) {
            getCreateListener().showError("EMAIL");
            isValid = false;
        }
        if (websites.length() > 0 && !AppUtils.isWebUrl(websites)) {
            getCreateListener().showError("INVALID_URL");
            isValid = false;
        }
        if (!isValid)
            return;

        String contactData = BarcodeUtils.buildVCard(firstName, lastName,
                organization, title, phone, email, address,
                websites.length() > 0 && !websites.toLowerCase().startsWith("https://") && !websites.toLowerCase().startsWith("http://") ? "https://" + websites : websites,
                note);
        BarcodeEntity entity = BarcodeUtils.createEntity(contactData, isMyQr ? "QR_MY_QR" : "QR_CONTACT", 11,pendingEntity);
        // A null imageBytesArray on the returned entity is reported as TOO_MANY_DATA instead of
        // passing the entity on.
        if (entity.imageBytesArray == null)
            getCreateListener().showError("TOO_MANY_DATA");
        else
            getCreateListener().onEntityCreated(entity);
    }

    /**
     * Only the first recipient is validated; the others go into the message as given. The entity
     * is passed on without the null-image check used by createContact.
     */
    public void createEmail(List<String> emailRecipientsList, String subject, String body) {
        if (emailRecipientsList.size() == 0 || (!AppUtils.isEmail(emailRecipientsList.get(0)))) {
            getCreateListener().showError("EMAIL");
            return;
        }
        String emailData = BarcodeUtils.buildEmailMessage(emailRecipientsList, subject, body);
        BarcodeEntity entity = BarcodeUtils.createEntity(emailData, "QR_EMAIL", 11,pendingEntity);
        getCreateListener().onEntityCreated(entity);
    }

    /**
     * Checks title, start date, start time, then end date and time, returning after the first
     * failed step; end date and end time are tested together, so both can be reported. Only the
     * order of the two long values is compared, so equal start and end pass.
     */
    public void createEvent(String title, String location, String desc, long startDateTime, long endDateTime, String start_date, String start_time, String end_date, String end_time) {
        boolean isValid = true;
        if (title.trim().isEmpty()) {
            isValid = false;
            getCreateListener().showError("TITLE_EVENT");
        }
        if (!isValid)
            return;
        if (start_date.trim().isEmpty()) {
            isValid = false;
            getCreateListener().showError("BEGIN_EVENT");
        }
        if (!isValid)
            return;
        if (start_time.trim().isEmpty()) {
            isValid = false;
            getCreateListener().showError("BEGIN_TIME");
        }
        if (!isValid)
            return;
        if (end_date.trim().isEmpty()) {
            isValid = false;
            getCreateListener().showError("END_DATE");
        }
        if (end_time.trim().isEmpty()) {
            isValid = false;
            getCreateListener().showError("END_TIME");
        }
        if (!isValid)
            return;

        if (startDateTime > endDateTime) {
            isValid = false;
            getCreateListener().showError("END_TIME_SMALLER_THAN_START_TIME");
        }
        if (!isValid)
            return;
        // The fifth argument is passed as null.
        String emailData = BarcodeUtils.buildCalendarEvent(title, location, startDateTime, endDateTime, null, desc);
        BarcodeEntity entity = BarcodeUtils.createEntity(emailData, "QR_EVENT", 11,pendingEntity);
        getCreateListener().onEntityCreated(entity);
    }

    public void createLocation(String latitude, String longitude, String query) {
        boolean isValid = true;
        if (latitude.trim().isEmpty()) {
            isValid = false;
            getCreateListener().showError("LATITUDE_LOCATON");
        }
        if (!isValid)
            return;
        if (longitude.trim().isEmpty()) {
            isValid = false;
            getCreateListener().showError("LONGITUDE_LOCATON");
        }
        if (!isValid)
            return;
        double latitudeDouble, longitudeDouble;
        try {
            latitudeDouble = Double.parseDouble(latitude);
        } catch (Exception ex) {
            latitudeDouble = Double.NaN;
        }
        try {
            longitudeDouble = Double.parseDouble(longitude);
        } catch (Exception ex) {
            longitudeDouble = Double.NaN;
        }
        // Unparseable input has become NaN. Every comparison with NaN is false, so the range test
        // below does not fire again and "abc" produces one LATITUDE_INVALID.
        if (Double.isNaN(latitudeDouble)) {
            getCreateListener().showError("LATITUDE_INVALID");
            isValid = false;
        }
        if (Double.isNaN(longitudeDouble)) {
            getCreateListener().showError("LONGITUDE_INVALID");
            isValid = false;
        }
        // Bounds are inclusive: latitude "95" fails, "-90" passes.
        if (latitudeDouble > 90 || latitudeDouble < -90) {
            getCreateListener().showError("LATITUDE_INVALID");
            isValid = false;
        }
        // Returning here, after the longitude NaN test but before its range test, lets a bad
        // latitude be reported with an unparseable longitude but not with an out-of-range one;
        // longitude must lie in -180..180.
        if (!isValid)
            return;
        if (longitudeDouble > 180 || longitudeDouble < -180) {
            getCreateListener().showError("LONGITUDE_INVALID");
            isValid = false;
        }
        if (!isValid)
            return;
        // Altitude is passed as 0; the built URI must then pass
        // ModdedGeoResultParser.checkValidData, and a rejection is reported as an invalid query.
        String geoUri = BarcodeUtils.buildGeoUri(latitudeDouble, longitudeDouble, 0, query);
        if (!ModdedGeoResultParser.checkValidData(geoUri)) {
            getCreateListener().showError("QUERY_INVALID");
            return;
        }

        BarcodeEntity entity = BarcodeUtils.createEntity(geoUri, "QR_LOCATION", 11,pendingEntity);
        getCreateListener().onEntityCreated(entity);
    }

    /**
     * Unlike createPhone, surrounding whitespace and inner spaces are removed before counting
     * digits, and the cleaned value is encoded. An empty recipient fails both the too-short test
     * (0 digits) and the empty test, so showError runs twice; the phone format test runs only
     * after the length checks pass.
     */
    public void createSms(String recipient, String message) {
        boolean isValid = true;
        recipient = recipient.trim().replaceAll(" ", "");
        String pattern = "[^0123456789]";
        String phoneWithoutDelimiter = recipient.replaceAll(pattern, "");
        if (phoneWithoutDelimiter.length() > 14) {
            isValid = false;
            getCreateListener().showError("PHONE_TOO_LONG");
        }
        if (7 > phoneWithoutDelimiter.length()) {
            isValid = false;
            getCreateListener().showError("PHONE_TOO_SHORT");
        }
        if (recipient.length() == 0) {
            isValid = false;
            getCreateListener().showError("PHONE_EMPTY");
        }
        if (!isValid)
            return;
        if (!AppUtils.isPhoneNumber(recipient)) {
            isValid = false;
            getCreateListener().showError("PHONE");
        }
        if (!isValid)
            return;

        if (isValid) {
            // The SMS URI gets null as its second argument; a null image means the message is too
            // long for the code.
            BarcodeEntity entity = BarcodeUtils.createEntity(BarcodeUtils.buildSmsUri(recipient, null, message), "QR_MESSAGE", 11,pendingEntity);
            if (entity.imageBytesArray == null)
                getCreateListener().showError("TEXT_INVALID_MAXIMUM_LENGTH");
            else
                getCreateListener().onEntityCreated(entity);
        }

    }

    /**
     * The empty check runs first and returns alone; of the three checks after it, too long and too
     * short exclude each other, so at most two errors show together. Spaces and punctuation stay
     * in the encoded number; only digits count toward the 7 to 14 limit.
     */
    public void createPhone(String phone) {
        boolean isValid = true;
        String pattern = "[^0123456789]";
        String phoneWithoutDelimiter = phone.replaceAll(pattern, "");
        if (phone.length() == 0) {
            getCreateListener().showError("PHONE_EMPTY");
            return;
        }

        if (phoneWithoutDelimiter.length() > 14) {
            isValid = false;
            getCreateListener().showError("PHONE_TOO_LONG");
        }
        if (7 > phoneWithoutDelimiter.length()) {
            isValid = false;
            getCreateListener().showError("PHONE_TOO_SHORT");
        }
        if (!AppUtils.isPhoneNumber(phone)) {
            isValid = false;
            getCreateListener().showError("PHONE");
        }
        if (isValid) {
            BarcodeEntity entity = BarcodeUtils.createEntity(BarcodeUtils.buildTelUri(phone, null), "QR_TELEPHONE", 11,pendingEntity);
            getCreateListener().onEntityCreated(entity);
        }
    }

    /**
     * The schema comes from the caller rather than from the URL, and what gets encoded is the
     * value returned by ensureHttps, not the raw input.
     */
    public void createUrl(String url, String schema) {
        if (url.trim().isEmpty()) {
            getCreateListener().showError("URL_EMPTY");
            return;
        }
        if (!AppUtils.isWebUrl(url)) {
            getCreateListener().showError("INVALID_URL");
            return;
        }
        url = BarcodeUtils.ensureHttps(url, null);
        BarcodeEntity entity = BarcodeUtils.createEntity(url, schema, 11,pendingEntity);
        getCreateListener().onEntityCreated(entity);
    }

    /**
     * Whitespace-only text is rejected; otherwise the trimmed text is encoded with a schema picked
     * by prefix, ignoring case: a viber add-number link gives QR_VIBER, a whatsapp send link
     * QR_WHATSAPP, anything else QR_TEXT.
     */
    public void createText(String data) {
        boolean isValid = true;
        if (data.trim().isEmpty()) {
            getCreateListener().showError("TEXT_INVALID_LENGTH");
            isValid = false;
        }

        if (isValid) {
            data = data.trim();
            BarcodeEntity entity = BarcodeUtils.createEntity(data, data.toLowerCase().startsWith("viber://add?number=") ? "QR_VIBER" : data.toLowerCase().startsWith("whatsapp://send?phone=") ? "QR_WHATSAPP" : "QR_TEXT", 11,pendingEntity);
            if (entity.imageBytesArray == null)
                getCreateListener().showError("TEXT_INVALID_MAXIMUM_LENGTH");
            else
                getCreateListener().onEntityCreated(entity);
        }

    }

    public void createSocialUrl(String url) {
        if (url.trim().isEmpty()) {
            getCreateListener().showError("URL_EMPTY");
            return;
        }
        if (!AppUtils.isWebUrl(url)) {
            getCreateListener().showError("INVALID_URL");
            return;
        }
        url = BarcodeUtils.ensureHttps(url, null);
        String schema = url.toLowerCase().startsWith("https://www.facebook.com/")
                ? "QR_FACEBOOK" : url.toLowerCase().startsWith("https://www.youtube.com/")
                ? "QR_YOUTUBE" : url.toLowerCase().startsWith("https://www.instagram.com/")
                ? "QR_INSTAGRAM" : url.toLowerCase().startsWith("https://www.paypal.me/")
                ? "QR_PAYPAL" : "QR_URL";
        BarcodeEntity entity = BarcodeUtils.createEntity(url, schema, 11,pendingEntity);
        getCreateListener().onEntityCreated(entity);
    }

    /**
     * Only the digits of phone are appended to countryCode, which is used as given without any
     * check; the phone rules are the same as in createPhone.
     */
    public void createViber(String countryCode, String phone) {
        boolean isValid = true;
        String pattern = "[^0123456789]";
        String phoneWithoutDelimiter = phone.replaceAll(pattern, "");
        if (phone.length() == 0) {
            getCreateListener().showError("PHONE_EMPTY");
            return;
        }

        if (phoneWithoutDelimiter.length() > 14) {
            isValid = false;
            getCreateListener().showError("PHONE_TOO_LONG");
        }
        if (7 > phoneWithoutDelimiter.length()) {
            isValid = false;
            getCreateListener().showError("PHONE_TOO_SHORT");
        }
        if (!AppUtils.isPhoneNumber(phone)) {
            isValid = false;
            getCreateListener().showError("PHONE");
        }
        if (isValid) {
            BarcodeEntity entity = BarcodeUtils.createEntity(SocialLinks.viberUrl(countryCode + phoneWithoutDelimiter), "QR_VIBER", 11,pendingEntity);
            getCreateListener().onEntityCreated(entity);
        }
    }

    /**
     * Mirrors createViber, building a WhatsApp link from countryCode plus the digits of phone.
     */
    public void createWhatsapp(String countryCode, String phone) {
        boolean isValid = true;
        String pattern = "[^0123456789]";
        String phoneWithoutDelimiter = phone.replaceAll(pattern, "");
        if (phone.length() == 0) {
            getCreateListener().showError("PHONE_EMPTY");
            return;
        }

        if (phoneWithoutDelimiter.length() > 14) {
            isValid = false;
            getCreateListener().showError("PHONE_TOO_LONG");
        }
        if (7 > phoneWithoutDelimiter.length()) {
            isValid = false;
            getCreateListener().showError("PHONE_TOO_SHORT");
        }
        if (!AppUtils.isPhoneNumber(phone)) {
            isValid = false;
            getCreateListener().showError("PHONE");
        }
        if (isValid) {
            BarcodeEntity entity = BarcodeUtils.createEntity(SocialLinks.whatsappUrl(countryCode + phoneWithoutDelimiter), "QR_WHATSAPP", 11,pendingEntity);
            getCreateListener().onEntityCreated(entity);
        }
    }

    /**
     * Both fields are trimmed, so the trimmed password is what gets encoded. Unless
     * authenticationType equals "None" exactly (case-sensitive), a password of at least 8
     * characters is required; with "None" any password text is still passed to buildWifiConfig.
     */
    public void createWifi(String ssid, String password, String authenticationType) {
        password = password.trim();
        ssid = ssid.trim();
        boolean isValid = true;
        if (ssid.isEmpty()) {
            getCreateListener().showError("ID_WIFI");
            isValid = false;
        }
        if (!isValid)
            return;
        if (!authenticationType.equals("None")) {
            if (password.isEmpty()) {
                getCreateListener().showError("PASSWORD_WIFI");
                isValid = false;
            }
            if (!isValid)
                return;
            if (password.length() < 8) {
                getCreateListener().showError("PASSWORD_WIFI_INVALID_LENGTH");
                return;
            }
        }

        String wifiData = BarcodeUtils.buildWifiConfig(authenticationType, ssid, password);
        BarcodeEntity entity = BarcodeUtils.createEntity(wifiData, "QR_WIFI", 11,pendingEntity);
        getCreateListener().onEntityCreated(entity);
    }



    /**
     * Every validator and creator reaches the view through here, so calling one before
     * setCreateListener throws MyRuntimeException.
     */
    public CreateListener getCreateListener() {
        if (router == null) {
            throw new MyRuntimeException("CreateListener not set");
        }
        return (CreateListener) router;
    }

    /**
     * Analytics is logged first, so it happens even if rendering or the insert later throws.
     */
    public void saveBarcode(BarcodeEntity barcodeEntity) {
        AnalyticsManager.getInstance().logCodeCreated(barcodeEntity);

        // An entity without image bytes gets one rendered now from rawData and barcodeFormat, with
        // the content set on the generator before the bitmap is requested; if rendering returns
        // null the entity is stored without an image.
        if (barcodeEntity.imageBytesArray == null) {
            BarcodeGenerator barcodeEncoder = BarcodeGenerator.getInstance();
            barcodeEncoder.setContent(barcodeEntity.rawData);
            Bitmap bitmap = barcodeEncoder.createBarcodeBitmap(barcodeEntity.barcodeFormat);

            if (bitmap != null)
                barcodeEntity.imageBytesArray = BitmapUtils.toByteArray(bitmap);
        }

        // After the insert the application is notified, the stored success counter (default 0)
        // goes up by one and the ads flag on MainActivity is set.
        RoomDatabase.getBarcodeDAO().insertBarcode(barcodeEntity);
        MyApplication.onBarcodeSaved();
        GenericPrefs.putLongPref("ACTION_SUCCESS_COUNTER", GenericPrefs.getLongPref("ACTION_SUCCESS_COUNTER", 0L) + 1);
        MainActivity.isAdsReady = true;
    }

    @Override
    public void setCreateListener(BaseView baseView) {
        // Accepts only views that implement CreateListener; anything else throws and leaves the
        // previous router in place.
        if (baseView instanceof CreateListener)
            router = (CreateListener) baseView;
        else throw new MyRuntimeException("Invalid CreateListener");
    }

    /**
     * Input is trimmed first, so the validators' own empty checks cannot trigger from here. Code
     * 11, which the content creators use, has no case and reaches the default error.
     * validateCode128 and validateCode93 test-encode with the fixed codes 2 and 3, the same codes
     * their cases use. Accepted data is stored with schema QR_2D and the given code.
     */
    public void createBarcodeByFormat(String data, int format) {
        data = data.trim();
        boolean verified = true;
        if (data.length() == 0) {
            getCreateListener().showError("error_empty_content");
            return;
        }
        switch (format) {
            case 0:
                verified = validateNoSpecialChars(data);
                break;

            case 1:
                verified = validateCodabar(data);
                break;

            case 2:
                verified = validateCode128(data);
                break;

            case 3:
                verified = validateCode93(data);
                break;

            case 4:
                verified = validateCode39(data);
                break;

            case 5:
                verified = validateCode39Text(data);
                break;

            case 6:
                verified = validateEan8(data);
                break;

            case 7:
                verified = validateEan13Length(data);
                break;

            case 8:
                verified = validateItf(data);
                break;

            case 9:
                verified = validateNonEmptyOnly(data);
                break;

            case 10:
                verified = validatePdf417(data);
                break;

            case 12:
                // the result is ignored; this format is always accepted here
                validateMyQrText(data);
                verified = true;
                break;

            case 13:
                verified = validateNonEmpty(data);
                break;

            case 14:
                verified = validateEan13(data);
                break;

            case 15:
                verified = validateUpcE(data);
                break;

            case 16:
                verified = validateRawText(data);
                break;
            default:
                getCreateListener().showError("invalid_format_type");
                verified = false;
                break;

        }
        if (verified) {
            BarcodeEntity entity = BarcodeUtils.createEntity(data, "QR_2D", format,pendingEntity);
            getCreateListener().onEntityCreated(entity);
        }
    }

    /**
     * Format code 0: every character must be in ALLOWED_CHARS, so accented letters, tabs and emoji
     * are rejected.
     */
    public final boolean validateNoSpecialChars(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        if (containsNotAllowedChar(data)) {
            getCreateListener().showError("validate_error_special_char");
            return false;
        }
        return true;
    }

    /**
     * Only empty and one-character input are rejected; no character or start/stop checks happen
     * here.
     */
    public final boolean validateCodabar(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        if (data.length() == 1) {
            getCreateListener().showError("validate_error_codarbar_lenght");
            return false;
        }

        return true;
    }

    /**
     * Same rules as validateNoSpecialChars; codes 4 and 5 (validateCode39Text) share them.
     */
    public final boolean validateCode39(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        if (containsNotAllowedChar(data)) {
            getCreateListener().showError("validate_error_special_char");
            return false;
        }


        return true;
    }

    /**
     * Validates by running a real ZXing encode at 100 by 100 and discarding the result; any
     * exception, such as for a character Code 128 cannot hold, becomes a special-character error.
     */
    public final boolean validateCode128(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }

        boolean hasError =  false;
        try {
            new MultiFormatWriter().encode(data, BarcodeGenerator.toBarcodeFormat(2), 100, 100, new HashMap<>());
        } catch (Exception ex) {
            Logger.log(" ex " + ex);
            hasError = true;
        }
        if (hasError) {
            getCreateListener().showError("validate_error_special_char");
            return false;
        }

        return true;
    }

    /**
     * Same encode-and-catch test as validateCode128, with format code 3 and its own error key.
     */
    public final boolean validateCode93(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        boolean hasError = false;

        try {
            new MultiFormatWriter().encode(data, BarcodeGenerator.toBarcodeFormat(3), 100, 100, new HashMap<>());
        } catch (Exception ex) {
            Logger.log(" ex " + ex);
            hasError = true;
        }
        if (hasError) {
            getCreateListener().showError("validate_error_special_char_93");
            return false;
        }
        return true;
    }

    /**
     * Same checks as validateCode39.
     */
    public final boolean validateCode39Text(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        if (containsNotAllowedChar(data)) {
            getCreateListener().showError("validate_error_special_char");
            return false;
        }

        return true;
    }


    /**
     * Format code 7: needs at least 13 characters and a valid trailing check digit, with no
     * 12-character allowance as in validateEan13.
     */
    public final boolean validateEan13Length(String data) {

        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }

        if (data.length() < 13) {
            getCreateListener().showError("ean13_lenght_error");
            return false;
        }
        try {
            if (!isChecksumValid(data)) {
                getCreateListener().showError("ean13_checksum_error");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            getCreateListener().showError("ean13_checksum_error");
            return false;
        }

        return true;
    }

    /**
     * Needs at least 8 characters and a valid trailing check digit. For "96385074", the digits of
     * "9638507" give 24 times 3 plus 14 = 86, and (1000 - 86) % 10 = 4, matching the last digit.
     */
    public final boolean validateEan8(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        if (data.length() < 8) {
            getCreateListener().showError("ean8_lenght_error");
            return false;
        }
        try {
            if (!isChecksumValid(data)) {
                getCreateListener().showError("ean8_checksum_error");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            getCreateListener().showError("ean8_checksum_error");
            return false;
        }

        return true;
    }

    /**
     * ITF encodes digits in pairs, so the length must be even and at least 6: "12345" is too short
     * and "1234567" is odd. The characters themselves are not checked here.
     */
    public final boolean validateItf(String data) {

        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        if (data.length() < 6) {
            getCreateListener().showError("validate_error_itf_lenght_short");
            return false;
        }
        if (data.length() % 2 != 0) {
            getCreateListener().showError("itf_length_error");
            return false;
        }

        return true;
    }


    /**
     * Same check as validateNonEmpty; used for format code 9.
     */
    public final boolean validateNonEmptyOnly(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        return true;
    }


    /**
     * Format code 10 accepts text only if ISO-8859-1 can encode every UTF-16 unit; the first
     * failing character stops the scan with a single error.
     */
    public final boolean validatePdf417(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        CharsetEncoder asciiEncoder = LATIN1_CHARSET.newEncoder();
        for (int i = 0; i < data.length(); i++) {
            if (!asciiEncoder.canEncode(data.charAt(i))) {
                getCreateListener().showError("validate_error_special_char_pdf417");
                return false;
            }
        }
        return true;
    }


    /**
     * A failure still calls showError, but from createBarcodeByFormat empty input has already
     * returned, so it does not fail there.
     */
    public final boolean validateMyQrText(String data) {
        if (data.equals("") || data.isEmpty()) {
            getCreateListener().showError("error_empty_content");
            return false;
        }
        return true;
    }

    /**
     * True when ch does not occur as a substring of ALLOWED_CHARS; callers pass one character or
     * code point at a time.
     */
    public static boolean isCharNotAllowed(String ch) {
        return !ALLOWED_CHARS.contains(ch);

    }
    /**
     * Same test as isCharNotAllowed.
     */
    public static boolean isCharNotInSet(String ch) {
        return !ALLOWED_CHARS.contains(ch);
    }

    /**
     * Reads the first character as the UPC-E number system, which must be 0 or 1; a non-digit
     * gives -1 and fails. Empty input throws StringIndexOutOfBoundsException, so callers check for
     * emptiness first.
     */
    public static boolean isUpceNumberSystemValid(String upceString) {
        int digit = Character.digit(upceString.charAt(0), 10);
        return digit == 0 || digit == 1;
    }

    /**
     * The entity set here is passed to every later createEntity call until replaced; nothing in
     * this class clears it.
     */
    public void setPendingEntity(BarcodeEntity pendingEntity) {
        this.pendingEntity = pendingEntity;
    }

    /**
     * Starts null and is public, so it can also be assigned directly.
     */
    public BarcodeEntity pendingEntity = null;
}
