/*
 * Stand-in for Play Billing's PurchasesResponseListener (see BillingClient): the purchases owned.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
