/*
 * Runs the launch splash. onCreate picks the theme, then, unless memory is low, shows the splash
 * layout and waits for the consent form, whose callback initAds starts loading ads and the timed
 * wait. proceedAfterDelay ticks every 250 ms and, once past the minimum, keeps waiting, tries an
 * app-open or interstitial ad through tryShowOpenAd, or opens MainActivity. The ad paths end in
 * launchActivity, which opens MainActivity and finishes the splash.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ImageFileUtils;
import app.config.AnalyticsManager;
import app.config.ConsentForm;
import ads.AdConfig;
import ads.AppOpenAdManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;

public class SplashActivity extends AppCompatActivity {
    public MyApplication application = MyApplication.getInstance();
    public Intent launchIntent;

    /**
     * Set true only when the interstitial's showAd reports success, after which the launch waits
     * for onAdSkipped.
     */
    public boolean waitingForAd = false;

    /**
     * An available app-open ad comes first. Otherwise the interstitial's state decides: it is
     * shown when loaded, polled again with count + 1 while loading, and skipped straight to
     * MainActivity in any other state or when showAd returns false.
     */
    private void tryShowOpenAd(int count) {
        if (application.appOpenAd != null && application.appOpenAd.isAdAvailable()) {
            application.appOpenAd.showAdIfAvailable(this, this::onAdDismissed);
        } else if (application.interstitialAdPrimary != null) {
            // State 2: ad loaded, state 1: ad still loading
            if (application.interstitialAdPrimary.getState() == 2 && application.interstitialAdPrimary.isLoaded()) {
                if (!application.interstitialAdPrimary.showAd(this, this::onAdSkipped))
                    launchActivity(launchIntent);
                else
                    waitingForAd = true;
            } else if (application.interstitialAdPrimary.getState() == 1)
                proceedAfterDelay(count + 1);
            else
                launchActivity(launchIntent);
        } else {
            launchActivity(launchIntent);
        }
    }

    private void initAds() {
        application.showInterstitialAd(true);
        application.appOpenAd = new AppOpenAdManager(true);
        application.appOpenAd.loadAd(this);

        application.appOpenAdResume = new AppOpenAdManager(false);
        application.appOpenAdResume.loadAd(this);
        // launchIntent must be set before the countdown starts, because every ending path passes
        // it to launchActivity.
        launchIntent = new Intent(this, MainActivity.class);
        proceedAfterDelay(0);
    }

    /**
     * Counts 0 to 7 each wait 250 ms, so the splash stays at least 8 × 250 = 2000 ms. Waiting
     * for the remote settings or a still-loading interstitial adds one count per 250 ms. Reaching
     * 18 stops waiting and hands over to showAppOpenAd.
     */
    public final void proceedAfterDelay(int count) {
        if (count < 8) {
            new Handler().postDelayed(() -> onDelayElapsed(count), 250);
        } else if (count == 18) {
            // Counts only ever grow by one, so a wait that keeps polling lands exactly on 18,
            // about 18 × 250 = 4500 ms after the countdown began.
            application.showAppOpenAd(this, this::onAdFinished);
        } else if (!AnalyticsManager.fetchComplete) {
            // Ensure Waiting for the remote Settings
            new Handler().postDelayed(() -> onDelayElapsed(count), 250);
        } else if (GenericPrefs.getBooleanPref("ENABLE_NEW_OPEN_ADS", true) && !AdConfig.getInstance().adsRemoved) {
            // Waiting if ad is loading
            new Handler().postDelayed(() -> tryShowOpenAd(count), 250);
        } else launchActivity(launchIntent);
    }

    public final void launchActivity(Intent launchIntent) {
        startActivity(launchIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int isdarkmode = AppSettings.isDarkMode(this) ? 1 : 0;

        // Theme id 4 in dark mode gives ThemeGreenDark, and ids not listed fall back to Orange.
        // The name is resolved to a style id and set before super.onCreate so that the window uses
        // it.
        String THEME_NAME = "Theme";
        switch (AppSettings.getThemesId(this)) {
            case 2:
                THEME_NAME += "OceanBlue";
                break;
            case 4:
                THEME_NAME += "Green";
                break;
            case 6:
                THEME_NAME += "Red";
                break;
            case 7:
                THEME_NAME += "Violet";
                break;
            case 5:
                THEME_NAME += "Gray";
                break;
            case 3:
                THEME_NAME += "ClassicBlue";
                break;
            default:
                THEME_NAME += "Orange";
                break;
        }
        if (isdarkmode == 1) THEME_NAME += "Dark";
        setTheme(AppUtils.getStyleId(this, THEME_NAME));
        // The save folder is loaded from preferences at launch, with QRCodeReader as the default.
        ImageFileUtils.appFolder = GenericPrefs.getStringPref("SAVE_LOCATION", "QRCodeReader");
        super.onCreate(savedInstanceState);

        // When memory is low, the consent form, the ads and the splash layout are skipped and
        // MainActivity opens at once.
        if (MyApplication.isLowMemory) {
            launchIntent = new Intent(this, MainActivity.class);
            launchActivity(launchIntent);
            return;
        }

        setContentView(R.layout.atvt_splash_activity);
        AnalyticsManager.getInstance().logAppOpenDay();
        // Ads start loading only when the consent form runs its callback, initAds.
        new ConsentForm(this, this::initAds);
    }

    private void onDelayElapsed(int count) {
        proceedAfterDelay(count + 1);
    }

    /**
     * Back presses are ignored, so the splash cannot be left before it hands over to MainActivity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * All three ad callbacks go on to MainActivity, however the ad ends.
     */
    private void onAdFinished() {
        launchActivity(launchIntent);
    }

    private void onAdDismissed() {
        launchActivity(launchIntent);
    }

    private void onAdSkipped() {
        launchActivity(launchIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
