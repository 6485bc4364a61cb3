/*
 * Stand-in for Play Billing's SkuDetails (see BillingClient): a product and its price. The
 * stand-in offers none.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;

    /**
     * Built from its fields here; Play Billing's SkuDetails is built from a JSON string.
     */
    SkuDetails(String sku, String price, long priceAmountMicros) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
