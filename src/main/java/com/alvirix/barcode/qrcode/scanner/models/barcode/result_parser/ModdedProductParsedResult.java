/*
 * Forwards ZXing's product result: the id as read and its normalized form, which ZXing expands to
 * UPC-A for a UPC-E code. There is no null-guarding factory.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.ProductParsedResult;

/**
 * ZXing's ProductParsedResult.
 */
public class ModdedProductParsedResult {
    private final ProductParsedResult result;

    public ModdedProductParsedResult(ProductParsedResult result) {
        this.result = result;
    }

    public String getProductID() {
        return result.getProductID();
    }

    public String getNormalizedProductID() {
        return result.getNormalizedProductID();
    }
}
