/*
 * Shows the premium upgrade screen. onCreate sets the layout, then onLayoutReady wires the action
 * bar and the purchase button, creates the AdManager once and fills the price labels from stored
 * preferences. The purchase button calls the manager's purchase. Billing results arrive through
 * the PurchaseListener callbacks. On completion the pro and hide-ad flags are saved and ads are
 * refreshed, and a still-live screen updates other open screens before it closes. onDestroy
 * releases the manager.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import billing.AdManager;
import billing.PurchaseListener;

import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;
import app.ratedialog.SettingsFragment;
import app.ui.ThemedActivity;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.view_presenter.base_classes.BaseActionBar;
import com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.QrCodeEditDesignActivity;

public class PremiumActivity extends ThemedActivity implements PurchaseListener, BaseActionBar.ActionBarListener {

    /**
     * Created once in onLayoutReady and released in onDestroy; the null checks cover a click or
     * destroy that comes before it exists.
     */
    public AdManager purchaseManager;
    public TextView proPriceText;
    public TextView fullPriceText;
    public TextView discountPercentText;

    /**
     * Clicks are dropped while AppUtils.isClickAllowed is false. The logged name uses the view's
     * resource entry name, so the purchase button logs PremiumActivity_bttn_purchase_premium.
     */
    private void onPurchaseClicked(View view) {
        if (!AppUtils.isClickAllowed())
            return;

        AnalyticsManager.getInstance().logButtonClick("PremiumActivity_" + getResources().getResourceEntryName(view.getId()));
        if (purchaseManager != null)
            purchaseManager.purchase();
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        BaseActionBar actionBar = findViewById(R.id.my_action_bar);
        actionBar.setActionListener(this, "PremiumActivity");
        actionBar.setTitleByString(getString(R.string.new_txtid_premium_version).toUpperCase());
        actionBar.setDoneIconVisibleMode(View.INVISIBLE);

        findViewById(R.id.bttn_purchase_premium).setOnClickListener(this::onPurchaseClicked);
        // The null check keeps a second onLayoutReady call from creating another manager.
        if (purchaseManager == null) {
            purchaseManager = new AdManager(this, this);
        }
        discountPercentText = findViewById(R.id.txtv_pro_price_discount_percent);
        proPriceText = findViewById(R.id.txtv_pro_price);
        fullPriceText = findViewById(R.id.txtv_pro_full_price);
        // ORing the strike-through flag into the current paint flags keeps the other flags set.
        fullPriceText.setPaintFlags(fullPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        updatePrices();
    }

    @Override
    public void updatePrices() {
        // Amounts come from stored preferences, so the labels show the last saved values; a
        // missing amount reads as 0.
        long price = GenericPrefs.getLongPref("IAP_PRO_PURCHASE_PRICE_AMOUNT", 0L);
        long full_pice = GenericPrefs.getLongPref("IAP_REMOVE_ADS_FULL_PRICE_PRICE_AMOUNT", 0L);
        // Percent off is rounded: a price of 300 against a full price of 1000 gives 100 - 30 = 70.
        // It is skipped while either price is 0.
        if (price != 0 && full_pice != 0) {
            discountPercentText.setText(String.format(getString(R.string.new_txtid_off_percent), Math.round(100 - price * 100.0 / full_pice)));
        }
        // Formatted prices default to empty, so a price that was never stored leaves its label
        // blank.
        String priceStr = GenericPrefs.getStringPref("IAP_PRO_PURCHASE_PRICE_FORMATTED", "");
        if (priceStr != null) {
            proPriceText.setText(priceStr);
        }
        priceStr = GenericPrefs.getStringPref("IAP_REMOVE_ADS_FULL_PRICE_PRICE_FORMATTED", "");
        if (priceStr != null) {
            fullPriceText.setText(priceStr);
        }
    }

    @Override
    public void onDoneClick() {
    }

    @Override
    public void onOtherClick() {
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logButtonClick("PremiumActivity_onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before onLayoutReady, because its findViewById calls need the
        // inflated layout.
        setContentView(R.layout.atvt_premium_benefit);
        onLayoutReady();
    }

    @Override
    public void onDestroy() {
        if (purchaseManager != null) {
            purchaseManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void showPurchaseError(int error) {
        // No toast is shown once the activity is destroyed; codes 0, 1 and 2 each pick a message,
        // and any other code shows nothing.
        if (isDestroyed()) return;
        if (error == 0) {
            ToastUtils.makeToastFromText(this, getString(R.string.txtid_purchase_service_not_available), Toast.LENGTH_SHORT).show();
        } else if (error == 1) {
            ToastUtils.makeToastFromText(this, getString(R.string.txtid_purchase_service_not_available_no_account), Toast.LENGTH_SHORT).show();
        } else if (error == 2) {
            ToastUtils.makeToastFromText(this, getString(R.string.txtid_purchase_fail_send_feedback), Toast.LENGTH_SHORT).show();
        }
    }

    private void showPurchaseSuccess() {
        ToastUtils.makeToastFromText(this, getString(R.string.txtid_purchase_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseCompleted() {
        // In both branches the pro and hide-ad flags are saved and ads are refreshed, but a
        // destroyed activity passes a null context and does no UI work. A live one posts the toast
        // through runOnUiThread, updates the settings banner and design screen when their
        // instances exist, and closes.
        if (isDestroyed()) {
            AppSettings.setProPurchased(null, true);
            AppSettings.setHideAd(null, true);
            MyApplication.getInstance().refreshAds();
        } else {
            AppSettings.setProPurchased(this, true);
            AppSettings.setHideAd(this, true);
            MyApplication.getInstance().refreshAds();
            runOnUiThread(this::showPurchaseSuccess);
            if (SettingsFragment.getInstance() != null)
                SettingsFragment.getInstance().updatePremiumBanner();
            if (QrCodeEditDesignActivity.getInstance() != null)
                QrCodeEditDesignActivity.getInstance().refreshPremiumState();
            finish();
        }
    }
}
