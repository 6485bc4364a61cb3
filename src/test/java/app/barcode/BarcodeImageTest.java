/*
 * Round-trips generated barcodes through the app's decoder. Each test builds a bitmap for some
 * content and format, decodes it with BarcodeUtils, and compares the raw data and detected type
 * with what went in. isNativeLoaded is a static flag, so the decode path depends on its value at
 * the time of each call.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.barcode.util.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeImageTest {

    @Test
    public void generatedCodesDecode() {
        // QR through the ML Kit stand-in, a 1D code through ZXing
        MyApplication.isNativeLoaded = true;
        // A URL in format 11 must come back with the same text, typed as QR_URL.
        Bitmap qr = BarcodeGenerator.getInstance().setContent("https://example.com/q").createBarcodeBitmap(11);
        BarcodeEntity read = BarcodeUtils.decodeBarcode(qr);
        assertEquals("https://example.com/q", read.rawData);
        assertEquals("QR_URL", read.qrCodeType);

        // From here on the flag stays false, for this test and for any test that runs after it
        // without resetting it.
        MyApplication.isNativeLoaded = false;
        Bitmap code128 = BarcodeGenerator.getInstance().setContent("ABC-123").createBarcodeBitmap(4);
        read = BarcodeUtils.decodeBarcode(code128);
        assertEquals("ABC-123", read.rawData);
        assertEquals(4, read.barcodeFormat);

        // numeric compaction takes digits alone, not a sign or a point
        Bitmap pdf417 = BarcodeGenerator.getInstance().setContent("-3.5").createBarcodeBitmap(10);
        assertEquals("-3.5", BarcodeUtils.decodeBarcode(pdf417).rawData);
    }

    @Test
    public void designedQrCodeDecodes() {
        // A design with body, marker, logo, template and colours all set, so the check covers a
        // heavily styled QR image.
        BarcodeEntity design = new BarcodeEntity();
        design.qrDesignBodyId = 6;
        design.qrDesignMarkerId = 1;
        design.qrDesignLogoId = 13;
        design.qrDesignTemplateId = 2;
        design.qrDesignBodyColor = "#1A237E";
        design.qrDesignEyeBallColor = "#B71C1C";
        design.qrDesignEyeFrameColor = "#004D40";
        design.qrDesignBgColor = "#FFF8E1";
        // createEntity both stores the content and renders the designed image into
        // imageBytesArray.
        BarcodeEntity created = BarcodeUtils.createEntity("WIFI:S:Home;T:WPA;P:pw;;", "QR_WIFI", 11, design);

        // The stored bytes are decoded as the app would load them. This test does not set
        // isNativeLoaded, so it uses whatever value the static flag holds at that moment.
        BarcodeEntity read = BarcodeUtils.decodeBarcode(BitmapUtils.decodeBytes(created.imageBytesArray));
        assertEquals("WIFI:S:Home;T:WPA;P:pw;;", read.rawData);
        assertEquals("QR_WIFI", read.qrCodeType);
    }
}
