/*
 * Opens PremiumActivity with the billing client reporting either no owned products or the pro
 * product, then drains the main looper. It checks the shown price, the latest toast, the stored
 * purchase and batch flags and whether the screen closes. The @After hook puts the owned products,
 * the cached purchase flag and the ads-removed flag back to unpaid, because all three are static
 * and outlive a test.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.AdConfig;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The premium screen over the billing stand-in: unpaid until a test's own purchase. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPremiumTest {

    @After
    public void unpaid() {
        BillingClient.setOwnedForTest();
        AppSettings.proPurchased = null;
        AdConfig.getInstance().adsRemoved = false;
    }

    @Test
    public void answersUnpaidAndTheOptionsStayLocked() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // In the unpaid case no price is shown, so the price text stays empty.
        assertEquals("", activity.proPriceText.getText().toString());

        // Zeroing the last click time keeps an earlier click from making this one count as too
        // soon.
        AppUtils.lastClickTime = 0;
        activity.findViewById(R.id.bttn_purchase_premium).performClick();
        assertEquals("The purchase service is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isProPurchased(activity));
        assertFalse(AppSettings.isBatchMode(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOwnedPurchaseIsRestored() {
        // Set before the activity is built, so the purchase is found during startup and restored
        // without any click.
        BillingClient.setOwnedForTest("pro_purchase");
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(AppSettings.isProPurchased(activity));
        assertTrue(AppSettings.isHideAd(activity));
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
