/*
 * Loads and shows one full-screen app-open ad, and keeps it for up to four hours between load and
 * display. loadAd fetches into appOpenAd unless a load is running, a fresh ad is already held, ads
 * are blocked or the ENABLE_AD_OPEN_ADS preference is off. showAdIfAvailable then displays that ad
 * and calls callback.onFinished on every early exit and after the ad is dismissed or fails to
 * show. The loading and showing flags, appOpenAd and loadTimeMillis are the state that the load
 * and show callbacks share. After a dismissal or failed display, the normal-floor instance reloads
 * itself, while the high-floor one waits for the next explicit load.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import app.config.AnalyticsManager;
import app.barcode.util.GenericPrefs;
import app.barcode.util.Logger;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenAdManager extends AdBase {
    /**
     * Holds the loaded ad; null before a load succeeds and again after the ad is dismissed or
     * fails to show.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Set before AppOpenAd.load and cleared in both load callbacks, so overlapping loadAd calls
     * return early.
     */
    public boolean loading = false;
    public boolean highFloor = false;
    /**
     * True from just before show() until dismissal or a display failure; it stops a second
     * showAdIfAvailable call from displaying over the first.
     */
    public boolean showing = false;
    /**
     * Wall-clock time of the last successful load; it is 0 until then, which makes
     * isLoadedWithinHours false for any current clock.
     */
    public long loadTimeMillis = 0;

    /**
     * highFloor chooses between two unit IDs outside test mode and also stops the automatic reload
     * after a shown ad closes.
     */
    public AppOpenAdManager(boolean highFloor) {
        AdConfig conf = AdConfig.getInstance();
        this.highFloor = highFloor;
        if (conf.testMode) {
            adUnitId = "ca-app-pub-3940256099942544/9257395921";
        } else {
            if (highFloor) {
                adUnitId = "YOUR_APP_OPEN_AD_UNIT_ID_HIGH_FLOOR";
            } else {
                adUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";
            }
        }
    }

    /**
     * Load an ad.
     *
     * @param context the context of the activity that loads the ad
     */
    public void loadAd(Context context) {
        // Each guard skips the request: a load in progress, a held ad still under four hours old,
        // canShowAds() false, or the ENABLE_AD_OPEN_ADS preference off (it defaults to on).
        if (loading || isAdAvailable() || !canShowAds()
                || !GenericPrefs.getBooleanPref("ENABLE_AD_OPEN_ADS", true)) {
            return;
        }

        loading = true;
        AdRequest request = new AdRequest.Builder().build();
        // Requests a portrait app-open ad; the result arrives later in one of the two callbacks
        // below.
        AppOpenAd.load(
                context, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final AppOpenAd ad) {
                        appOpenAd = ad;
                        // Each paid event is reported with the class name of the mediation adapter
                        // that served the ad.
                        ad.setOnPaidEventListener(value -> {
                            String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
                            reportPaidEvent(value, adapterClassName);
                        });
                        AnalyticsManager.getInstance().logInterstitialShown(5, 1);
                        loading = false;
                        // Starts the four-hour freshness window that isAdAvailable checks.
                        loadTimeMillis = (new Date()).getTime();
                        Logger.log("onAdLoaded." + highFloor);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the flag lets the next loadAd or showAdIfAvailable call try
                        // again.
                        loading = false;
                        Logger.log("onAdFailedToLoad: " + loadAdError.getMessage() + highFloor);
                        AnalyticsManager.getInstance().logInterstitialShown(5, 4);
                    }
                });
    }

    public boolean isAdAvailable() {
        // Example: an ad loaded at time t and checked at t+3h is available; at t+4h it is not,
        // because the comparison is strict.
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    public void showAd(Activity activity) {
        // Passes an empty callback for callers that need no notice when the ad finishes.
        showAdIfAvailable(activity, () -> {});
    }

    public void showAdIfAvailable(
            final Activity activity,
            final AdCallback callback) {
        AdConfig conf = AdConfig.getInstance();
        if (conf.adsRemoved) {
            callback.onFinished();
            return;
        }

        if (showing) {
            Logger.log("The app open ad is already showing." + highFloor);
            callback.onFinished();
            return;
        }

        // A missing or stale ad lets the caller continue at once and starts a load for a later
        // call. A stale ad is not cleared here, but loadAd's own guard treats it as unavailable
        // and loads a new one over it.
        if (!isAdAvailable()) {
            Logger.log("The app open ad is not ready yet." + highFloor);
            callback.onFinished();
            loadAd(activity);
            return;
        }

        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The ad must be dropped before loadAd runs; if it were still set, isAdAvailable
                // could stay true and loadAd would return without fetching a new one.
                appOpenAd = null;
                showing = false;
                Logger.log("onAdDismissedFullScreenContent.");
                callback.onFinished();
                if (!highFloor)
                    loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                showing = false;
                AnalyticsManager.getInstance().logInterstitialShown(5, 1);
                Logger.log("onAdFailedToShowFullScreenContent: "
                        + adError.getMessage()
                        + " " + highFloor);
                callback.onFinished();
                if (!highFloor)
                    loadAd(activity);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Logger.log("onAdShowedFullScreenContent." + highFloor);
                AnalyticsManager.getInstance().logInterstitialShown(5, 2);
            }
        });
        // Set before show() so a repeated call while the ad is opening takes the already-showing
        // path.
        showing = true;
        appOpenAd.show(activity);
    }

    /**
     * Checks whether the ad was loaded less than the given number of hours ago.
     */
    public final boolean isLoadedWithinHours(long numHours) {
        // Example: numHours 4 gives a limit of 4 × 3,600,000 = 14,400,000 ms, so an ad loaded
        // 14,399,999 ms ago still counts.
        long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
        long millisecondsPerHour = 3600000;
        return dateDifference < (millisecondsPerHour * numHours);
    }
}
