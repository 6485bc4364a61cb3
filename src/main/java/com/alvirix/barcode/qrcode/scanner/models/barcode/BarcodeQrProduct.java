/*
 * Holds plain and GS1 product data in one model: its fields mirror the getters of
 * ModdedProductParsedResult and ModdedExpandedProductParsedResult, and isExpandedProduct marks the
 * second kind. Fields a read does not fill stay empty strings.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode;

/**
 * A stored product code read into its fields, plain or expanded (GS1).
 */
public class BarcodeQrProduct extends BarcodeQrData {
    public String barcodeTitle = "";

    public String product_id = "";
    public String normalized_product_id = "";
    public String sscc = "";
    public String lotNumber = "";
    public String productionDate = "";
    public String packagingDate = "";
    public String bestBeforeDate = "";
    public String expirationDate = "";
    public String weight = "";
    public String weightType = "";
    public String weightIncrement = "";
    public String price = "";
    public String priceIncrement = "";
    public String priceCurrency = "";
    public String content = "";
    public boolean isExpandedProduct;
}
