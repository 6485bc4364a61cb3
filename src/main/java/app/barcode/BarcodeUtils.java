/*
 * Static helpers that move barcode content between raw strings, images and the app's BarcodeEntity
 * records. Builder methods produce payload strings such as vCard, MATMSG, VEVENT, geo:, smsto:,
 * tel: and WIFI: for codes the user creates. For images, decodeBarcodeFile hands a bitmap to
 * decodeBarcode, which downscales it, tries ML Kit and falls back to ZXing at four rotations.
 * entityFromMlKit and entityFromZxing then turn the hit into an entity with a qrCodeType string
 * and a format index, where 11 means QR code and non-QR symbologies get the type "QR_2D". The
 * toQr* converters wrap the stored rawData in a ZXing Result, run the matching parser and fill
 * typed models, which getContentText, getBarcodeTitle and the label and icon helpers read.
 */
package app.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.webkit.URLUtil;

import app.barcode.util.AppUtils;
import app.barcode.util.BarcodeLogoIds;
import app.barcode.util.BitmapUtils;
import app.barcode.util.DateUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrContact;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEmail;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEvent;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrLocation;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrMessage;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrProduct;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrTelephone;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrText;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrUrl;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrWifi;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeSimpleData;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedAddressBookAUResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedAddressBookDoCoMoResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedAddressBookParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedBizcardResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedBookmarkDoCoMoResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedCalendarParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedEmailAddressParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedEmailAddressResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedEmailDoCoMoResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedExpandedProductParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedExpandedProductResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedGeoParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedGeoResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedParsedResultType;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedProductParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedProductResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedSMSMMSResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedSMSParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedSMSTOMMSTOResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedTelParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedTelResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedTextParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedURIParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedURLTOResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedVCardResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedVEventResultParser;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedWifiParsedResult;
import com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser.ModdedWifiResultParser;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds no state and every method is static, so callers use it directly and no call order is
 * needed between methods, apart from the bitmap ownership rules noted on the decode methods.
 */
public class BarcodeUtils {
    /**
     * Writes a vCard 2.1 block with one property per line in a fixed order; N takes "last;first"
     * and FN takes "first last", so first "Ann" and last "Lee" give N:Lee;Ann and FN:Ann Lee. No
     * argument is filtered: an empty one still writes its property with nothing after the colon,
     * and a null one becomes the text "null" through string concatenation.
     */
    public static String buildVCard(String firstName, String lastName, String organisation, String jobTitle, String phoneNumber, String email, String address, String website, String note) {
        String fullName = firstName + " " + lastName;
        String vCardName = lastName + ";" + firstName;

        // Lines are separated by a bare \n rather than CRLF, and no value is escaped, so a newline
        // inside a value starts a new line in the payload.
        String text = "BEGIN:VCARD\n" +
                "VERSION:2.1\n" +
                "N:" + vCardName + "\n" +
                "FN:" + fullName + "\n" +
                "ORG:" + organisation + "\n" +
                "TITLE:" + jobTitle + "\n" +
                "TEL:" + phoneNumber + "\n" +
                "EMAIL:" + email + "\n" +
                "ADR:" + address + "\n" +
                "URL:" + website + "\n" +
                "NOTE:" + note + "\n" +
                "END:VCARD";

        return text.trim();
    }

    public static String buildEmailMessage(List<String> tos, String subject, String body) {
        // Produces the MATMSG form. For example, tos ["a","b"], subject "Hi" and body "Text" give
        // "MATMSG:TO:a;TO:b;SUB:Hi;BODY:Text;", one TO: per recipient, as MATMSG readers take them.
        // SUB is always written, while BODY is left out when the body is null or empty.
        StringBuilder emailMessage = new StringBuilder("MATMSG:");
        // Collects the recipients into a single string that is later wrapped with TO: and a
        // trailing semicolon.
        StringBuilder to = new StringBuilder();
        for(int index = 0; index < tos.size(); index++) {
            // A separator goes in only once the collected text is non-blank, so the first
            // recipient is written bare. A blank recipient leaves the text blank, so the next
            // recipient is also written without ";TO:" in front.
            if(!to.toString().trim().isEmpty()) {
                to.append(";TO:");
            }
            to.append(tos.get(index));
        }
        // An empty list still yields "TO:;", because the wrapper is appended whatever the
        // collected text holds.
        emailMessage.append("TO:").append(to.toString().trim()).append(";");
        // The subject goes in as given, so a null subject is written as the text "null".
        emailMessage.append("SUB:").append(subject).append(";");
        if(body != null && !body.isEmpty()) {
            emailMessage.append("BODY:").append(body).append(";");
        }

        return emailMessage.toString().trim();
    }

    /**
     * Start and end are millisecond timestamps, each formatted with the device's default time-zone
     * ID and the pattern yyyyMMdd'T'HHmmss, which gives eight date digits, a T and six time digits
     * with no zone suffix. The organizer is not written as its own property; it is folded into the
     * description text.
     */
    public static String buildCalendarEvent(String title, String location, long start, long end, String organizer, String description) {
        String startString = DateUtils.formatDate(start, TimeZone.getDefault().getID(), "yyyyMMdd'T'HHmmss");
        String endString = DateUtils.formatDate(end, TimeZone.getDefault().getID(), "yyyyMMdd'T'HHmmss");

        //append the organizer to the description
        if(organizer != null && !organizer.isEmpty()) description = description + " - " + organizer;

        // SUMMARY, DTSTART and DTEND are written for every call, even when the title is empty;
        // only LOCATION and DESCRIPTION are optional.
        StringBuilder event = new StringBuilder("BEGIN:VEVENT");
        event.append("\n");
        event.append("SUMMARY:").append(title);
        event.append("\n");
        event.append("DTSTART:").append(startString);
        event.append("\n");
        event.append("DTEND:").append(endString);

        if(location != null && !location.isEmpty()) {
            event.append("\n");
            event.append("LOCATION:").append(location);
        }
        // When the description is null but an organizer is given, the concatenation above yields
        // "null - " followed by the organizer; that text is non-empty and is written as the
        // description.
        if(description != null && !description.isEmpty()) {
            event.append("\n");
            event.append("DESCRIPTION:").append(description);
        }

        event.append("\n");
        event.append("END:VEVENT");

        return event.toString().trim();
    }

    /**
     * Writes "geo:lat,lon" with an optional "?query", so 48.5, 2.25 and no query give
     * geo:48.500000,2.250000.
     */
    public static String buildGeoUri(double latitude, double longitude, double altitude, String query) {
        StringBuilder location = new StringBuilder("geo:");
        // A fixed en-US locale makes %f use a dot as decimal separator with six fraction digits.
        // On a device whose locale uses a decimal comma, a locale-default format would write
        // commas that clash with the comma between latitude and longitude.
        location.append(String.format(new Locale("en", "US"), "%f", latitude));
        location.append(",").append(String.format(new Locale("en", "US"), "%f", longitude));
        if(query != null && !query.isEmpty()) {
            // The query is appended raw, without URL encoding, so spaces or '&' inside it reach
            // the payload unchanged.
            location.append("?").append(query);
        }

        return location.toString().trim();
    }

    public static String buildSmsUri(String number, String subject, String body) {
        // Produces "smsto:number:body"; number "123" and body "Hi" give smsto:123:Hi. Colons
        // inside the number or body are not escaped.
        StringBuilder smsUri = new StringBuilder("smsto:");
        smsUri.append(number).append(":");
        smsUri.append(body);
        return smsUri.toString().trim();
    }

    public static String buildTelUri(String number, String name) {
        // Trim cannot reach the start of the number because "tel:" begins the string, so only
        // trailing whitespace of the number is removed.
        return ("tel:" + number).trim();
    }

    public static String ensureHttps(String url, String name) {
        if(!(url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://"))) {
            url = "https://" + url;
        }

        return url;
    }

    public static String buildWifiConfig(String type, String ssid, String password) {
        //WIFI:S:{SSID};T:{type};P:{password};;
        StringBuilder wifi = new StringBuilder("WIFI:");
        // Values are appended without escaping, so a ';' or ':' inside the SSID or password lands
        // in the payload as is. Type "WPA", ssid "Home" and password "pw" give
        // WIFI:S:Home;T:WPA;P:pw;;.
        wifi.append("S:").append(ssid).append(";");
        wifi.append("T:").append(type).append(";");
        wifi.append("P:").append(password).append(";");
        // The extra ';' after the last field gives the closing ";;" shown in the format above.
        wifi.append(";");
        return wifi.toString().trim();
    }

    /**
     * Joins with ';' between items and none after the last, so [a, b, c] gives "a;b;c". A null
     * array or an empty array gives "", and null elements are written as "null".
     */
    public static String joinSemicolons(String[] items) {
        if(items != null) {
            StringBuilder itemsString = new StringBuilder();
            for(int index = 0; index < items.length; index++) {
                itemsString.append(items[index]);
                if(index != items.length - 1) itemsString.append(";");
            }

            // Trim acts on the whole joined string, so leading spaces of the first item and
            // trailing spaces of the last are dropped while inner spaces stay.
            return itemsString.toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Each item is followed by a space, and the final trim removes the last one, so [Ann, Lee]
     * gives "Ann Lee". Empty items leave double spaces inside the result, and a null or empty
     * array gives "".
     */
    public static String joinWithSpaces(String[] items) {
        if(items != null && items.length > 0) {
            StringBuilder itemsString = new StringBuilder();
            for (String item : items) {
                itemsString.append(item).append(" ");
            }

            return itemsString.toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Maps a qrCodeType string to a localized label through the Context. QR_2D gets the
     * barcode-and-other label. Types not listed, QR_PRODUCT among them, return the literal
     * "Unknown", which is not localized. A null type throws on the first equals call.
     */
    public static String getQrTypeLabel(Context cxt, String qrCodeType) {
        if(qrCodeType.equals("QR_MESSAGE")) {
            return cxt.getString(R.string.label_message);
        } else if(qrCodeType.equals("QR_EMAIL")) {
            return cxt.getString(R.string.label_email);
        } else if(qrCodeType.equals("QR_LOCATION")) {
            return cxt.getString(R.string.label_location);
        } else if(qrCodeType.equals("QR_EVENT")) {
            return cxt.getString(R.string.new_txtid_calendar_event);
        } else if(qrCodeType.equals("QR_CONTACT")) {
            return cxt.getString(R.string.label_contact);
        } else if(qrCodeType.equals("QR_MY_QR")) {
            return cxt.getString(R.string.new_txtid_my_qr);
        } else if(qrCodeType.equals("QR_TELEPHONE")) {
            return cxt.getString(R.string.label_telephone);
        } else if(qrCodeType.equals("QR_TEXT")) {
            return cxt.getString(R.string.label_text);
        } else if(qrCodeType.equals("QR_WIFI")) {
            return cxt.getString(R.string.label_wifi);
        } else if(qrCodeType.equals("QR_URL")) {
            return cxt.getString(R.string.txtid_website);
        }else if(qrCodeType.equals("QR_YOUTUBE")) {
            return cxt.getString(R.string.new_txtid_youtube);
        } else if(qrCodeType.equals("QR_FACEBOOK")) {
            return cxt.getString(R.string.new_txtid_facebook);
        } else if(qrCodeType.equals("QR_WHATSAPP")) {
            return cxt.getString(R.string.new_txtid_whatsapp);
        } else if(qrCodeType.equals("QR_VIBER")) {
            return cxt.getString(R.string.new_txtid_viber);
        } else if(qrCodeType.equals("QR_PAYPAL")) {
            return cxt.getString(R.string.new_txtid_paypal);
        } else if(qrCodeType.equals("QR_INSTAGRAM")) {
            return cxt.getString(R.string.new_txtid_instagram);
        } else if(qrCodeType.equals("QR_2D")) {
            return cxt.getString(R.string.txtid_barcode_and_other);
        }

        return "Unknown";
    }

    public static String stripBom(String text) {
        if(text == null) return null;
        // A single leading byte order mark (U+FEFF) is cut off first; the replace below then
        // removes any others found further on.
        if(text.toLowerCase().startsWith("\uFEFF")) {
            text = text.substring(1);
        }

        text = text.replaceAll("\uFEFF", "");

        return text;
    }

    /**
     * Returns a new bitmap and leaves the original untouched and unrecycled.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // createBitmap recomputes the bounds of the rotated image, so 90 or 270 degrees swap the
        // dimensions: a 400×300 bitmap becomes 300×400. Passing true turns on filtering, which
        // smooths pixels at angles that are not right angles.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Runs the default ML Kit barcode scanner synchronously and returns an entity only when the
     * first detected barcode has a raw value. A failed or interrupted task, an empty list or a
     * null raw value all give null.
     */
    public static BarcodeEntity scanWithMlKit(Bitmap bitmap) {
        //ML Kit scanning only when enabled
        if(!MyApplication.isNativeLoaded) return null;

        // Rotation 0 declares the bitmap upright, so the detector gets no rotation hint.
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        BarcodeScanner scanner = BarcodeScanning.getClient();

        Task<List<Barcode>> result = scanner.process(image);
        try {
            // Tasks.await blocks the calling thread until the task finishes and throws when called
            // on the main thread, so this method must run on a worker thread. Any such exception
            // is turned into a null result.
            Tasks.await(result);
        } catch (Exception e) {
            return null;
        }

        // After a successful await the task is complete, so getResult returns the list at once
        // without blocking.
        List<Barcode> barcodes = result.getResult();
        if(barcodes.size() > 0) {
            //use only the first barcode stored in bitmap
            if(barcodes.get(0).getRawValue() != null) {
                //copy results to barcodeEntity
                BarcodeEntity barcodeEntity = entityFromMlKit(barcodes.get(0));
                // The image bytes are taken before the bitmap is recycled below; swapping the two
                // steps would read pixels from a recycled bitmap.
                barcodeEntity.imageBytesArray = BitmapUtils.toByteArray(bitmap);

                //recycle bitmap to free memory
                bitmap.recycle();

                //return result
                return barcodeEntity;
            }
        }

        // Only the success path recycles the bitmap. When null is returned, the caller still owns
        // a usable bitmap, which is what lets decodeBarcode pass the same one on to
        // decodeWithZxing.
        return null;
    }

    /**
     * Tries ZXing at 0, 90, 180 and 270 degrees and stops at the first success; each later angle
     * runs only when the previous attempt threw. The bitmap is recycled in the finally blocks
     * whatever the outcome, so the caller must not use it afterwards. Returns null when no angle
     * decodes or memory runs out.
     */
    public static BarcodeEntity decodeWithZxing(Bitmap bitmap) {
        //let's first scan with Zxing
        BarcodeEntity e = null;

        try {
            // One reader serves all four angles. Each decode call sets the reader's hints again,
            // so the hints passed at 0 degrees do not carry over to the rotated tries, which call
            // decode without hints.
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
            // PURE_BARCODE tells ZXing the image holds only the code with no surrounding scene,
            // which suits generated images. TRY_HARDER trades speed for a more thorough search.
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            try {
                try {
                    //try 0
                    e = entityFromZxing(multiFormatReader.decode(toBinaryBitmap(bitmap, 0), hints));
                    // The stored bytes come from the unrotated input bitmap, not from the rotated
                    // copy used for decoding; the same holds for every angle below.
                    if (e != null) {
                        if (bitmap != null) {
                            e.imageBytesArray = BitmapUtils.toByteArray(bitmap);
                        }
                    }
                } catch (NotFoundException cx) {
                    // Only NotFoundException from the first try leads on to the rotations. A
                    // ChecksumException or FormatException at 0 degrees goes to the outer catch
                    // below and ends all attempts.
                    cx.printStackTrace();

                    try {
                        //try 90
                        e = entityFromZxing(multiFormatReader.decode(toBinaryBitmap(bitmap, 90)));
                        if (e != null) {
                            if (bitmap != null) {
                                e.imageBytesArray = BitmapUtils.toByteArray(bitmap);
                            }
                        }
                    } catch (Exception ex) {
                        // From here on every exception, not only NotFoundException, moves on to
                        // the next angle.
                        ex.printStackTrace();

                        try {
                            //try 180
                            e = entityFromZxing(multiFormatReader.decode(toBinaryBitmap(bitmap, 180)));
                            if (e != null) {
                                if (bitmap != null) {
                                    e.imageBytesArray = BitmapUtils.toByteArray(bitmap);
                                }
                            }
                        } catch (Exception ex1) {
                            ex1.printStackTrace();

                            try {
                                //try 270
                                e = entityFromZxing(multiFormatReader.decode(toBinaryBitmap(bitmap, 270)));
                                if (e != null) {
                                    if (bitmap != null) {
                                        e.imageBytesArray = BitmapUtils.toByteArray(bitmap);
                                    }
                                }
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }
                    }

                } catch (Exception ex) {
                    // Catches the non-rotation failures of the 0-degree try and any exception
                    // thrown before it; e stays null in those cases.
                    ex.printStackTrace();
                } finally {
                    bitmap.recycle();
                }
            } finally {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError error) {
            // OutOfMemoryError is an Error, not an Exception, so only this outer catch sees it,
            // for example when a large bitmap's pixel array cannot be allocated. e keeps any value
            // already set before the error.
            error.printStackTrace();
        }

        return e;
    }

    /**
     * Entry point for a bitmap: shrinks it when needed, then tries ML Kit and falls back to ZXing
     * only when ML Kit gives null. A null bitmap returns null at once.
     */
    public static BarcodeEntity decodeBarcode(Bitmap bitmap) {
        if(bitmap == null) return null;


        // Bitmaps up to 10 pixels wider than MyApplication.imageCacheSizeMb are left at full size;
        // only wider ones are scaled down to that width.
        if(bitmap.getWidth() > MyApplication.imageCacheSizeMb + 10) {
            int origWidth = bitmap.getWidth();
            int origHeight = bitmap.getHeight();
            // Width and height are divided by the same ratio, so the aspect ratio holds. For
            // example, with the limit at 1000, a 1500×900 bitmap gives ratio 1.5 and becomes
            // 1000×600.
            double ratio = origWidth / (double) MyApplication.imageCacheSizeMb;
            // The scaled bitmap is a new object that the decoders recycle; the caller's original
            // is not recycled in that case. When no scaling happens, the caller's own bitmap is
            // the one the decoders recycle.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)Math.round(origWidth / ratio), (int)Math.round(origHeight / ratio), true);
        }


        //MlKit decoding
        BarcodeEntity barcodeEntity = scanWithMlKit(bitmap);
        // A non-null ML Kit result has already recycled the bitmap, so it must be returned before
        // ZXing is tried; a null result leaves the bitmap usable.
        if(barcodeEntity != null) {
            return barcodeEntity;
        }

        //if MlKit failed, let's then try with zxing
        return decodeWithZxing(bitmap);
    }

    /**
     * Reads an image file at full size with default options and decodes it through decodeBarcode.
     */
    public static BarcodeEntity decodeBarcodeFile(String filePath) {
        try {
            // A missing or unreadable file makes decodeFile return null, which decodeBarcode turns
            // into null. OutOfMemoryError and exceptions are printed and also give null.
            return decodeBarcode(BitmapFactory.decodeFile(filePath, new BitmapFactory.Options()));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Builds or updates the entity for a code the user created: it sets the id, cleaned data,
     * type, logo id for the link types, title, source flag 1 and timestamps, then renders the
     * image bytes. Format 11 is drawn by QrCodeRenderer and any other format by BarcodeGenerator.
     */
    public static BarcodeEntity createEntity(String rawData, String qrCodeType, int barcodeFormat, BarcodeEntity originEntity) {
        // When an origin is given, that same object is changed and returned, so every reference
        // the caller holds to it sees the new values.
        BarcodeEntity barcodeEntity = (originEntity == null) ? new BarcodeEntity() : originEntity;

        //set ID
        if(originEntity == null) {
            // A scanned origin (sourceCreated 0) gets a fresh id as well, so a scanned entry
            // turned into a created one no longer carries its scan id. An origin that was already
            // created keeps its id and favorite flag.
            barcodeEntity.id = AppUtils.generateUniqueId();
        } else if(originEntity.sourceCreated == 0) {
            barcodeEntity.id = AppUtils.generateUniqueId();
        } else {
            barcodeEntity.id = originEntity.id;
            barcodeEntity.isFavorite = originEntity.isFavorite;
        }
        // Byte order marks are removed before anything reads the raw data, including the title
        // lookup below.
        barcodeEntity.rawData = stripBom(rawData);
        barcodeEntity.qrCodeType = qrCodeType;
        // Only the six listed link types set qrDesignLogoId; every other type keeps whatever logo
        // id the entity already had, such as the one stored on an origin.
        switch (qrCodeType) {
            case "QR_FACEBOOK":
                barcodeEntity.qrDesignLogoId = 2;
                break;
            case "QR_YOUTUBE":
                barcodeEntity.qrDesignLogoId = 12;
                break;
            case "QR_WHATSAPP":
                barcodeEntity.qrDesignLogoId = 22;
                break;
            case "QR_VIBER":
                barcodeEntity.qrDesignLogoId = 24;
                break;
            case "QR_PAYPAL":
                barcodeEntity.qrDesignLogoId = 23;
                break;
            case "QR_INSTAGRAM":
                barcodeEntity.qrDesignLogoId = 5;
                break;
            default:
                break;
        }
        barcodeEntity.barcodeFormat = barcodeFormat;
        String oldTitle = barcodeEntity.barcodeTitle;
        // getBarcodeTitle returns any non-empty existing title unchanged, so the title is cleared
        // first to make it derive a fresh one from the new raw data. If the derived title is
        // empty, the previous one is put back.
        barcodeEntity.barcodeTitle = ""; //reset to empty first
        barcodeEntity.barcodeTitle = getBarcodeTitle(barcodeEntity);
        if(barcodeEntity.barcodeTitle.isEmpty()) {
            barcodeEntity.barcodeTitle = oldTitle;
        }
        barcodeEntity.sourceCreated = 1;
        // Both timestamps are set to now, so rebuilding from an origin also resets its creation
        // time.
        barcodeEntity.timeCreated = System.currentTimeMillis();
        barcodeEntity.timeModified = System.currentTimeMillis();

        //create barcode image (format 11 is QR code)
        if(originEntity != null && barcodeFormat == 11) {
            // With an origin, barcodeEntity and originEntity are the same object, so both QR
            // branches render from the entity as updated above.
            Bitmap bitmap = new QrCodeRenderer(originEntity).renderFromEntity();
            if(bitmap != null) {
                barcodeEntity.imageBytesArray = BitmapUtils.toByteArray(bitmap);
            }
        } else if(barcodeFormat == 11) {
            Bitmap bitmap = new QrCodeRenderer(barcodeEntity).renderFromEntity();
            if(bitmap != null) {
                barcodeEntity.imageBytesArray = BitmapUtils.toByteArray(bitmap);
            }
        } else {
            // Non-QR formats take their content from the rawData argument as passed, not from the
            // cleaned copy stored on the entity. The content is set on the generator before the
            // bitmap is requested.
            BarcodeGenerator barcodeGenerator = BarcodeGenerator.getInstance();
            barcodeGenerator.setContent(rawData);
            Bitmap bitmap = barcodeGenerator.createBarcodeBitmap(barcodeFormat);

            // A null bitmap leaves imageBytesArray as it was, so a reused origin keeps its
            // previous image bytes.
            if(bitmap != null) {
                barcodeEntity.imageBytesArray = BitmapUtils.toByteArray(bitmap);
            }
        }

        return barcodeEntity;
    }

    /**
     * Copies the shared fields into a BarcodeSimpleData. barcodeTitle and content are both filled
     * from rawData, and a null entity gives an empty object rather than null.
     */
    public static BarcodeSimpleData toSimpleData(BarcodeEntity barcodeEntity) {
        BarcodeSimpleData simpleData = new BarcodeSimpleData();

        if(barcodeEntity == null) return simpleData;

        simpleData.id = barcodeEntity.id;
        simpleData.rawData = barcodeEntity.rawData;
        simpleData.barcodeTitle = barcodeEntity.rawData;
        simpleData.qrCodeType = barcodeEntity.qrCodeType;
        simpleData.barcodeFormat = barcodeEntity.barcodeFormat;
        simpleData.sourceCreated = barcodeEntity.sourceCreated;
        simpleData.timeCreated = barcodeEntity.timeCreated;
        simpleData.timeModified = barcodeEntity.timeModified;
        simpleData.isFavorite = barcodeEntity.isFavorite;
        simpleData.content = barcodeEntity.rawData;

        return simpleData;
    }

    /**
     * Builds the multi-line text shown for an entity. For QR codes (format 11), it parses rawData
     * with the matching toQr* converter and joins the non-empty fields with \n in a fixed order.
     * For any other format, it gives the format name, a newline and the raw content. QR types with
     * no branch here, such as the link types, return "".
     */
    public static String getContentText(Context cxt, BarcodeEntity barcodeEntity) {
        if(barcodeEntity.barcodeFormat == 11) {
            if(barcodeEntity.qrCodeType.equals("QR_CONTACT") || barcodeEntity.qrCodeType.equals("QR_MY_QR")) {
                BarcodeQrContact barcodeQrContact = toQrContact(barcodeEntity);
                // The name always comes first, even when empty; each later field is added only
                // when non-empty. A name "Ann Lee" with phone "123" and the rest empty gives "Ann
                // Lee\n123".
                return barcodeQrContact.name +
                        ((!barcodeQrContact.company.isEmpty()) ? ("\n" + barcodeQrContact.company) : "")+
                        ((!barcodeQrContact.job.isEmpty()) ? ("\n" + barcodeQrContact.job) : "")+
                        ((!barcodeQrContact.phone.isEmpty()) ? ("\n" + barcodeQrContact.phone) : "")+
                        ((!barcodeQrContact.email.isEmpty()) ? ("\n" + barcodeQrContact.email) : "")+
                        ((!barcodeQrContact.address.isEmpty()) ? ("\n" + barcodeQrContact.address) : "")+
                        ((!barcodeQrContact.website.isEmpty()) ? ("\n" + barcodeQrContact.website) : "")+
                        ((!barcodeQrContact.note.isEmpty()) ? ("\n" + barcodeQrContact.note) : "");
            } else if(barcodeEntity.qrCodeType.equals("QR_WIFI")) {
                BarcodeQrWifi barcodeQrWifi = toQrWifi(barcodeEntity);
                // Wi-Fi text has exactly three lines, ssid, password and encryption, even when
                // some of them are empty.
                return barcodeQrWifi.ssid +
                    "\n" + barcodeQrWifi.password +
                    "\n" + barcodeQrWifi.networkEncryption;
            } else if(barcodeEntity.qrCodeType.equals("QR_TELEPHONE")) {
                BarcodeQrTelephone barcodeQrTelephone = toQrTelephone(barcodeEntity);
                // Telephone, URL and text entries show a single parsed field with nothing added.
                return barcodeQrTelephone.number;
            } else if(barcodeEntity.qrCodeType.equals("QR_URL")) {
                BarcodeQrUrl barcodeQrUrl = toQrUrl(barcodeEntity);
                return barcodeQrUrl.uri;
            } else if(barcodeEntity.qrCodeType.equals("QR_TEXT")) {
                BarcodeQrText barcodeQrText = toQrText(barcodeEntity);
                return barcodeQrText.text;
            } else if(barcodeEntity.qrCodeType.equals("QR_PRODUCT")) {
                BarcodeQrProduct barcodeQrProduct = toQrProduct(barcodeEntity);
                // The product id leads; the detail fields follow only when non-empty, and they
                // stay empty for a plain product result, so such entries show just the id.
                return barcodeQrProduct.product_id +
                        ((!barcodeQrProduct.content.isEmpty()) ? ("\n" + barcodeQrProduct.content) : "")+
                        ((!barcodeQrProduct.sscc.isEmpty()) ? ("\n" + barcodeQrProduct.sscc) : "")+
                        ((!barcodeQrProduct.productionDate.isEmpty()) ? ("\n" + barcodeQrProduct.productionDate) : "")+
                        ((!barcodeQrProduct.packagingDate.isEmpty()) ? ("\n" + barcodeQrProduct.packagingDate) : "")+
                        ((!barcodeQrProduct.bestBeforeDate.isEmpty()) ? ("\n" + barcodeQrProduct.bestBeforeDate) : "")+
                        ((!barcodeQrProduct.expirationDate.isEmpty()) ? ("\n" + barcodeQrProduct.expirationDate) : "")+
                        ((!barcodeQrProduct.weight.isEmpty()) ? ("\n" + barcodeQrProduct.weight) : "")+
                        ((!barcodeQrProduct.weightType.isEmpty()) ? ("\n" + barcodeQrProduct.weightType) : "")+
                        ((!barcodeQrProduct.price.isEmpty()) ? ("\n" + barcodeQrProduct.price) : "")+
                        ((!barcodeQrProduct.priceIncrement.isEmpty()) ? ("\n" + barcodeQrProduct.priceIncrement) : "")+
                        ((!barcodeQrProduct.priceCurrency.isEmpty()) ? ("\n" + barcodeQrProduct.priceCurrency) : "");
            } else if(barcodeEntity.qrCodeType.equals("QR_MESSAGE")) {
                BarcodeQrMessage barcodeQrMessage = toQrMessage(barcodeEntity);
                // The numbers are the semicolon-joined list built by toQrMessage, followed by the
                // body when present.
                return barcodeQrMessage.numbers +
                        ((!barcodeQrMessage.body.isEmpty()) ? ("\n" + barcodeQrMessage.body) : "");
            } else if(barcodeEntity.qrCodeType.equals("QR_LOCATION")) {
                BarcodeQrLocation barcodeQrLocation = toQrLocation(barcodeEntity);
                // Latitude and longitude are always shown, each on its own line; the query line is
                // added only when present.
                return barcodeQrLocation.latitude + "\n" + barcodeQrLocation.longitude +
                        ((!barcodeQrLocation.query.isEmpty()) ? ("\n" + barcodeQrLocation.query) : "");
            } else if(barcodeEntity.qrCodeType.equals("QR_EMAIL")) {
                BarcodeQrEmail barcodeQrEmail = toQrEmail(barcodeEntity);
                // The To list is always first; the subject and body follow only when non-empty.
                return barcodeQrEmail.tos +
                        ((!barcodeQrEmail.subject.isEmpty()) ? ("\n" + barcodeQrEmail.subject) : "") +
                        ((!barcodeQrEmail.body.isEmpty()) ? ("\n" + barcodeQrEmail.body) : "");
            } else if(barcodeEntity.qrCodeType.equals("QR_EVENT")) {
                BarcodeQrEvent barcodeQrEvent = toCalendarEvent(barcodeEntity);
                // Start and end are 0 when the parser found no date, since toCalendarEvent maps a
                // missing date to 0. Those lines are then left out; otherwise they get a localized
                // label and DateUtils.formatDateTime output.
                return barcodeQrEvent.title +
                        ((!barcodeQrEvent.location.isEmpty()) ? ("\n" + barcodeQrEvent.location) : "") +
                        ((!barcodeQrEvent.description.isEmpty()) ? ("\n" + barcodeQrEvent.description) : "") +
                        ((barcodeQrEvent.start != 0) ? ("\n" + cxt.getString(R.string.txtid_start) + ": " + DateUtils.formatDateTime(cxt, barcodeQrEvent.start)) : "") +
                        ((barcodeQrEvent.end != 0) ? ("\n" + cxt.getString(R.string.txtid_end) + ": " + DateUtils.formatDateTime(cxt, barcodeQrEvent.end)) : "");
            }
        } else {
            BarcodeSimpleData barcodeSimpleData = toSimpleData(barcodeEntity);
            // The format name comes from BarcodeGenerator.toBarcodeFormat on the index, and the
            // content is rawData copied through toSimpleData.
            return BarcodeGenerator.toBarcodeFormat(barcodeSimpleData.barcodeFormat) + "\n" + barcodeSimpleData.content;
        }

        // Reached only by QR entities whose type has no branch above.
        return "";
    }

    /**
     * Returns the stored title when it is non-empty; otherwise it derives one from rawData
     * according to the type. Any exception thrown while deriving, such as a converter returning
     * null and its title then being read, is swallowed and yields "Unknown", as does a QR type
     * with no branch.
     */
    public static String getBarcodeTitle(BarcodeEntity barcodeEntity) {
        if(barcodeEntity.barcodeTitle != null && !barcodeEntity.barcodeTitle.isEmpty()) return barcodeEntity.barcodeTitle;

        try {
            if (barcodeEntity.barcodeFormat == 11) {
                if(barcodeEntity.qrCodeType.equals("QR_YOUTUBE")) {
                    // replace removes every occurrence of the prefix and is case-sensitive, so an
                    // upper-case variant of the prefix stays in the title. Raw data made of the
                    // bare prefix leaves only blanks, and the full raw data is returned instead.
                    String title = barcodeEntity.rawData.replace("https://www.youtube.com/", "");
                    //if result is empty, return raw data
                    if(!title.trim().isEmpty()) {
                        return title;
                    } else {
                        return barcodeEntity.rawData;
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_FACEBOOK")) {
                    String title = barcodeEntity.rawData.replace("https://www.facebook.com/", "");
                    //if result is empty, return raw data
                    if(!title.trim().isEmpty()) {
                        return title;
                    } else {
                        return barcodeEntity.rawData;
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_INSTAGRAM")) {
                    String title = barcodeEntity.rawData.replace("https://www.instagram.com/", "");
                    //if result is empty, return raw data
                    if(!title.trim().isEmpty()) {
                        return title;
                    } else {
                        return barcodeEntity.rawData;
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_PAYPAL")) {
                    String title = barcodeEntity.rawData.replace("https://www.paypal.me/", "");
                    //if result is empty, return raw data
                    if(!title.trim().isEmpty()) {
                        return title;
                    } else {
                        return barcodeEntity.rawData;
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_VIBER")) {
                    String title = barcodeEntity.rawData.replace("viber://add?number=", "");
                    //if result is empty, return raw data
                    if(!title.trim().isEmpty()) {
                        return title;
                    } else {
                        return barcodeEntity.rawData;
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_WHATSAPP")) {
                    String title = barcodeEntity.rawData.replace("whatsapp://send?phone=", "");
                    //if result is empty, return raw data
                    if(!title.trim().isEmpty()) {
                        return title;
                    } else {
                        return barcodeEntity.rawData;
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_URL")) {
                    // A plain URL uses the whole raw data as its title; only an empty string maps
                    // to "[Empty]".
                    if(!barcodeEntity.rawData.isEmpty()) {
                        return barcodeEntity.rawData;
                    } else {
                        return "[Empty]";
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_EMAIL")) {
                    // The stored title is empty at this point, so toQrEmail falls back to its
                    // semicolon-joined To list. The same fallback gives the name, the numbers,
                    // "lat, lon" or the product id in the branches below.
                    return toQrEmail(barcodeEntity).barcodeTitle;
                } else if(barcodeEntity.qrCodeType.equals("QR_TELEPHONE")) {
                    // The tel: test ignores case, so "TEL:123" and "tel:123" both give "123";
                    // anything without the prefix is returned whole.
                    if(barcodeEntity.rawData.toLowerCase().startsWith("tel:")) {
                        return barcodeEntity.rawData.substring(4);
                    } else {
                        return barcodeEntity.rawData;
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_CONTACT") || barcodeEntity.qrCodeType.equals("QR_MY_QR")) {
                    return toQrContact(barcodeEntity).barcodeTitle;
                } else if(barcodeEntity.qrCodeType.equals("QR_MESSAGE")) {
                    return toQrMessage(barcodeEntity).barcodeTitle;
                } else if(barcodeEntity.qrCodeType.equals("QR_LOCATION")) {
                    return toQrLocation(barcodeEntity).barcodeTitle;
                } else if(barcodeEntity.qrCodeType.equals("QR_WIFI")) {
                    if(!barcodeEntity.rawData.isEmpty()) {
                        // The value after the S: tag is used as the title when found and
                        // non-empty; otherwise the whole raw data is used.
                        String title = ModdedResultParser.matchSinglePrefixedField("S:", barcodeEntity.rawData, ';', false);
                        if(!title.isEmpty()) {
                            return title;
                        } else {
                            return barcodeEntity.rawData;
                        }
                    } else {
                        return "[Empty]";
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_PRODUCT")) {
                    return toQrProduct(barcodeEntity).barcodeTitle;
                } else if(barcodeEntity.qrCodeType.equals("QR_EVENT")) {
                    if(!barcodeEntity.rawData.isEmpty()) {
                        // The SUMMARY property gives the title; an event without one falls back to
                        // the raw data.
                        String title = ModdedVEventResultParser.matchSingleVCardPrefixedField("SUMMARY", barcodeEntity.rawData);
                        if(!title.isEmpty()) {
                            return title;
                        } else {
                            return barcodeEntity.rawData;
                        }
                    } else {
                        return "[Empty]";
                    }
                } else if(barcodeEntity.qrCodeType.equals("QR_TEXT")) {
                    if(!barcodeEntity.rawData.isEmpty()) return barcodeEntity.rawData;
                    else return "[Empty]";
                }
            } else {
                // Every non-QR format uses its raw data as the title, or "[Empty]" when there is
                // none.
                if(!barcodeEntity.rawData.isEmpty()) return barcodeEntity.rawData;
                else return "[Empty]";
            }
        } catch (Exception ex) {}

        return "Unknown";
    }
    
    /**
     * For QR codes, the plain types get fixed drawables and the link types get their logos from
     * BarcodeLogoIds. QR_PRODUCT and unknown QR types fall through to the text icon at the end.
     * Non-QR formats 0, 5 and 10 get their own icons and all others the generic barcode icon, the
     * same choice getFormatIconRes makes.
     */
    public static int getTypeIconRes(BarcodeEntity barcodeEntity) {
        if(barcodeEntity.barcodeFormat == 11) {
            if(barcodeEntity.qrCodeType.equals("QR_MESSAGE")) {
                return R.drawable.svg_ic_message;
            } else if(barcodeEntity.qrCodeType.equals("QR_EMAIL")) {
                return R.drawable.svg_ic_email;
            } else if(barcodeEntity.qrCodeType.equals("QR_LOCATION")) {
                return R.drawable.svg_ic_location;
            } else if(barcodeEntity.qrCodeType.equals("QR_EVENT")) {
                return R.drawable.svg_ic_calendar;
            } else if(barcodeEntity.qrCodeType.equals("QR_CONTACT")) {
                return R.drawable.svg_ic_contact;
            } else if(barcodeEntity.qrCodeType.equals("QR_MY_QR")) {
                return R.drawable.svg_ic_my_qr;
            } else if(barcodeEntity.qrCodeType.equals("QR_TELEPHONE")) {
                return R.drawable.svg_ic_phone;
            } else if(barcodeEntity.qrCodeType.equals("QR_TEXT")) {
                return R.drawable.svg_ic_text;
            } else if(barcodeEntity.qrCodeType.equals("QR_WIFI")) {
                return R.drawable.svg_ic_wifi;
            } else if(barcodeEntity.qrCodeType.equals("QR_URL")) {
                return R.drawable.svg_ic_website;
            } else if(barcodeEntity.qrCodeType.equals("QR_WHATSAPP")) {
                return BarcodeLogoIds.getWhatsappLogoId();
            } else if(barcodeEntity.qrCodeType.equals("QR_VIBER")) {
                return BarcodeLogoIds.getViberLogoId();
            } else if(barcodeEntity.qrCodeType.equals("QR_PAYPAL")) {
                return BarcodeLogoIds.getPaypalLogoId();
            } else if(barcodeEntity.qrCodeType.equals("QR_INSTAGRAM")) {
                return BarcodeLogoIds.getInstagramLogoId();
            } else if(barcodeEntity.qrCodeType.equals("QR_FACEBOOK")) {
                return BarcodeLogoIds.getFacebookLogoId();
            } else if(barcodeEntity.qrCodeType.equals("QR_YOUTUBE")) {
                return BarcodeLogoIds.getYoutubeLogoId();
            }
        } else {
            if (barcodeEntity.barcodeFormat == 0) {
                return R.drawable.svg_ic_aztec;
            } else if (barcodeEntity.barcodeFormat == 5) {
                return R.drawable.svg_ic_data_matrix;
            } else if (barcodeEntity.barcodeFormat == 10) {
                return R.drawable.svg_ic_pdf_417;
            } else {
                return R.drawable.svg_ic_barcode;
            }
        }

        return R.drawable.svg_ic_text;
    }

    /**
     * Turns a ZXing Result into a new scanned entity (sourceCreated 0) with a fresh id and both
     * timestamps set to now.
     */
    public static BarcodeEntity entityFromZxing(Result result) {
        BarcodeEntity barcodeEntity = new BarcodeEntity();

        barcodeEntity.id = AppUtils.generateUniqueId();
        // The stored data has its byte order marks removed, while getQrTypeOf below still reads
        // the Result's own unmodified text.
        barcodeEntity.rawData = stripBom(result.getText());
        // Only QR_CODE results are classified by their content; every other symbology is stored as
        // "QR_2D".
        if(result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            barcodeEntity.qrCodeType = BarcodeUtils.getQrTypeOf(result);
        } else {
            barcodeEntity.qrCodeType = "QR_2D";
        }
        // toFormatIndex maps ZXing's format enum to the app's integer index, where 11 is QR code.
        barcodeEntity.barcodeFormat = BarcodeGenerator.toFormatIndex(result.getBarcodeFormat());
        barcodeEntity.sourceCreated = 0;
        // The title is derived here from the new data and type, so it has to come after rawData,
        // qrCodeType and barcodeFormat are set.
        barcodeEntity.barcodeTitle = getBarcodeTitle(barcodeEntity);
        barcodeEntity.timeCreated = System.currentTimeMillis();
        barcodeEntity.timeModified = System.currentTimeMillis();

        return barcodeEntity;
    }

    /**
     * Same construction as entityFromZxing, but for an ML Kit Barcode: its value type drives the
     * QR classification and flagToIndex maps its format flag to the app's index.
     */
    public static BarcodeEntity entityFromMlKit(Barcode barcode) {
        BarcodeEntity barcodeEntity = new BarcodeEntity();

        barcodeEntity.id = AppUtils.generateUniqueId();
        barcodeEntity.rawData = stripBom(barcode.getRawValue());
        // Non-QR formats, such as a Data Matrix that holds a URL, are stored as "QR_2D" whatever
        // their content.
        if(barcode.getFormat() == Barcode.FORMAT_QR_CODE) {
            barcodeEntity.qrCodeType = BarcodeUtils.getMlKitQrType(barcode);
        } else {
            barcodeEntity.qrCodeType = "QR_2D";
        }
        barcodeEntity.barcodeFormat = BarcodeGenerator.flagToIndex(barcode.getFormat());
        barcodeEntity.sourceCreated = 0;
        barcodeEntity.barcodeTitle = getBarcodeTitle(barcodeEntity);
        barcodeEntity.timeCreated = System.currentTimeMillis();
        barcodeEntity.timeModified = System.currentTimeMillis();

        return barcodeEntity;
    }

    /**
     * Label table for indices 0 to 16. Index 11 gives the plain QR name with no type, and any
     * other value gives the literal "Unknown code", which is not localized.
     */
    public static String getFormatLabelById(Context cxt, int barcodeFormat) {
        switch (barcodeFormat) {
            case 0:
                return cxt.getString(R.string.txtid_aztec_not_trans);
            case 1:
                return cxt.getString(R.string.str_barfmt_codabar);
            case 2:
                return cxt.getString(R.string.str_barfmt_code39);
            case 3:
                return cxt.getString(R.string.str_barfmt_code93);
            case 4:
                return cxt.getString(R.string.str_barfmt_code128);
            case 5:
                return cxt.getString(R.string.txtid_data_matrix_not_trans);
            case 6:
                return cxt.getString(R.string.txtid_ean_8_str);
            case 7:
                return cxt.getString(R.string.str_barfmt_ean13);
            case 8:
                return cxt.getString(R.string.str_barfmt_itf);
            case 9:
                return cxt.getString(R.string.str_barfmt_maxicode);
            case 10:
                return cxt.getString(R.string.txtid_pdf_417_str);
            case 11:
                return cxt.getString(R.string.txtid_qr_code_new_name);
            case 12:
                return cxt.getString(R.string.str_barfmt_rss14);
            case 13:
                return cxt.getString(R.string.str_barfmt_rss_expanded);
            case 14:
                return cxt.getString(R.string.str_barfmt_upc_a);
            case 15:
                return cxt.getString(R.string.str_barfmt_upc_e);
            case 16:
                return cxt.getString(R.string.str_barfmt_upc_ean_extension);
        }

        return "Unknown code";
    }

    /**
     * Same table as getFormatLabelById except for index 11, which is refined by qrCodeType.
     */
    public static String getFullFormatLabel(Context cxt, BarcodeEntity barcodeEntity) {
        switch (barcodeEntity.barcodeFormat) {
            case 0:
                return cxt.getString(R.string.txtid_aztec_not_trans);
            case 1:
                return cxt.getString(R.string.str_barfmt_codabar);
            case 2:
                return cxt.getString(R.string.str_barfmt_code39);
            case 3:
                return cxt.getString(R.string.str_barfmt_code93);
            case 4:
                return cxt.getString(R.string.str_barfmt_code128);
            case 5:
                return cxt.getString(R.string.txtid_data_matrix_not_trans);
            case 6:
                return cxt.getString(R.string.txtid_ean_8_str);
            case 7:
                return cxt.getString(R.string.str_barfmt_ean13);
            case 8:
                return cxt.getString(R.string.str_barfmt_itf);
            case 9:
                return cxt.getString(R.string.str_barfmt_maxicode);
            case 10:
                return cxt.getString(R.string.txtid_pdf_417_str);
            case 11: {
                // The nine plain QR types get the QR prefix label, a space and a per-type label.
                // Link types, QR_PRODUCT and QR_MY_QR fall to the plain QR name in the last
                // branch.
                if (barcodeEntity.qrCodeType.equals("QR_MESSAGE")) {
                    return cxt.getString(R.string.str_barfmt_qr) + " " + cxt.getString(R.string.new_txtid_qr_message);
                } else if (barcodeEntity.qrCodeType.equals("QR_EMAIL")) {
                    return cxt.getString(R.string.str_barfmt_qr) + " " + cxt.getString(R.string.new_txtid_qr_email);
                } else if (barcodeEntity.qrCodeType.equals("QR_LOCATION")) {
                    return cxt.getString(R.string.str_barfmt_qr) + " " + cxt.getString(R.string.new_txtid_qr_location);
                } else if (barcodeEntity.qrCodeType.equals("QR_EVENT")) {
                    return cxt.getString(R.string.str_barfmt_qr) + " " + cxt.getString(R.string.new_txtid_qr_event);
                } else if (barcodeEntity.qrCodeType.equals("QR_CONTACT")) {
                    return cxt.getString(R.string.str_barfmt_qr) + " " + cxt.getString(R.string.new_txtid_qr_contact);
                } else if (barcodeEntity.qrCodeType.equals("QR_TELEPHONE")) {
                    return cxt.getString(R.string.str_barfmt_qr) + " " + cxt.getString(R.string.new_txtid_qr_telephone);
                } else if (barcodeEntity.qrCodeType.equals("QR_TEXT")) {
                    return cxt.getString(R.string.str_barfmt_qr) + " " + cxt.getString(R.string.new_txtid_qr_text);
                } else if (barcodeEntity.qrCodeType.equals("QR_WIFI")) {
                    return cxt.getString(R.string.str_barfmt_qr) + " " + cxt.getString(R.string.new_txtid_qr_wifi);
                } else if (barcodeEntity.qrCodeType.equals("QR_URL")) {
                    return cxt.getString(R.string.str_barfmt_qr) + " " + cxt.getString(R.string.new_txtid_qr_website);
                } else {
                    return cxt.getString(R.string.txtid_qr_code_new_name);
                }
            }
            case 12:
                return cxt.getString(R.string.str_barfmt_rss14);
            case 13:
                return cxt.getString(R.string.str_barfmt_rss_expanded);
            case 14:
                return cxt.getString(R.string.str_barfmt_upc_a);
            case 15:
                return cxt.getString(R.string.str_barfmt_upc_e);
            case 16:
                return cxt.getString(R.string.str_barfmt_upc_ean_extension);
        }

        return "Unknown code";
    }

    /**
     * Returns the display name of the entity's kind: the per-type name for QR codes and the format
     * name otherwise. A null entity, a QR type with no branch and a format index outside 0–16 all
     * give "". QR_TELEPHONE uses the call label here, whereas getQrTypeLabel uses the telephone
     * label.
     */
    public static String getTypeName(Context cxt, BarcodeEntity barcodeEntity) {
        String barcodeName = "";

        if(barcodeEntity == null) return "";

        if(barcodeEntity.barcodeFormat == 11) {
            if(barcodeEntity.qrCodeType.equals("QR_FACEBOOK")) {
                barcodeName = cxt.getString(R.string.new_txtid_facebook);
            } else if(barcodeEntity.qrCodeType.equals("QR_YOUTUBE")) {
                barcodeName = cxt.getString(R.string.new_txtid_youtube);
            } else if(barcodeEntity.qrCodeType.equals("QR_WHATSAPP")) {
                barcodeName = cxt.getString(R.string.new_txtid_whatsapp);
            } else if(barcodeEntity.qrCodeType.equals("QR_PAYPAL")) {
                barcodeName = cxt.getString(R.string.new_txtid_paypal);
            } else if(barcodeEntity.qrCodeType.equals("QR_INSTAGRAM")) {
                barcodeName = cxt.getString(R.string.new_txtid_instagram);
            } else if(barcodeEntity.qrCodeType.equals("QR_VIBER")) {
                barcodeName = cxt.getString(R.string.new_txtid_viber);
            } else if(barcodeEntity.qrCodeType.equals("QR_CONTACT")) {
                barcodeName = cxt.getString(R.string.label_contact);
            } else if(barcodeEntity.qrCodeType.equals("QR_MY_QR")) {
                barcodeName = cxt.getString(R.string.new_txtid_my_qr);
            } else if(barcodeEntity.qrCodeType.equals("QR_WIFI")) {
                barcodeName = cxt.getString(R.string.label_wifi);
            } else if(barcodeEntity.qrCodeType.equals("QR_TELEPHONE")) {
                barcodeName = cxt.getString(R.string.label_call);
            } else if(barcodeEntity.qrCodeType.equals("QR_URL")) {
                barcodeName = cxt.getString(R.string.txtid_website);
            } else if(barcodeEntity.qrCodeType.equals("QR_TEXT")) {
                barcodeName = cxt.getString(R.string.label_text);
            } else if(barcodeEntity.qrCodeType.equals("QR_PRODUCT")) {
                barcodeName = cxt.getString(R.string.label_product);
            } else if(barcodeEntity.qrCodeType.equals("QR_MESSAGE")) {
                barcodeName = cxt.getString(R.string.label_message);
            } else if(barcodeEntity.qrCodeType.equals("QR_LOCATION")) {
                barcodeName = cxt.getString(R.string.label_location);
            } else if(barcodeEntity.qrCodeType.equals("QR_EMAIL")) {
                barcodeName = cxt.getString(R.string.label_email);
            } else if(barcodeEntity.qrCodeType.equals("QR_EVENT")) {
                barcodeName = cxt.getString(R.string.new_txtid_calendar_event);
            }
        } else {
            // These labels match getFormatLabelById for the same indices; only the chain form
            // differs.
            if (barcodeEntity.barcodeFormat == 0) {
                barcodeName = cxt.getString(R.string.txtid_aztec_not_trans);
            } else if (barcodeEntity.barcodeFormat == 1) {
                barcodeName = cxt.getString(R.string.str_barfmt_codabar);
            } else if (barcodeEntity.barcodeFormat == 2) {
                barcodeName = cxt.getString(R.string.str_barfmt_code39);
            } else if (barcodeEntity.barcodeFormat == 3) {
                barcodeName = cxt.getString(R.string.str_barfmt_code93);
            } else if (barcodeEntity.barcodeFormat == 4) {
                barcodeName = cxt.getString(R.string.str_barfmt_code128);
            } else if (barcodeEntity.barcodeFormat == 5) {
                barcodeName = cxt.getString(R.string.txtid_data_matrix_not_trans);
            } else if (barcodeEntity.barcodeFormat == 6) {
                barcodeName = cxt.getString(R.string.txtid_ean_8_str);
            } else if (barcodeEntity.barcodeFormat == 7) {
                barcodeName = cxt.getString(R.string.str_barfmt_ean13);
            } else if (barcodeEntity.barcodeFormat == 8) {
                barcodeName = cxt.getString(R.string.str_barfmt_itf);
            } else if (barcodeEntity.barcodeFormat == 9) {
                barcodeName = cxt.getString(R.string.str_barfmt_maxicode);
            } else if (barcodeEntity.barcodeFormat == 10) {
                barcodeName = cxt.getString(R.string.txtid_pdf_417_str);
            } else if (barcodeEntity.barcodeFormat == 12) {
                barcodeName = cxt.getString(R.string.str_barfmt_rss14);
            } else if (barcodeEntity.barcodeFormat == 13) {
                barcodeName = cxt.getString(R.string.str_barfmt_rss_expanded);
            } else if (barcodeEntity.barcodeFormat == 14) {
                barcodeName = cxt.getString(R.string.str_barfmt_upc_a);
            } else if (barcodeEntity.barcodeFormat == 15) {
                barcodeName = cxt.getString(R.string.str_barfmt_upc_e);
            } else if (barcodeEntity.barcodeFormat == 16) {
                barcodeName = cxt.getString(R.string.str_barfmt_upc_ean_extension);
            }
        }

        return barcodeName;
    }

    /**
     * For QR codes this returns the raw qrCodeType constant, such as "QR_WIFI", not a localized
     * string. Other formats use the str_barfmt_ labels, which for indices 0, 5, 6 and 10 differ
     * from the labels in getFormatLabelById. An unknown index gives "".
     */
    public static String getFormatLabelOf(Context cxt, BarcodeEntity barcodeEntity) {
        if(barcodeEntity.barcodeFormat == 11) {
            return barcodeEntity.qrCodeType;
        } else {
            if (barcodeEntity.barcodeFormat == 0) {
                return cxt.getString(R.string.str_barfmt_aztec);
            } else if (barcodeEntity.barcodeFormat == 1) {
                return cxt.getString(R.string.str_barfmt_codabar);
            } else if (barcodeEntity.barcodeFormat == 2) {
                return cxt.getString(R.string.str_barfmt_code39);
            } else if (barcodeEntity.barcodeFormat == 3) {
                return cxt.getString(R.string.str_barfmt_code93);
            } else if (barcodeEntity.barcodeFormat == 4) {
                return cxt.getString(R.string.str_barfmt_code128);
            } else if (barcodeEntity.barcodeFormat == 5) {
                return cxt.getString(R.string.str_barfmt_data_matrix);
            } else if (barcodeEntity.barcodeFormat == 6) {
                return cxt.getString(R.string.str_barfmt_ean8);
            } else if (barcodeEntity.barcodeFormat == 7) {
                return cxt.getString(R.string.str_barfmt_ean13);
            } else if (barcodeEntity.barcodeFormat == 8) {
                return cxt.getString(R.string.str_barfmt_itf);
            } else if (barcodeEntity.barcodeFormat == 9) {
                return cxt.getString(R.string.str_barfmt_maxicode);
            } else if (barcodeEntity.barcodeFormat == 10) {
                return cxt.getString(R.string.str_barfmt_pdf417);
            } else if (barcodeEntity.barcodeFormat == 12) {
                return cxt.getString(R.string.str_barfmt_rss14);
            } else if (barcodeEntity.barcodeFormat == 13) {
                return cxt.getString(R.string.str_barfmt_rss_expanded);
            } else if (barcodeEntity.barcodeFormat == 14) {
                return cxt.getString(R.string.str_barfmt_upc_a);
            } else if (barcodeEntity.barcodeFormat == 15) {
                return cxt.getString(R.string.str_barfmt_upc_e);
            } else if (barcodeEntity.barcodeFormat == 16) {
                return cxt.getString(R.string.str_barfmt_upc_ean_extension);
            }
        }

        return "";
    }

    /**
     * Converts a bitmap into ZXing's binary form in four steps: optional rotation, a copy of every
     * ARGB pixel into an int array, a luminance source, and a global-histogram binarizer.
     */
    public static BinaryBitmap toBinaryBitmap(Bitmap bitmap, int angle) {
        if (angle != 0) {
            // Rotation goes to a new bitmap, so the caller's bitmap stays unrotated; angle 0 skips
            // the copy.
            bitmap = rotateBitmap(bitmap, angle);
        }

        // The array holds width × height ints: 1000×600 needs 600,000 ints, about 2.4 MB. A large
        // bitmap can therefore raise OutOfMemoryError here, which decodeWithZxing catches.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Stride equals the width and the offset is 0, so rows are packed back to back in the
        // order RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // GlobalHistogramBinarizer picks one black point for the whole image; it is cheaper than
        // ZXing's HybridBinarizer but copes less well with uneven lighting.
        BinaryBitmap convertedBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));

        return convertedBitmap;
    }

    /**
     * Parses rawData as a VEVENT and fills a BarcodeQrEvent, turning missing strings into "" and
     * missing dates into 0. Returns null when the parser rejects the text.
     */
    public static BarcodeQrEvent toCalendarEvent(BarcodeEntity barcodeEntity) {
        BarcodeQrEvent barcodeQrEvent = new BarcodeQrEvent();
        barcodeQrEvent.id = barcodeEntity.id;
        barcodeQrEvent.rawData = barcodeEntity.rawData;
        barcodeQrEvent.title = barcodeEntity.barcodeTitle;
        barcodeQrEvent.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrEvent.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrEvent.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrEvent.timeCreated = barcodeEntity.timeCreated;
        barcodeQrEvent.timeModified = barcodeEntity.timeModified;
        barcodeQrEvent.isFavorite = barcodeEntity.isFavorite;

        // A synthetic Result is built from the stored text alone, with no raw bytes or result
        // points, and with the format mapped back from the stored index; the other converters
        // build theirs the same way.
        Result result = new Result(
            barcodeEntity.rawData,
            null,
            null,
            BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat)
        );

        ModdedCalendarParsedResult modResult = new ModdedVEventResultParser().parse(result);
        if(modResult != null) {
            barcodeQrEvent.title = modResult.getSummary() == null ? "" : modResult.getSummary();
            barcodeQrEvent.location = modResult.getLocation() == null ? "" : modResult.getLocation();
            // The parsed organizer is stored in the url field.
            barcodeQrEvent.url = modResult.getOrganizer() == null ? "" : modResult.getOrganizer();
            barcodeQrEvent.description = modResult.getDescription() == null ? "" : modResult.getDescription();
            // Dates become epoch milliseconds through getTime; 0 marks an absent date, which
            // getContentText uses to skip the line.
            barcodeQrEvent.start = modResult.getStart() == null ? 0 : modResult.getStart().getTime();
            barcodeQrEvent.end = modResult.getEnd() == null ? 0 : modResult.getEnd().getTime();

            // A stored, non-empty title wins over the parsed summary.
            if(!barcodeEntity.barcodeTitle.isEmpty()) {
                barcodeQrEvent.title = barcodeEntity.barcodeTitle;
            } else {
                if(barcodeQrEvent.title == null) barcodeQrEvent.title = "";
            }
            return barcodeQrEvent;
        } else {
            return null;
        }
    }

    /**
     * Picks an address-book parser from the text's prefix, then flattens the parsed arrays into
     * display strings, one value per line or separated by commas. Returns null when the chosen
     * parser rejects the text.
     */
    public static BarcodeQrContact toQrContact(BarcodeEntity barcodeEntity) {
        BarcodeQrContact barcodeQrContact = new BarcodeQrContact();
        barcodeQrContact.id = barcodeEntity.id;
        barcodeQrContact.rawData = barcodeEntity.rawData;
        barcodeQrContact.barcodeTitle = barcodeEntity.barcodeTitle;
        barcodeQrContact.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrContact.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrContact.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrContact.timeCreated = barcodeEntity.timeCreated;
        barcodeQrContact.timeModified = barcodeEntity.timeModified;
        barcodeQrContact.isFavorite = barcodeEntity.isFavorite;
        Result result = new Result(
                barcodeEntity.rawData,
                null,
                null,
                BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat)
        );
        ModdedAddressBookParsedResult moddedResult;
        String content = result.getText();
        // The checks run in order: MECARD: in any case, then text holding both "MEMORY" and CRLF,
        // then BIZCARD: in exact case. Everything else, including vCards, goes to the vCard
        // parser.
        if(content.toUpperCase().startsWith("MECARD:")) {
            moddedResult = ModdedAddressBookDoCoMoResultParser.staticParse(result);
        } else if(content.contains("MEMORY") && content.contains("\r\n")) {
            moddedResult = ModdedAddressBookAUResultParser.staticParse(result);
        } else if(content.startsWith("BIZCARD:")) {
            moddedResult = ModdedBizcardResultParser.staticParse(result);
        } else {
            moddedResult = ModdedVCardResultParser.staticParse(result);
        }

        if(moddedResult != null) {
            String firstLastName = moddedResult.getFirstAndLastNames();
            String[] name = moddedResult.getNames();
            String[] nicknames = moddedResult.getNicknames();
            String[] addresses = moddedResult.getAddresses();
            String[] phoneNumbers = moddedResult.getPhoneNumbers();
            String[] emails = moddedResult.getEmails();
            String[] urls = moddedResult.getURLs();

            //get first name and last name
            if(firstLastName != null && !firstLastName.isEmpty()) {
                // The combined name is split on ';': the first part is the last name and the
                // remaining parts, joined with spaces, are the first name. "Lee;Ann;Marie" gives
                // last "Lee" and first "Ann Marie"; a single part sets only the last name.
                String[] s = firstLastName.split(";");
                if(s.length == 1) {
                    barcodeQrContact.lastName = s[0];
                }
                if(s.length >= 2) {
                    barcodeQrContact.lastName = s[0];

                    String[] stripName = Arrays.copyOfRange(s, 1, s.length);
                    barcodeQrContact.firstName = joinWithSpaces(stripName);
                }
            }

            //get complete name
            if(name != null && name.length > 0) {
                // The full name prefers the parsed names joined with spaces, then the nicknames.
                barcodeQrContact.name = joinWithSpaces(name);
            } else if(nicknames != null && nicknames.length > 0) {
                barcodeQrContact.name = joinWithSpaces(nicknames);
            }
            //use first name and last name if the name is still empty
            if(barcodeQrContact.name.isEmpty()) {
                // When both are absent, or the name joins to "", firstName + " " + lastName is
                // used; with both parts empty that gives a single space.
                barcodeQrContact.name = barcodeQrContact.firstName + " " + barcodeQrContact.lastName;
            }

            //get complete addresses
            if(addresses != null && addresses.length > 0) {
                String tmpAdrs = "";
                for (String adr : addresses) {
                    // Each address gets ", " after it; the trim and endsWith below remove the last
                    // separator, and newlines inside an address become spaces, so ["A", "B\nC"]
                    // gives "A, B C".
                    tmpAdrs += adr + ", ";
                }
                if(!tmpAdrs.isEmpty()) {
                    tmpAdrs = tmpAdrs.trim();
                    if(tmpAdrs.endsWith(",")) tmpAdrs = tmpAdrs.substring(0, tmpAdrs.length() - 1);
                    tmpAdrs = tmpAdrs.replace("\n", " ");
                    barcodeQrContact.address = tmpAdrs;
                }
            }

            //get all available phone numbers
            if(phoneNumbers != null && phoneNumbers.length > 0) {
                // Phones, emails and URLs are each joined one per line, skipping null entries;
                // trim drops the final newline.
                StringBuilder number = new StringBuilder();
                for (int index=0; index< phoneNumbers.length; index++) {
                    if(phoneNumbers[index] != null) {
                        number.append(phoneNumbers[index] + "\n");
                    }
                }
                barcodeQrContact.phone = number.toString().trim();
            }

            //get all available email addresses
            if(emails != null && emails.length > 0) {
                StringBuilder emailString = new StringBuilder();
                for (int index=0; index< emails.length; index++) {
                    if(emails[index] != null) {
                        emailString.append(emails[index] + "\n");
                    }
                }
                barcodeQrContact.email = emailString.toString().trim();
            }

            // Each of these fields is trimmed when present and otherwise keeps the model's default
            // value.
            if(moddedResult.getTitle() != null) barcodeQrContact.job = moddedResult.getTitle().trim();
            if(moddedResult.getBirthday() != null) barcodeQrContact.birthday = moddedResult.getBirthday().trim();
            if(moddedResult.getNote() != null) barcodeQrContact.note = moddedResult.getNote().trim();
            if(moddedResult.getOrg() != null) barcodeQrContact.company = moddedResult.getOrg().trim();

            //get all available urls
            if(urls != null && urls.length > 0) {
                StringBuilder urlString = new StringBuilder();
                for (int index=0; index< urls.length; index++) {
                    if(urls[index] != null) {
                        urlString.append(urls[index] + "\n");
                    }
                }
                barcodeQrContact.website = urlString.toString().trim();
            }

            //get title
            if(!barcodeEntity.barcodeTitle.isEmpty()) {
                barcodeQrContact.barcodeTitle = barcodeEntity.barcodeTitle;
            } else {
                barcodeQrContact.barcodeTitle = barcodeQrContact.name;
            }

        } else {
            return null;
        }



        return barcodeQrContact;
    }

    /**
     * Parses the stored text as an email payload; the To, CC and BCC arrays are each joined with
     * ';'. Returns null when the parser rejects the text.
     */
    public static BarcodeQrEmail toQrEmail(BarcodeEntity barcodeEntity) {
        BarcodeQrEmail barcodeQrEmail = new BarcodeQrEmail();
        barcodeQrEmail.id = barcodeEntity.id;
        barcodeQrEmail.rawData = barcodeEntity.rawData;
        barcodeQrEmail.barcodeTitle = barcodeEntity.barcodeTitle;
        barcodeQrEmail.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrEmail.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrEmail.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrEmail.timeCreated = barcodeEntity.timeCreated;
        barcodeQrEmail.timeModified = barcodeEntity.timeModified;
        barcodeQrEmail.isFavorite = barcodeEntity.isFavorite;

        Result result = new Result(
                barcodeEntity.rawData,
                null,
                null,
                BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat)
        );
        ModdedEmailAddressParsedResult moddedResult = null;
        // Only "MATMSG:" in exact upper case goes to the DoCoMo parser; everything else, including
        // a lower-case prefix, goes to the plain address parser.
        if(result.getText().startsWith("MATMSG:")) {
            moddedResult = ModdedEmailDoCoMoResultParser.staticParse(result);
        } else {
            moddedResult = ModdedEmailAddressResultParser.staticParse(result);
        }

        if(moddedResult != null) {
            barcodeQrEmail.tos = joinSemicolons(moddedResult.getTos());
            barcodeQrEmail.ccs = joinSemicolons(moddedResult.getCCs());
            barcodeQrEmail.bccs = joinSemicolons(moddedResult.getBCCs());
            barcodeQrEmail.subject = moddedResult.getSubject() == null ? "" : moddedResult.getSubject();
            barcodeQrEmail.body = moddedResult.getBody() == null ? "" : moddedResult.getBody();

            //get title
            if(!barcodeEntity.barcodeTitle.isEmpty()) {
                barcodeQrEmail.barcodeTitle = barcodeEntity.barcodeTitle;
            } else {
                // The fallback title is the joined To list, such as "a;b" for two recipients.
                barcodeQrEmail.barcodeTitle = barcodeQrEmail.tos;
            }
        } else {
            return null;
        }

        return barcodeQrEmail;
    }

    /**
     * Parses geo: text into latitude, longitude, altitude and query. Returns null when the parser
     * rejects the text.
     */
    public static BarcodeQrLocation toQrLocation(BarcodeEntity barcodeEntity) {
        BarcodeQrLocation barcodeQrLocation = new BarcodeQrLocation();
        barcodeQrLocation.id = barcodeEntity.id;
        barcodeQrLocation.rawData = barcodeEntity.rawData;
        barcodeQrLocation.barcodeTitle = barcodeEntity.barcodeTitle;
        barcodeQrLocation.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrLocation.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrLocation.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrLocation.timeCreated = barcodeEntity.timeCreated;
        barcodeQrLocation.timeModified = barcodeEntity.timeModified;
        barcodeQrLocation.isFavorite = barcodeEntity.isFavorite;

        Result result = new Result(
                barcodeEntity.rawData,
                null,
                null,
                BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat)
        );
        ModdedGeoParsedResult moddedGeoResult = ModdedGeoResultParser.staticParse(result);

        if(moddedGeoResult != null) {
            barcodeQrLocation.latitude = moddedGeoResult.getLatitude();
            barcodeQrLocation.longitude = moddedGeoResult.getLongitude();
            barcodeQrLocation.altitude = moddedGeoResult.getAltitude();
            barcodeQrLocation.query = moddedGeoResult.getQuery() == null ? "" : moddedGeoResult.getQuery();

            //get title
            if(!barcodeEntity.barcodeTitle.isEmpty()) {
                barcodeQrLocation.barcodeTitle = barcodeEntity.barcodeTitle;
            } else {
                // The fallback title joins the two coordinates with ", " using Java's default
                // number-to-string form.
                barcodeQrLocation.barcodeTitle = barcodeQrLocation.latitude + ", " + barcodeQrLocation.longitude;
            }
        } else {
            return null;
        }

        return barcodeQrLocation;
    }

    /**
     * Parses SMS or MMS text into the numbers joined with ';', a subject and a body. Returns null
     * when the parser rejects the text.
     */
    public static BarcodeQrMessage toQrMessage(BarcodeEntity barcodeEntity) {
        BarcodeQrMessage barcodeQrMessage = new BarcodeQrMessage();
        barcodeQrMessage.id = barcodeEntity.id;
        barcodeQrMessage.rawData = barcodeEntity.rawData;
        barcodeQrMessage.barcodeTitle = barcodeEntity.barcodeTitle;
        barcodeQrMessage.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrMessage.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrMessage.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrMessage.timeCreated = barcodeEntity.timeCreated;
        barcodeQrMessage.timeModified = barcodeEntity.timeModified;
        barcodeQrMessage.isFavorite = barcodeEntity.isFavorite;

        Result result = new Result(
                barcodeEntity.rawData,
                null,
                null,
                BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat)
        );

        ModdedSMSParsedResult moddedResult;
        String content = result.getText();
        // Only the four spellings listed, all-lower or all-upper case, go to the SMSTO/MMSTO
        // parser; a mixed case such as "Smsto:" goes to the SMS/MMS URI parser.
        if(content.startsWith("smsto:") || content.startsWith("SMSTO:") || content.startsWith("mmsto:") || content.startsWith("MMSTO:")) {
            moddedResult = ModdedSMSTOMMSTOResultParser.staticParse(result);
        } else {
            moddedResult = ModdedSMSMMSResultParser.staticParse(result);
        }

        if(moddedResult != null) {
            barcodeQrMessage.numbers = joinSemicolons(moddedResult.getNumbers());
            barcodeQrMessage.subject = moddedResult.getSubject() == null ? "" : moddedResult.getSubject();
            barcodeQrMessage.body = moddedResult.getBody() == null ? "" : moddedResult.getBody();

            //get title
            if(!barcodeEntity.barcodeTitle.isEmpty()) {
                barcodeQrMessage.barcodeTitle = barcodeEntity.barcodeTitle;
            } else {
                barcodeQrMessage.barcodeTitle = barcodeQrMessage.numbers;
            }
        } else {
            return null;
        }

        return barcodeQrMessage;
    }

    /**
     * Runs both product parsers on every call. The expanded result takes priority and fills every
     * detail field; otherwise the plain result fills only product_id and normalized_product_id,
     * leaving the detail fields at their defaults. Returns null when neither parser accepts the
     * text.
     */
    public static BarcodeQrProduct toQrProduct(BarcodeEntity barcodeEntity) {
        BarcodeQrProduct barcodeQrProduct = new BarcodeQrProduct();
        barcodeQrProduct.id = barcodeEntity.id;
        barcodeQrProduct.rawData = barcodeEntity.rawData;
        barcodeQrProduct.barcodeTitle = barcodeEntity.barcodeTitle;
        barcodeQrProduct.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrProduct.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrProduct.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrProduct.timeCreated = barcodeEntity.timeCreated;
        barcodeQrProduct.timeModified = barcodeEntity.timeModified;
        barcodeQrProduct.isFavorite = barcodeEntity.isFavorite;

        Result result = new Result(
                barcodeEntity.rawData,
                null,
                null,
                BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat)
        );
        ModdedExpandedProductParsedResult expandedProductResult = new ModdedExpandedProductResultParser().parse(result);
        ModdedProductParsedResult normalProductResult = new ModdedProductResultParser().parse(result);

        if(expandedProductResult != null) {
            barcodeQrProduct.product_id = expandedProductResult.getProductID() == null ? "" : expandedProductResult.getProductID();
            barcodeQrProduct.isExpandedProduct = true;
            barcodeQrProduct.sscc = expandedProductResult.getSscc() == null ? "" : expandedProductResult.getSscc();
            barcodeQrProduct.lotNumber = expandedProductResult.getLotNumber() == null ? "" : expandedProductResult.getLotNumber();
            barcodeQrProduct.productionDate = expandedProductResult.getProductionDate() == null ? "" : expandedProductResult.getProductionDate();
            barcodeQrProduct.packagingDate = expandedProductResult.getPackagingDate() == null ? "" : expandedProductResult.getPackagingDate();
            barcodeQrProduct.bestBeforeDate = expandedProductResult.getBestBeforeDate() == null ? "" : expandedProductResult.getBestBeforeDate();
            barcodeQrProduct.expirationDate = expandedProductResult.getExpirationDate() == null ? "" : expandedProductResult.getExpirationDate();
            barcodeQrProduct.weight = expandedProductResult.getWeight() == null ? "" : expandedProductResult.getWeight();
            barcodeQrProduct.weightType = expandedProductResult.getWeightType() == null ? "" : expandedProductResult.getWeightType();
            barcodeQrProduct.weightIncrement = expandedProductResult.getWeightIncrement() == null ? "" : expandedProductResult.getWeightIncrement();
            barcodeQrProduct.price = expandedProductResult.getPrice() == null ? "" : expandedProductResult.getPrice();
            barcodeQrProduct.priceIncrement = expandedProductResult.getPriceIncrement() == null ? "" : expandedProductResult.getPriceIncrement();
            barcodeQrProduct.priceCurrency = expandedProductResult.getPriceCurrency() == null ? "" : expandedProductResult.getPriceCurrency();
        } else if(normalProductResult != null) {
            barcodeQrProduct.product_id = normalProductResult.getProductID() == null ? "" : normalProductResult.getProductID();
            barcodeQrProduct.isExpandedProduct = false;
            barcodeQrProduct.normalized_product_id = normalProductResult.getNormalizedProductID() == null ? "" : normalProductResult.getNormalizedProductID();
        } else {
            return null;
        }

        //get title
        if(!barcodeEntity.barcodeTitle.isEmpty()) {
            barcodeQrProduct.barcodeTitle = barcodeEntity.barcodeTitle;
        } else {
            // The fallback title is the product id from whichever parser matched.
            barcodeQrProduct.barcodeTitle = barcodeQrProduct.product_id;
        }

        return barcodeQrProduct;
    }

    /**
     * Unlike most converters, this one always returns an object. When the tel parser rejects the
     * text, number and telURI keep their defaults, and the title falls back to that default number
     * unless a stored title exists.
     */
    public static BarcodeQrTelephone toQrTelephone(BarcodeEntity barcodeEntity) {
        BarcodeQrTelephone barcodeQrTelephone = new BarcodeQrTelephone();
        barcodeQrTelephone.id = barcodeEntity.id;
        barcodeQrTelephone.rawData = barcodeEntity.rawData;
        barcodeQrTelephone.title = barcodeEntity.barcodeTitle;
        barcodeQrTelephone.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrTelephone.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrTelephone.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrTelephone.timeCreated = barcodeEntity.timeCreated;
        barcodeQrTelephone.timeModified = barcodeEntity.timeModified;
        barcodeQrTelephone.isFavorite = barcodeEntity.isFavorite;

        // The raw text is parsed directly, with no synthetic Result built first.
        ModdedTelParsedResult moddedResult = ModdedTelResultParser.staticParseRawText(barcodeEntity.rawData);

        if(moddedResult != null) {
            barcodeQrTelephone.number = moddedResult.getNumber() == null ? "" : moddedResult.getNumber();
            barcodeQrTelephone.telURI = moddedResult.getTelURI() == null ? "" : moddedResult.getTelURI();
        }

        //get title
        if(!barcodeEntity.barcodeTitle.isEmpty()) {
            barcodeQrTelephone.title = barcodeEntity.barcodeTitle;
        } else {
            barcodeQrTelephone.title = barcodeQrTelephone.number;
        }

        return barcodeQrTelephone;
    }

    /**
     * Wraps the raw text as is, with no parsing and a null language, then maps null values to "",
     * so this never returns null.
     */
    public static BarcodeQrText toQrText(BarcodeEntity barcodeEntity) {
        BarcodeQrText barcodeQrText = new BarcodeQrText();
        barcodeQrText.id = barcodeEntity.id;
        barcodeQrText.rawData = barcodeEntity.rawData;
        barcodeQrText.barcodeTitle = barcodeEntity.barcodeTitle;
        barcodeQrText.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrText.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrText.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrText.timeCreated = barcodeEntity.timeCreated;
        barcodeQrText.timeModified = barcodeEntity.timeModified;
        barcodeQrText.isFavorite = barcodeEntity.isFavorite;

        Result result = new Result(
                barcodeEntity.rawData,
                null,
                null,
                BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat)
        );
        ModdedTextParsedResult moddedResult = new ModdedTextParsedResult(result.getText(), null);
        barcodeQrText.text = moddedResult.getText() == null ? "" : moddedResult.getText();
        barcodeQrText.language = moddedResult.getLanguage() == null ? "" : moddedResult.getLanguage();

        //get title
        if(!barcodeEntity.barcodeTitle.isEmpty()) {
            barcodeQrText.barcodeTitle = barcodeEntity.barcodeTitle;
        } else {
            barcodeQrText.barcodeTitle = barcodeQrText.text;
        }

        return barcodeQrText;
    }

    /**
     * Classifies ZXing text by the result type the general parser reports. URI results are refined
     * by a case-insensitive prefix into the six link types or QR_URL. Any type not listed is
     * checked again for the two messaging schemes before falling back to QR_TEXT.
     */
    public static String getQrTypeOf(Result result) {
        ModdedParsedResult rawResult = ModdedResultParser.parseResult(result);

        // The messaging schemes are tested in both the URI branch and the final branch, so they
        // map the same way whether the parser reports them as URI or not.
        if(rawResult.getType() == ModdedParsedResultType.URI) {
            if(result.getText().toLowerCase().startsWith("https://www.facebook.com/")) {
                return "QR_FACEBOOK";
            } else if(result.getText().toLowerCase().startsWith("https://www.youtube.com/")) {
                return "QR_YOUTUBE";
            } else if(result.getText().toLowerCase().startsWith("https://www.instagram.com/")) {
                return "QR_INSTAGRAM";
            } else if(result.getText().toLowerCase().startsWith("https://www.paypal.me/")) {
                return "QR_PAYPAL";
            } else if(result.getText().toLowerCase().startsWith("whatsapp://send?phone=")) {
                return "QR_WHATSAPP";
            } else if(result.getText().toLowerCase().startsWith("viber://add?number=")) {
                return "QR_VIBER";
            } else {
                return "QR_URL";
            }
        } else if(rawResult.getType() == ModdedParsedResultType.EMAIL_ADDRESS) {
            return "QR_EMAIL";
        } else if(rawResult.getType() == ModdedParsedResultType.TEL) {
            return "QR_TELEPHONE";
        } else if(rawResult.getType() == ModdedParsedResultType.ADDRESSBOOK) {
            return "QR_CONTACT";
        } else if(rawResult.getType() == ModdedParsedResultType.SMS) {
            return "QR_MESSAGE";
        } else if(rawResult.getType() == ModdedParsedResultType.GEO) {
            return "QR_LOCATION";
        } else if(rawResult.getType() == ModdedParsedResultType.WIFI) {
            return "QR_WIFI";
        } else if(rawResult.getType() == ModdedParsedResultType.CALENDAR) {
            return "QR_EVENT";
        } else if(rawResult.getType() == ModdedParsedResultType.PRODUCT) {
            return "QR_PRODUCT";
        } else {
            if (result.getText().toLowerCase().startsWith("whatsapp://send?phone=")) {
                return "QR_WHATSAPP";
            } else if (result.getText().toLowerCase().startsWith("viber://add?number=")) {
                return "QR_VIBER";
            } else {
                return "QR_TEXT";
            }
        }
    }

    /**
     * Uses ML Kit's own value type instead of re-parsing the text. Types not listed, such as plain
     * text, go to the default branch, which is the only place the two messaging schemes are
     * detected.
     */
    public static String getMlKitQrType(Barcode barcode) {
        switch(barcode.getValueType()) {
            case Barcode.TYPE_CONTACT_INFO :
                return "QR_CONTACT";
            case Barcode.TYPE_EMAIL :
                return "QR_EMAIL";
            case Barcode.TYPE_PHONE :
                return "QR_TELEPHONE";
            case Barcode.TYPE_PRODUCT :
                return "QR_PRODUCT";
            case Barcode.TYPE_SMS :
                return "QR_MESSAGE";
            case Barcode.TYPE_WIFI :
                return "QR_WIFI";
            case Barcode.TYPE_CALENDAR_EVENT :
                return "QR_EVENT";
            case Barcode.TYPE_GEO :
                return "QR_LOCATION";

            case Barcode.TYPE_URL :
            {
                // A URL value counts as a link only when URLUtil.isValidUrl accepts the raw value;
                // otherwise it is stored as QR_TEXT.
                if (URLUtil.isValidUrl(barcode.getRawValue())) {
                    String rawValue = barcode.getRawValue().toLowerCase();
                    //if url is facebook, youtube, instagram, paypal.me
                    if (rawValue.startsWith("https://www.facebook.com/")) {
                        return "QR_FACEBOOK";
                    } else if (rawValue.startsWith("https://www.youtube.com/")) {
                        return "QR_YOUTUBE";
                    } else if (rawValue.startsWith("https://www.instagram.com/")) {
                        return "QR_INSTAGRAM";
                    } else if (rawValue.startsWith("https://www.paypal.me/")) {
                        return "QR_PAYPAL";
                    } else {
                        return "QR_URL";
                    }
                } else {
                    return "QR_TEXT";
                }
            }

            default:
                //detect whatsapp and viber links by their prefix
                String rawValue = barcode.getRawValue().toLowerCase();
                if(rawValue.startsWith("whatsapp://send?phone=")) {
                    return "QR_WHATSAPP";
                } else if(rawValue.startsWith("viber://add?number=")) {
                    return "QR_VIBER";
                } else {
                    return "QR_TEXT";
                }

        }
    }

    /**
     * Reads the link from the stored text and always returns an object: a parser that rejects the
     * text makes the raw data the uri.
     */
    public static BarcodeQrUrl toQrUrl(BarcodeEntity barcodeEntity) {
        BarcodeQrUrl barcodeQrUrl = new BarcodeQrUrl();
        barcodeQrUrl.id = barcodeEntity.id;
        barcodeQrUrl.rawData = barcodeEntity.rawData;
        barcodeQrUrl.title = barcodeEntity.barcodeTitle;
        barcodeQrUrl.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrUrl.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrUrl.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrUrl.timeCreated = barcodeEntity.timeCreated;
        barcodeQrUrl.timeModified = barcodeEntity.timeModified;
        barcodeQrUrl.isFavorite = barcodeEntity.isFavorite;

        Result result = new Result(
                barcodeEntity.rawData,
                null,
                null,
                BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat)
        );

        ModdedURIParsedResult moddedResult = null;
        String content = result.getText();
        //if url begin with MEBKM:, bookmark
        if(content.startsWith("MEBKM:")) {
            moddedResult = new ModdedBookmarkDoCoMoResultParser().parse(result);
        } else if(content.toLowerCase().startsWith("urlto:")) {
            moddedResult = new ModdedURLTOResultParser().parse(result);
        }
        else {
            // A leading "URL:" or "URI:" tag in exact upper case is cut off together with the
            // following blanks, so "URL: abc" gives "abc".
            if (content.startsWith("URL:") || content.startsWith("URI:")) {
                content = content.substring(4).trim();
            }
            moddedResult = new ModdedURIParsedResult(content, null);
        }

        if(moddedResult != null) {
            barcodeQrUrl.uri = moddedResult.getURI() == null ? "" : moddedResult.getURI();
        } else {
            barcodeQrUrl.uri = barcodeEntity.rawData;
        }

        //guard against a null uri
        if(barcodeQrUrl.uri == null) {
            barcodeQrUrl.uri = "";
        }

        //get title
        if(!barcodeEntity.barcodeTitle.isEmpty()) {
            barcodeQrUrl.title = barcodeEntity.barcodeTitle;
        } else {
            barcodeQrUrl.title = barcodeQrUrl.uri;
        }

        return barcodeQrUrl;
    }

    /**
     * Parses the WIFI: record; a missing ssid, password or encryption becomes "". Returns null
     * when the parser rejects the text.
     */
    public static BarcodeQrWifi toQrWifi(BarcodeEntity barcodeEntity) {
        BarcodeQrWifi barcodeQrWifi = new BarcodeQrWifi();
        barcodeQrWifi.id = barcodeEntity.id;
        // barcodeTitle is not copied here, unlike the other converters; it is set only after a
        // successful parse below.
        barcodeQrWifi.rawData = barcodeEntity.rawData;
        barcodeQrWifi.qrCodeType = barcodeEntity.qrCodeType;
        barcodeQrWifi.barcodeFormat = barcodeEntity.barcodeFormat;
        barcodeQrWifi.sourceCreated = barcodeEntity.sourceCreated;
        barcodeQrWifi.timeCreated = barcodeEntity.timeCreated;
        barcodeQrWifi.timeModified = barcodeEntity.timeModified;
        barcodeQrWifi.isFavorite = barcodeEntity.isFavorite;

        Result result = new Result(
                barcodeEntity.rawData,
                null,
                null,
                BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat)
        );

        ModdedWifiParsedResult moddedResult = new ModdedWifiResultParser().parse(result);
        if(moddedResult != null) {
            barcodeQrWifi.ssid = moddedResult.getSsid() == null ? "" : moddedResult.getSsid();
            barcodeQrWifi.password = moddedResult.getPassword() == null ? "" : moddedResult.getPassword();
            barcodeQrWifi.networkEncryption = moddedResult.getNetworkEncryption() == null ? "" : moddedResult.getNetworkEncryption();
            barcodeQrWifi.isHidden = moddedResult.isHidden();

            //get title
            if(!barcodeEntity.barcodeTitle.isEmpty()) {
                barcodeQrWifi.barcodeTitle = barcodeEntity.barcodeTitle;
            } else {
                // The fallback title is the SSID.
                barcodeQrWifi.barcodeTitle = barcodeQrWifi.ssid;
            }

        } else {
            return null;
        }

        return barcodeQrWifi;
    }

    /**
     * True for QR_URL and four of the link types; the two messaging-app types are not counted as
     * web links. A null type throws on the first equals call.
     */
    public static boolean isWebLinkType(String qrCodeType) {
        if(qrCodeType.equals("QR_URL") ||
                qrCodeType.equals("QR_FACEBOOK") ||
                qrCodeType.equals("QR_YOUTUBE") ||
                qrCodeType.equals("QR_PAYPAL") ||
                qrCodeType.equals("QR_INSTAGRAM")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes a bare format index and uses the same three special icons as the non-QR branch of
     * getTypeIconRes, so index 11 also gets the generic barcode icon here.
     */
    public static int getFormatIconRes(int barcodeFormat) {
        if(barcodeFormat == 0) {
            return R.drawable.svg_ic_aztec;
        } else if(barcodeFormat == 5) {
            return R.drawable.svg_ic_data_matrix;
        } else if(barcodeFormat == 10) {
            return R.drawable.svg_ic_pdf_417;
        }

        return R.drawable.svg_ic_barcode;
    }
}
