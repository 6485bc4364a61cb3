/*
 * Stand-in for ML Kit's Barcode (barcode-scanning 16.x is not served): a code ZXing found, with
 * ML Kit's format and value-type constants.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ResultParser;

/**
 * ML Kit's Barcode also gives the display value, raw bytes, corner points and parsed URL, Wi-Fi or
 * contact fields, while only these four are offered here.
 */
public class Barcode {
    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_CODE_93 = 4;
    public static final int FORMAT_CODABAR = 8;
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_ITF = 128;
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;
    public static final int FORMAT_PDF417 = 2048;
    public static final int FORMAT_AZTEC = 4096;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_CONTACT_INFO = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_ISBN = 3;
    public static final int TYPE_PHONE = 4;
    public static final int TYPE_PRODUCT = 5;
    public static final int TYPE_SMS = 6;
    public static final int TYPE_TEXT = 7;
    public static final int TYPE_URL = 8;
    public static final int TYPE_WIFI = 9;
    public static final int TYPE_GEO = 10;
    public static final int TYPE_CALENDAR_EVENT = 11;

    private final Result result;

    Barcode(Result result) {
        this.result = result;
    }

    public String getRawValue() {
        return result.getText();
    }

    /** The smallest box around the points where ZXing found the code, or null without points. */
    public Rect getBoundingBox() {
        // For QR codes ZXing's points are finder pattern centres, and for 1D codes they are two
        // points on one row, so this box is smaller than ML Kit's and flat for 1D codes.
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) return null;
        Rect box = null;
        for (ResultPoint point : points) {
            if (point == null) continue;
            int x = (int) point.getX(), y = (int) point.getY();
            if (box == null) box = new Rect(x, y, x, y);
            else box.union(x, y);
        }
        return box;
    }

    public int getFormat() {
        switch (result.getBarcodeFormat()) {
            case AZTEC: return FORMAT_AZTEC;
            case CODABAR: return FORMAT_CODABAR;
            case CODE_39: return FORMAT_CODE_39;
            case CODE_93: return FORMAT_CODE_93;
            case CODE_128: return FORMAT_CODE_128;
            case DATA_MATRIX: return FORMAT_DATA_MATRIX;
            case EAN_8: return FORMAT_EAN_8;
            case EAN_13: return FORMAT_EAN_13;
            case ITF: return FORMAT_ITF;
            case PDF_417: return FORMAT_PDF417;
            case QR_CODE: return FORMAT_QR_CODE;
            case UPC_A: return FORMAT_UPC_A;
            case UPC_E: return FORMAT_UPC_E;
            default: return FORMAT_UNKNOWN;
        }
    }

    public int getValueType() {
        switch (ResultParser.parseResult(result).getType()) {
            case ADDRESSBOOK: return TYPE_CONTACT_INFO;
            case EMAIL_ADDRESS: return TYPE_EMAIL;
            case ISBN: return TYPE_ISBN;
            case TEL: return TYPE_PHONE;
            case PRODUCT: return TYPE_PRODUCT;
            case SMS: return TYPE_SMS;
            case TEXT: return TYPE_TEXT;
            case URI: return TYPE_URL;
            case WIFI: return TYPE_WIFI;
            case GEO: return TYPE_GEO;
            case CALENDAR: return TYPE_CALENDAR_EVENT;
            default: return TYPE_UNKNOWN;
        }
    }
}
