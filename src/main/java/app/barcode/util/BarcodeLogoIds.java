/*
 * Maps each social code type to a fixed drawable resource id. Every getter returns a constant, and
 * the link between a service and a numbered logo drawable is kept only here.
 */
package app.barcode.util;

import com.alvirix.barcode.qrcode.scanner.R;

/**
 * The built-in logos that stand for the social code types (the ids createEntity gives them).
 */
public class BarcodeLogoIds {

    public static int getFacebookLogoId() {
        return R.drawable.qr_logo_002;
    }

    public static int getInstagramLogoId() {
        return R.drawable.qr_logo_005;
    }

    public static int getYoutubeLogoId() {
        return R.drawable.qr_logo_012;
    }

    public static int getWhatsappLogoId() {
        return R.drawable.qr_logo_022;
    }

    public static int getPaypalLogoId() {
        return R.drawable.qr_logo_023;
    }

    public static int getViberLogoId() {
        return R.drawable.qr_logo_024;
    }
}
