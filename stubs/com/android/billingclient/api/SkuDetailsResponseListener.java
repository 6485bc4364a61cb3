/*
 * Stand-in for Play Billing's SkuDetailsResponseListener (see BillingClient): the products and prices found.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
