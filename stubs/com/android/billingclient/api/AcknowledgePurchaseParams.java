/*
 * Stand-in for Play Billing's AcknowledgePurchaseParams (see BillingClient): the purchase to
 * acknowledge, by its token.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
