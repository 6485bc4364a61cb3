/*
 * Stand-in for Play Billing's BillingClientStateListener (see BillingClient): the connection's outcome.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    /**
     * Never called by this stub.
     */
    void onBillingServiceDisconnected();
}
