/*
 * Leaves UPC-A, UPC-E and EAN-8 results as they are and rebuilds any other result as an EAN-13
 * with the same text, so ZXing's format check passes. A QR code holding 13 digits is then read as
 * a product, while text that is not all digits still gives null. UPC-E keeps its own format so
 * that ZXing can normalize its id.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ProductResultParser;

/**
 * Product numbers, read by ZXing's ProductResultParser. A product number stored in a QR code is
 * read too, as the digits of an EAN-13 (ZXing's parser takes them from UPC/EAN codes only).
 */
public class ModdedProductResultParser {

    public ModdedProductParsedResult parse(Result result) {
        BarcodeFormat format = result.getBarcodeFormat();
        if (format != BarcodeFormat.UPC_A && format != BarcodeFormat.UPC_E && format != BarcodeFormat.EAN_8) {
            result = new Result(result.getText(), null, null, BarcodeFormat.EAN_13);
        }
        ProductParsedResult parsed = new ProductResultParser().parse(result);
        return parsed == null ? null : new ModdedProductParsedResult(parsed);
    }
}
