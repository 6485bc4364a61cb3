/*
 * Covers two platform-facing helpers on a set-up Robolectric Activity, with native graphics so
 * bitmaps compress to real bytes. AppUtils.shareBitmap must write the bitmap as a PNG under the
 * cache's images folder and offer a content Uri from the app's FileProvider authority through a
 * chooser. WifiConnector.suggestWifiNetwork must register a network suggestion that the
 * WifiManager then lists.
 */
package app.barcode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndWifiTest {

    @Test
    public void codeImageIsSharedThroughTheFileProvider() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // A 20 by 10 red bitmap is enough to produce a non-empty PNG.
        AppUtils.shareBitmap(app, BitmapUtils.createColorBitmap(20, 10, Color.RED));

        // The chooser carries the send intent in EXTRA_INTENT, and the stream Uri sits on that
        // inner intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.alvirix.barcode.qrcode.scanner.provider", uri.getAuthority());
        assertEquals("image/png", app.getContentResolver().getType(uri));
        // A non-empty file at this path shows the PNG was written where the provider serves it,
        // not only that a Uri was built.
        assertTrue(new File(app.getCacheDir(), "images/image.png").length() > 0);
    }

    @Test
    public void openWifiNetworkIsSuggested() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty password stands for an open network; the suggestion must still be registered
        // under its name.
        WifiConnector.suggestWifiNetwork(app, "Cafe", "");
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertEquals("Cafe", wifiManager.getNetworkSuggestions().get(0).getSsid());
    }
}
