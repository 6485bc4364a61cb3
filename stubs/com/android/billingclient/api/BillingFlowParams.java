/*
 * Stand-in for Play Billing's BillingFlowParams (see BillingClient): the product to buy. The
 * stand-in sells none, so it keeps none.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
