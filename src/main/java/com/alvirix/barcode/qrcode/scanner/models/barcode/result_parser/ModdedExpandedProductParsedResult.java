/*
 * Forwards each GS1 getter of the wrapped ZXing result. Every value, dates, weight and price
 * included, comes back as the String ZXing holds, with no conversion here. There is no
 * null-guarding factory, so ModdedExpandedProductResultParser checks ZXing's result before
 * wrapping it.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.ExpandedProductParsedResult;

/**
 * ZXing's ExpandedProductParsedResult (GS1 application identifiers).
 */
public class ModdedExpandedProductParsedResult {
    private final ExpandedProductParsedResult result;

    public ModdedExpandedProductParsedResult(ExpandedProductParsedResult result) {
        this.result = result;
    }

    public String getProductID() {
        return result.getProductID();
    }

    public String getSscc() {
        return result.getSscc();
    }

    public String getLotNumber() {
        return result.getLotNumber();
    }

    public String getProductionDate() {
        return result.getProductionDate();
    }

    public String getPackagingDate() {
        return result.getPackagingDate();
    }

    public String getBestBeforeDate() {
        return result.getBestBeforeDate();
    }

    public String getExpirationDate() {
        return result.getExpirationDate();
    }

    public String getWeight() {
        return result.getWeight();
    }

    public String getWeightType() {
        return result.getWeightType();
    }

    public String getWeightIncrement() {
        return result.getWeightIncrement();
    }

    /**
     * Price, its increment and its currency are separate strings; putting them together is left to
     * the caller.
     */
    public String getPrice() {
        return result.getPrice();
    }

    public String getPriceIncrement() {
        return result.getPriceIncrement();
    }

    public String getPriceCurrency() {
        return result.getPriceCurrency();
    }
}
