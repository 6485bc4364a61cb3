/*
 * Rebuilds the result as RSS Expanded with the same text and no raw bytes or points, so ZXing's
 * format check passes and the text of any code, a QR code included, is tried as GS1 data; null
 * when ZXing finds no GS1 fields.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.ExpandedProductResultParser;

/**
 * GS1 "(01)..." product data, read by ZXing's ExpandedProductResultParser, whatever code held it
 * (ZXing's parser takes it from RSS Expanded codes only).
 */
public class ModdedExpandedProductResultParser {

    public ModdedExpandedProductParsedResult parse(Result result) {
        ExpandedProductParsedResult parsed = new ExpandedProductResultParser().parse(
                new Result(result.getText(), null, null, BarcodeFormat.RSS_EXPANDED));
        return parsed == null ? null : new ModdedExpandedProductParsedResult(parsed);
    }
}
