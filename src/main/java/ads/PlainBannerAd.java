/*
 * Follows the same banner flow as BannerAd, but keeps its own static fallback ids and stores the
 * throttle time in a private SharedPreferences file under its own key. loadBanner allows one
 * request per 10 seconds, builds a hidden AdView, and on failure steps the unit id from high to
 * medium to normal. showBanner moves a loaded view into a container. Results reach only the
 * AdLifecycleListener and analytics, since onStatusChanged is not overridden and no broadcast is
 * sent.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import app.barcode.util.GenericPrefs;
import app.barcode.util.Logger;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Objects;

public class PlainBannerAd extends AdBase {
    public AdView adView;
    /**
     * These statics are separate from BannerAd's and are filled from the same string resources on
     * the first non-test construction.
     */
    public static String bannerIdHigh;
    public static String bannerIdMedium;
    public static String bannerIdNormal;


    public PlainBannerAd(Context context, AdLifecycleListener listener) {
        AdConfig config = AdConfig.getInstance();
        this.context = context;
        this.listener = listener;
        if (config.testMode) {
            adUnitId = context.getString(R.string.adverts_banner_test_id);
        } else {
            if (bannerIdHigh == null)
                bannerIdHigh = context.getString(R.string.adverts_banner_id_high);
            if (bannerIdMedium == null)
                bannerIdMedium = context.getString(R.string.adverts_banner_id_medium);
            if (bannerIdNormal == null)
                bannerIdNormal = context.getString(R.string.adverts_banner_id_normal);
            // With the pref on (the default), loading starts at the high id so both fallback steps
            // are available. When it is off, a fixed id is used, which the failure handler retries
            // only if it equals the high or medium resource id.
            if (GenericPrefs.getBooleanPref("IS_THREE_FLOOR_AD", true)){
                adUnitId = bannerIdHigh;
            }else{
                adUnitId = "ca-app-pub-0000000000000000/0000000001";
            }
        }
        state = 0;
    }

    private void handlePaidEvent(AdValue adValue) {
        reportPaidEvent(adValue, adView.getResponseInfo().getMediationAdapterClassName());
    }

    /**
     * Returns the stored value unchanged, or 0 when none is saved; loadBanner requires at least
     * 10000 ms between that value and now.
     */
    public final long getLastRequestTime() {
        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        return prefs.getLong("last_time_request_banner_ads", 0L);
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory SharedPreferences at once, so
     * the immediate fallback retry reads the new time.
     */
    public final void saveLastRequestTime(long lastTime) {
        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("last_time_request_banner_ads", lastTime);
        prefsEditor.apply();
    }

    public void loadBanner(AdSize adSize) {
        // Guards run in this order: the global switch and removal flag, the banner flag, a request
        // already in flight, then the throttle; each returns silently.
        boolean compatOn = AdConfig.getInstance().bannerEnabled;
        if (!canShowAds() || !compatOn) {
            return;
        }
        if (state == AD_LOADING) {
            return;
        }
        // Example: with the last request at 50000 ms, a call at 58000 gives 8000 < 10000 and
        // returns; a call at 60000 proceeds.
        if  (System.currentTimeMillis() - getLastRequestTime() < 10000L) {
            return;
        }
        // The time is stamped before the request, so a failed or throwing load still counts toward
        // the throttle.
        saveLastRequestTime(System.currentTimeMillis());

        state = AD_LOADING;

        if (adView == null) {
            AnalyticsManager.getInstance().logInterstitialShown(1, 1);
        }else{
            AnalyticsManager.getInstance().logInterstitialShown(1, 2);

        }
        // A new AdView is built on every load and stays GONE until showBanner makes it visible.
        adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setVisibility(View.GONE);
        AdRequest adRequest;
        // If building or starting the request throws, the state becomes AD_FAILED and the listener
        // is told. No fallback step runs in that case, though the AdListener below is still
        // attached.
        try {
            adRequest = AdConfig.getInstance().buildAdRequest(context);
            adView.loadAd(adRequest);
        }catch (Exception e) {
            state = AD_FAILED;
            listener.onAdClosed2();
            AnalyticsManager.getInstance().logInterstitialShown(1, 4);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Logger.log( adUnitId + " adError " + adError);
                // The state leaves AD_LOADING first, so the retry inside this handler passes
                // loadBanner's in-flight check.
                state = AD_FAILED;
                listener.onAdClosed2();
                AnalyticsManager.getInstance().logInterstitialShown(1, 4);

                // fall back from the high floor to medium, then to normal
                if (Objects.equals(adUnitId, getBannerIdHigh())) {
                    adUnitId = getBannerIdMedium();
                    setLastRequestTime(PlainBannerAd.this, 0);
                    loadBanner(adSize);
                    Logger.log(" to medium");
                } else {
                    if (Objects.equals(adUnitId, getBannerIdMedium())) {
                        adUnitId = getBannerIdNormal();
                        setLastRequestTime(PlainBannerAd.this, 0);
                        loadBanner(adSize);
                        Logger.log(" to normal");
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                state = AD_LOADED;
                listener.onAdReady();
                AnalyticsManager.getInstance().logInterstitialShown(1, 3);
            }
        });
        adView.setOnPaidEventListener(this::handlePaidEvent);
    }

    /**
     * Does nothing until a load has succeeded. The view is removed from any earlier parent before
     * addView, since a view can have only one parent.
     */
    public void showBanner(ViewGroup containerView) {
        if (state != AD_LOADED) {
            return;
        }
        try {
            if (adView != null) {
                if (containerView.getChildCount() > 0) {
                    containerView.removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup)adView.getParent()).removeAllViews();
                }
                adView.setVisibility(View.VISIBLE);
                containerView.addView(adView);
                containerView.setVisibility(View.VISIBLE);
                AnalyticsManager.getInstance().logInterstitialClosed(1, 2);
            } else {
                containerView.setVisibility(View.GONE);
                AnalyticsManager.getInstance().logInterstitialClosed(1, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            containerView.setVisibility(View.GONE);
            AnalyticsManager.getInstance().logInterstitialClosed(1, 1);
        }
    }

    public boolean isLoaded() {
        return state == AD_LOADED;
    }

    public static String getBannerIdHigh() {
        return bannerIdHigh;
    }

    public static String getBannerIdMedium() {
        return bannerIdMedium;
    }

    /**
     * Static helper the failure callback uses to clear the throttle time on the owning instance.
     */
    public static void setLastRequestTime(PlainBannerAd bannerAd, long lastTime) {
        bannerAd.saveLastRequestTime(lastTime);
    }

    public static String getBannerIdNormal() {
        return bannerIdNormal;
    }
}
