/*
 * Checks that BarcodeUtils reads raw scanned text into typed entities and typed models, and that
 * its builders produce text the same readers accept. The helper scanned wraps a string in a ZXing
 * Result and passes it to entityFromZxing; the tests read the entity's qrCodeType and
 * barcodeTitle, then pass it to a toQr* converter that splits it into a model's fields. The third
 * test closes the loop: each build* helper's output goes back through scanned and the matching
 * converter, so a builder and its reader must agree on the format. Robolectric supplies the
 * application context that getContentText needs.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrContact;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEmail;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEvent;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrLocation;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrMessage;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrWifi;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarcodeUtilsTest {

    /**
     * Raw bytes and result points are null, so reading can depend only on the text and the QR_CODE
     * format.
     */
    private static BarcodeEntity scanned(String raw) {
        return BarcodeUtils.entityFromZxing(new Result(raw, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void scannedTextIsReadIntoItsTypeAndFields() {
        assertEquals("https://example.com/a", BarcodeUtils.toQrUrl(scanned("https://example.com/a")).uri);
        // A MeCard bookmark: the backslash escapes the colon inside the URL. The test expects it
        // unescaped in uri and the entity typed as a URL, not a contact.
        BarcodeEntity bookmark = scanned("MEBKM:TITLE:Ex;URL:https\\://example.com/b;;");
        assertEquals("QR_URL", bookmark.qrCodeType);
        assertEquals("https://example.com/b", BarcodeUtils.toQrUrl(bookmark).uri);
        // In the urlto form a title comes first, and only the part after the second colon is
        // expected as the uri.
        assertEquals("https://example.com/c", BarcodeUtils.toQrUrl(scanned("urlto:Ex:https://example.com/c")).uri);
        // A plain web link to a video site gets its own type instead of QR_URL.
        assertEquals("QR_YOUTUBE", scanned("https://www.youtube.com/watch?v=x").qrCodeType);
        assertEquals("hello world", BarcodeUtils.toQrText(scanned("hello world")).text);

        // A MeCard N field is written as family part, comma, given part. The assertions expect the
        // comma split with the part after it as firstName.
        BarcodeEntity mecard = scanned("MECARD:N:Doe,John;TEL:123456;EMAIL:john@example.com;;");
        assertEquals("QR_CONTACT", mecard.qrCodeType);
        BarcodeQrContact contact = BarcodeUtils.toQrContact(mecard);
        assertEquals("John", contact.firstName);
        assertEquals("Doe", contact.lastName);
        assertEquals("123456", contact.phone);
        // BIZCARD gives first and last names in separate N and X keys; they are joined with a
        // space into name, T becomes job and C company.
        contact = BarcodeUtils.toQrContact(scanned("BIZCARD:N:John;X:Doe;T:Boss;C:Acme;B:12345;E:john@example.com;;"));
        assertEquals("John Doe", contact.name);
        assertEquals("Acme", contact.company);
        assertEquals("Boss", contact.job);
        // The memory form uses CRLF-separated numbered keys, and NAME1 and TEL1 are read as the
        // single name and phone.
        contact = BarcodeUtils.toQrContact(scanned("MEMORY:friend\r\nNAME1:Taro\r\nTEL1:0312345678\r\n"));
        assertEquals("Taro", contact.name);
        assertEquals("0312345678", contact.phone);

        // Query parameters after the question mark become subject and body, and tos keeps only the
        // address.
        BarcodeQrEmail email = BarcodeUtils.toQrEmail(scanned("mailto:ann@example.com?subject=Hi&body=Yo"));
        assertEquals("ann@example.com", email.tos);
        assertEquals("Hi", email.subject);
        // smsto separates number and body with colons while sms uses a body query parameter; both
        // must fill the same fields.
        BarcodeQrMessage sms = BarcodeUtils.toQrMessage(scanned("smsto:12345:hello"));
        assertEquals("12345", sms.numbers);
        assertEquals("hello", sms.body);
        assertEquals("hi", BarcodeUtils.toQrMessage(scanned("sms:12345?body=hi")).body);
        BarcodeQrLocation geo = BarcodeUtils.toQrLocation(scanned("geo:10.5,-20.25?q=cafe"));
        assertEquals(10.5, geo.latitude, 1e-9);
        // The query keeps its key and equals sign as written, not just the value.
        assertEquals("q=cafe", geo.query);

        // The network name becomes the entity's title, and H:true sets isHidden on the converted
        // model.
        BarcodeEntity wifiEntity = scanned("WIFI:S:Home;T:WPA;P:pw;H:true;;");
        assertEquals("Home", wifiEntity.barcodeTitle);
        BarcodeQrWifi wifi = BarcodeUtils.toQrWifi(wifiEntity);
        assertEquals("pw", wifi.password);
        assertEquals("WPA", wifi.networkEncryption);
        assertTrue(wifi.isHidden);

        BarcodeEntity tel = scanned("tel:+123456");
        assertEquals("QR_TELEPHONE", tel.qrCodeType);
        assertEquals("+123456", BarcodeUtils.toQrTelephone(tel).number);
    }

    @Test
    public void productCodesStoredInAQrCodeAreRead() {
        // The entity is built by hand rather than scanned, so the type is set directly and rawData
        // alone drives the reading.
        BarcodeEntity product = new BarcodeEntity();
        product.qrCodeType = "QR_PRODUCT";
        product.rawData = "4006381333931";
        // A plain numeric product code is shown as its own text.
        assertEquals("4006381333931", BarcodeUtils.getContentText(RuntimeEnvironment.getApplication(), product));
        // GS1 element-string form: the digits after (01) are expected as product_id and those
        // after (17) as expirationDate.
        product.rawData = "(01)12345678901231(17)250101";
        assertEquals("12345678901231", BarcodeUtils.toQrProduct(product).product_id);
        assertEquals("250101", BarcodeUtils.toQrProduct(product).expirationDate);
    }

    @Test
    public void builtContentReadsBack() {
        // The vCard is built from nine fields and read back through the scanner path; the
        // assertions check name parts, company, phone and website in the order they were passed.
        BarcodeQrContact contact = BarcodeUtils.toQrContact(scanned(BarcodeUtils.buildVCard("Ann", "Lee", "Acme", "Boss", "555", "ann@example.com", "1 Main St", "https://ann.example", "hi")));
        assertEquals("Ann", contact.firstName);
        assertEquals("Lee", contact.lastName);
        assertEquals("Acme", contact.company);
        assertEquals("555", contact.phone);
        assertEquals("https://ann.example", contact.website);

        // Two recipients go in as a list and come back joined by a semicolon in tos, and the
        // entity is typed QR_EMAIL.
        BarcodeEntity mail = scanned(BarcodeUtils.buildEmailMessage(Arrays.asList("ann@example.com", "bob@example.com"), "Hi", "Body"));
        assertEquals("QR_EMAIL", mail.qrCodeType);
        BarcodeQrEmail email = BarcodeUtils.toQrEmail(mail);
        assertEquals("ann@example.com;bob@example.com", email.tos);
        assertEquals("Body", email.body);

        // The end is one hour later (3,600,000 ms), and the exact start in milliseconds must
        // survive the round trip.
        long start = 1700000000000L;
        // The event title is taken as the entity's barcodeTitle, and an empty fifth argument must
        // not break the parse.
        BarcodeEntity event = scanned(BarcodeUtils.buildCalendarEvent("Party", "Home", start, start + 3600000, "", "Fun"));
        assertEquals("Party", event.barcodeTitle);
        BarcodeQrEvent qrEvent = BarcodeUtils.toCalendarEvent(event);
        assertEquals(start, qrEvent.start);
        assertEquals("Home", qrEvent.location);

        // A WEP configuration must give back the same network name and password.
        BarcodeQrWifi wifi = BarcodeUtils.toQrWifi(scanned(BarcodeUtils.buildWifiConfig("WEP", "Cafe", "secret")));
        assertEquals("Cafe", wifi.ssid);
        assertEquals("secret", wifi.password);
        // Altitude 0 and an empty query are passed, and the negative longitude must keep its sign.
        assertEquals(-20.25, BarcodeUtils.toQrLocation(scanned(BarcodeUtils.buildGeoUri(10.5, -20.25, 0, ""))).longitude, 1e-9);
        assertEquals("hey", BarcodeUtils.toQrMessage(scanned(BarcodeUtils.buildSmsUri("777", "", "hey"))).body);
        // An empty second argument still yields a telephone-typed entity.
        assertEquals("QR_TELEPHONE", scanned(BarcodeUtils.buildTelUri("777", "")).qrCodeType);
    }
}
