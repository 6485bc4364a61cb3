/*
 * Robolectric tests of BarcodeSimpleInfoActivity, the screen for codes other than QR. A local HTTP
 * server stands in for the product lookup service. Before each test the okhttp.base.url system
 * property is pointed at the server, and after each test it is restored. The server records every
 * request path and always answers with one item. The first test checks that a plain text code
 * makes no request, and the second waits for a product lookup and then checks that a second open
 * makes no further request.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes;

import static com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.InfoScreensTest.tap;
import static com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.InfoScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.barcode.BarcodeUtils;
import app.barcode.util.GenericPrefs;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateBarcode2DActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeSimpleInfoActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The result screen of codes other than QR: content, searches, and a product's name looked up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoProductScreenTest {
    /**
     * A product number. It is opened with type QR_PRODUCT and format 7, and the test expects it as
     * the upc query value.
     */
    static final String EAN = "5901234123457";
    HttpServer server;
    String baseUrl;
    /**
     * The server's handler fills this list, and the tests count its entries to tell a network
     * lookup from a cached one.
     */
    final List<String> requests = new ArrayList<>();

    /** The product database, on this machine: every code is a blue pen. */
    @Before
    public void startProductServer() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address, and a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same JSON body. The exact byte length is sent, so the client reads a
        // fixed-length response.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = "{\"items\":[{\"title\":\"Blue Pen\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The earlier value is kept so that stopProductServer can put it back.
        baseUrl = System.getProperty("okhttp.base.url");
        System.setProperty("okhttp.base.url", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    }

    @After
    public void stopProductServer() {
        // System.setProperty rejects a null value, so a property that was unset before is cleared
        // instead.
        if (baseUrl == null) System.clearProperty("okhttp.base.url");
        else System.setProperty("okhttp.base.url", baseUrl);
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Builds the simple info screen through setup and idles the main looper, mirroring
     * InfoScreensTest.open.
     */
    static BarcodeSimpleInfoActivity open(BarcodeEntity entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeSimpleInfoActivity.class);
        intent.putExtra("intent_extras_base_qr_code", entity);
        BarcodeSimpleInfoActivity activity = Robolectric.buildActivity(BarcodeSimpleInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Each search row includes a layout with its own txtv_ecommerce_item_name. The lookup is
     * therefore scoped to the row view, or the first such label on the screen would be read.
     */
    static String row(BarcodeSimpleInfoActivity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.txtv_ecommerce_item_name)).getText().toString();
    }

    @Test
    public void codeIsShownSearchedCopiedAndEdited() {
        BarcodeSimpleInfoActivity activity = open(BarcodeUtils.createEntity("ABC-123", "QR_TEXT", 4, null));
        assertEquals("ABC-123", text(activity, R.id.txtv_text_content));

        tap(activity, R.id.llyt_clickable_web_search);
        // Only the end of the URL is checked, because the search engine's host comes from
        // settings.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("search?q=ABC-123"));

        // The shopping search rows stay hidden until more search options is tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.llyt_misc_search_ecommerce).getVisibility());
        tap(activity, R.id.llyt_clickable_more_search_options);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llyt_misc_search_ecommerce).getVisibility());
        tap(activity, R.id.llyt_misc_search_ebay);
        assertEquals("https://www.ebay.com/sch/i.html?_sacat=0&_nkw=ABC-123", shadowOf(activity).getNextStartedActivity().getDataString());
        // The stored click counter reaches 1 after a single tap. This holds because the app's
        // preferences start empty in each Robolectric test.
        assertEquals(1, (int) GenericPrefs.getIntPref("EBAY_CLICK_TIMES", 0));

        tap(activity, R.id.llyt_clickable_copy_content);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(activity, R.id.imgv_edit_content);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateBarcode2DActivity.class.getName(), edit.getComponent().getClassName());
        // The format passed in, 4, is handed to the editor as an int extra.
        assertEquals(4, edit.getIntExtra("intent_extras_barcode_format_type", -1));
        CreateBarcode2DActivity editor = Robolectric.buildActivity(CreateBarcode2DActivity.class, edit).setup().get();
        editor.contentEdit.setText("ABC-456");
        // Done saves the edited text and opens a new simple info screen carrying the saved entity.
        // The test checks the database row and the reopened screen against that entity.
        tap(editor, R.id.llyt_ab_create_done);
        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(BarcodeSimpleInfoActivity.class.getName(), shown.getComponent().getClassName());
        BarcodeEntity saved = (BarcodeEntity) shown.getSerializableExtra("intent_extras_base_qr_code");
        assertEquals("ABC-456", RoomDatabase.getBarcodeDAO().getBarcodeEntityById(saved.id).rawData);
        assertEquals("ABC-456", text(Robolectric.buildActivity(BarcodeSimpleInfoActivity.class, shown).setup().get(), R.id.txtv_text_content));
        // No request was made, because a text code never triggers a product lookup.
        assertTrue(requests.isEmpty());
    }

    /** A product code's name is fetched once, then read from the cache; Amazon is searched by it. */
    @Test
    public void productNameIsLookedUpAndSearched() throws Exception {
        BarcodeSimpleInfoActivity activity = open(BarcodeUtils.createEntity(EAN, "QR_PRODUCT", 7, null));
        View byName = activity.findViewById(R.id.llyt_misc_search_by_name_amazon);
        // The lookup finishes off the main thread, and its result is shown through the main
        // looper. The loop idles that looper every 50 ms for at most 100 rounds, which is about 5
        // seconds. It stops as soon as the row by name becomes visible.
        for (int i = 0; i < 100 && byName.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one request was made, with the code as the upc query value.
        assertEquals("[/prod/trial/lookup?upc=" + EAN + "]", requests.toString());
        assertEquals("Blue Pen", row(activity, R.id.llyt_misc_search_by_name_amazon));
        // Once the product's name is known, the row that searches by code is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.llyt_misc_search_amazon).getVisibility());
        tap(activity, R.id.llyt_misc_search_by_name_amazon);
        // The space in the name is encoded as "+". Only the start of the URL is checked, so any
        // parameters after it are allowed.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://www.amazon.com/s?k=Blue+Pen"));

        // A second screen for the same code shows the name straight after open, with no polling,
        // and the request count stays at 1. The name must come from a cache.
        BarcodeSimpleInfoActivity again = open(BarcodeUtils.createEntity(EAN, "QR_PRODUCT", 7, null));
        assertEquals("Blue Pen", row(again, R.id.llyt_misc_search_by_name_amazon));
        assertEquals(1, requests.size());
    }
}
