/*
 * Keeps a static reference to itself from onCreate, so getInstance(), getAppContext() and
 * onBarcodeSaved() work from anywhere, but only after onCreate has run. Start-up also sets the
 * low-memory flags, marks a pending Realm-to-Room copy, and initializes the Mobile Ads SDK before
 * any ad object is built. Each ad object is made lazily on its first load call and reused after
 * that. GenericPrefs flags such as ENABLE_BANNER_ADS switch a kind of ad off and default to on.
 * The application is passed to every ad object as its lifecycle listener, whose callbacks do
 * nothing here.
 */
package com.alvirix.barcode.qrcode.scanner.misc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

import io.realm.Realm;

import ads.AdCallback;
import ads.AdConfig;
import ads.AdLifecycleListener;
import ads.AdsManager;
import ads.AppOpenAdManager;
import ads.BannerAd;
import ads.InterstitialManager;
import ads.NativeAdLoader;
import ads.PlainBannerAd;
import app.barcode.util.AppSettings;
import app.barcode.util.GenericPrefs;
import app.config.AnalyticsManager;

/**
 * The app's process-wide state: the application context, the flags the screens read, and the ads
 * the screens share. Start-up starts analytics and remote settings, then ads.
 */
public class MyApplication extends Application implements AdLifecycleListener {
    /**
     * Set first thing in onCreate, before anything can ask for it.
     */
    private static MyApplication instance;

    public static boolean isNativeLoaded;
    public static boolean isLowMemory;
    public static int imageCacheSizeMb;

    public AppOpenAdManager appOpenAd, appOpenAdResume;
    public InterstitialManager interstitialAdPrimary, interstitialAdInside2, interstitialAdInside3, interstitialAdInside4;
    public BannerAd bannerAd;
    public PlainBannerAd exitAd;
    public NativeAdLoader nativeAd;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // On a low-RAM device the splash skips its ads and scanning decodes with ZXing alone,
        // without ML Kit's native decoder. Images are decoded at most imageCacheSizeMb px wide.
        isLowMemory = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice();
        isNativeLoaded = !isLowMemory;
        imageCacheSizeMb = isLowMemory ? 1000 : 2000;
        // A store left by the Realm version is copied into Room when Room's file is first made.
        if (!getDatabasePath("mydb").exists() && new File(getFilesDir(), Realm.DEFAULT_REALM_NAME).exists()) {
            GenericPrefs.putBooleanPref("IS_NEED_REALM_MIGRATE", Boolean.TRUE);
        }
        AnalyticsManager.getInstance().init(this);
        // Runs once, before any load method below can build an ad object.
        MobileAds.initialize(this);
        AdsManager.register(this);
        // Applies a stored no-ads state at start-up; no banner exists yet, so only AdConfig
        // changes here.
        refreshAds();
    }

    /**
     * Called after a barcode is saved: its result screen comes next, so its native ad is loaded.
     */
    public static void onBarcodeSaved() {
        // Does nothing while a native ad is already held, since preloadNativeAds loads only when
        // none is.
        instance.preloadNativeAds();
    }

    /**
     * A banner as wide as the screen.
     */
    public static AdSize getActivityBannerSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The width in dp is pixels divided by density, e.g. 1080 px at density 2.625 gives 411 dp
        // after the cast truncates.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, (int) (metrics.widthPixels / metrics.density));
    }

    /**
     * A paid user's purchase removes ads for every ad object; the banner hears it by broadcast.
     */
    public void refreshAds() {
        // Only ever switches ads off; when the setting is false nothing changes.
        if (AppSettings.isHideAd(this)) {
            AdConfig.getInstance().adsRemoved = true;
            if (bannerAd != null) {
                bannerAd.markAdsDisabled();
            }
        }
    }

    /**
     * Loads the primary interstitial (splash), or those shown inside the app.
     */
    public void showInterstitialAd(boolean primary) {
        if (primary) {
            // The splash interstitial is created once and asked to load again on each call.
            if (interstitialAdPrimary == null) {
                interstitialAdPrimary = new InterstitialManager(this, this, 0);
            }
            interstitialAdPrimary.loadAd();
        } else if (GenericPrefs.getBooleanPref("ENABLE_INTER_INSIDE_ADS", true)) {
            // The three inside interstitials are created together, so testing the first is enough.
            if (interstitialAdInside2 == null) {
                interstitialAdInside2 = new InterstitialManager(this, this, 2);
                interstitialAdInside3 = new InterstitialManager(this, this, 3);
                interstitialAdInside4 = new InterstitialManager(this, this, 4);
            }
            interstitialAdInside2.loadAd();
            interstitialAdInside3.loadAd();
            interstitialAdInside4.loadAd();
        }
    }

    public void showAppOpenAd(Activity activity, AdCallback callback) {
        if (appOpenAd == null) {
            // Without an app-open ad the callback runs at once, so the caller always goes on.
            callback.onFinished();
        } else {
            appOpenAd.showAdIfAvailable(activity, callback);
        }
    }

    public void loadBannerAd(Activity activity) {
        if (!GenericPrefs.getBooleanPref("ENABLE_BANNER_ADS", true)) {
            return;
        }
        // One banner serves every screen; each call asks it to load at the calling activity's
        // width.
        if (bannerAd == null) {
            bannerAd = new BannerAd(this, this);
        }
        bannerAd.loadBanner(getActivityBannerSize(activity));
    }

    public boolean isBannerAdLoaded() {
        return bannerAd != null && bannerAd.isLoaded();
    }

    public void attachBannerAd(LinearLayout container) {
        if (bannerAd != null) {
            bannerAd.showBanner(container);
        }
    }

    /**
     * Loads the exit dialog's ad, a medium rectangle shown when the user leaves.
     */
    public void showExitAd() {
        if (!GenericPrefs.getBooleanPref("ENABLE_EXIT_APP_ADS", true)) {
            return;
        }
        if (exitAd == null) {
            exitAd = new PlainBannerAd(this, this);
        }
        // A loaded exit ad is kept rather than requested again.
        if (!exitAd.isLoaded()) {
            exitAd.loadBanner(AdSize.MEDIUM_RECTANGLE);
        }
    }

    public boolean isExitAdLoaded() {
        return exitAd != null && exitAd.isLoaded();
    }

    public void attachExitAd(LinearLayout container) {
        if (exitAd != null) {
            exitAd.showBanner(container);
        }
    }

    public void preloadNativeAds() {
        // At most one native ad is held; a new load starts only after takeNativeAd has handed the
        // last one out.
        if (nativeAd == null && GenericPrefs.getBooleanPref("ENABLE_NEW_NATIVE_RESULT_ADS", true)) {
            nativeAd = new NativeAdLoader(this, 0);
            nativeAd.loadAd();
        }
    }

    /**
     * Hands the preloaded native ad to a result screen, which then owns it; null when none is
     * preloaded.
     */
    public NativeAdLoader takeNativeAd(TemplateView templateView) {
        NativeAdLoader taken = nativeAd;
        // Cleared before binding, so the same ad never reaches two screens and the next preload
        // starts fresh.
        nativeAd = null;
        if (taken != null) {
            taken.bindTemplateView(templateView);
        }
        return taken;
    }

    @Override
    public void onAdRequested() {
    }

    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClosed2() {
    }
}
