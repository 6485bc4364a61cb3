/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (see BillingClient): the outcome of an acknowledgement.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
