/*
 * Stand-in for Play Billing's Purchase (see BillingClient): an owned product, purchased, and
 * acknowledged once acknowledgePurchase was called for its token.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    /**
     * Always PURCHASED; Play Billing also reports PENDING and UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
