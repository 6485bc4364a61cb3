/*
 * Connects to Google Play Billing as soon as it is built, and once connected asks for the two
 * in-app products' details and for the purchases the account already owns, without waiting on
 * either. Prices go to GenericPrefs as a micros amount plus a formatted string per product. The
 * pro product's details are kept for purchase(), which reports error 0 until they have arrived. A
 * launched purchase and the owned-purchases query both report back through onPurchasesUpdated,
 * which acknowledges the purchase, records pro in AppSettings and tells the listener; release()
 * ends the connection.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.List;

import app.barcode.util.AppSettings;
import app.barcode.util.GenericPrefs;

/**
 * The Play Billing wrapper. On connecting it stores the prices of the pro purchase and of the full
 * price it is shown against (IAP_PRO_PURCHASE_* and IAP_REMOVE_ADS_FULL_PRICE_*), and restores a
 * pro purchase the account owns. purchase() buys it. Pro is stored only when Play reports the
 * purchase as purchased. The listener may be null.
 */
public class AdManager implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Product ids sent to querySkuDetailsAsync; a purchase counts as pro only when its skus
     * include PRO_PURCHASE.
     */
    public static final String PRO_PURCHASE = "pro_purchase";
    public static final String REMOVE_ADS_FULL_PRICE = "remove_ads_full_price";

    public final Activity activity;
    public final PurchaseListener listener;
    public final BillingClient billingClient;
    /**
     * Null until onSkuDetails sees the pro product, so purchase() fails with error 0 before then.
     */
    public SkuDetails proSkuDetails;

    public AdManager(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Registers this object for purchase updates; pending purchases arrive with a state other
        // than PURCHASED and are skipped in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The connection is asynchronous; nothing is queried until onBillingSetupFinished reports
        // OK.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
            // Only BILLING_UNAVAILABLE maps to 1 (no account); every other setup failure maps to
            // 0, and nothing is queried.
            showError(billingResult.getResponseCode() == BillingResponseCode.BILLING_UNAVAILABLE ? 1 : 0);
            return;
        }
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(PRO_PURCHASE, REMOVE_ADS_FULL_PRICE))
                .setType(BillingClient.SkuType.INAPP).build(), this::onSkuDetails);
        // Owned purchases go through the same handler as new ones, so pro comes back on a fresh
        // install without buying again.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this::onPurchasesUpdated);
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    public void onSkuDetails(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Only a null list stops it; a non-null list is stored whatever the result code.
        if (skuDetailsList == null) {
            return;
        }
        for (SkuDetails skuDetails : skuDetailsList) {
            // Any product other than pro is stored under the full-price key, e.g.
            // remove_ads_full_price writes IAP_REMOVE_ADS_FULL_PRICE_PRICE_AMOUNT and
            // IAP_REMOVE_ADS_FULL_PRICE_PRICE_FORMATTED.
            String key = "IAP_REMOVE_ADS_FULL_PRICE";
            if (PRO_PURCHASE.equals(skuDetails.getSku())) {
                key = "IAP_PRO_PURCHASE";
                proSkuDetails = skuDetails;
            }
            // The amount is in micros: a price of 2.99 is stored as 2990000.
            GenericPrefs.putLongPref(key + "_PRICE_AMOUNT", skuDetails.getPriceAmountMicros());
            GenericPrefs.putStringPref(key + "_PRICE_FORMATTED", skuDetails.getPrice());
        }
        // The reply can come after the screen has closed, so the listener is told only while the
        // activity lives.
        if (listener != null && !activity.isDestroyed()) {
            listener.updatePrices();
        }
    }

    /**
     * Without the product's details (not offered, or not loaded yet) the service counts as not
     * available.
     */
    public void purchase() {
        if (proSkuDetails == null) {
            showError(0);
            return;
        }
        // launchBillingFlow returns at once; the purchase's own outcome arrives later in
        // onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(proSkuDetails).build());
        if (result.getResponseCode() != BillingResponseCode.OK) {
            showError(2);
        }
    }

    /**
     * Both the purchase flow and the restore query end here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelling is silent; any other failure, or a null list, is shown as error 2.
        if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            return;
        }
        if (billingResult.getResponseCode() != BillingResponseCode.OK || purchases == null) {
            showError(2);
            return;
        }
        for (Purchase purchase : purchases) {
            // Only completed purchases containing the pro product count; pending ones and other
            // products are skipped.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !purchase.getSkus().contains(PRO_PURCHASE)) {
                continue;
            }
            if (!purchase.isAcknowledged()) {
                // Play refunds purchases left unacknowledged, so each one not yet acknowledged is
                // acknowledged here; already acknowledged ones are not sent again.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                });
            }
            // Pro also hides ads; the listener hears once per matching purchase, so restoring an
            // owned pro also calls onPurchaseCompleted.
            AppSettings.setProPurchased(activity, true);
            AppSettings.setHideAd(activity, true);
            if (listener != null) {
                listener.onPurchaseCompleted();
            }
        }
    }

    public void showError(int error) {
        // Without a listener the error is dropped.
        if (listener != null) {
            listener.showPurchaseError(error);
        }
    }

    public void release() {
        billingClient.endConnection();
    }

    /** MainActivity's name for release(). */
    public void destroy() {
        release();
    }
}
