/*
 * Wraps one banner AdView: the constructor picks an ad unit id, loadBanner throttles requests and
 * starts one on a newly built view, and showBanner moves a loaded view into a caller's container.
 * When a load fails, the ad listener steps the unit id from the high id to the medium id to the
 * normal id and retries at once. Load and failure results go to the AdLifecycleListener and,
 * through onStatusChanged, out as a broadcast Intent carrying the state. The last request time is
 * kept in GenericPrefs under a single key, so the 10 second throttle applies across all instances.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class BannerAd extends AdBase {
    public AdView adView;
    /**
     * These ids are static and filled from string resources by the first non-test constructor, so
     * every instance shares one set; the failure handler compares adUnitId against them by value.
     */
    public static String bannerIdHigh;
    public static String bannerIdMedium;
    public static String bannerIdNormal;

    public BannerAd(Context context, AdLifecycleListener listener) {
        AdConfig config = AdConfig.getInstance();
        this.context = context;
        this.listener = listener;
        // In test mode the static ids stay null unless a non-test instance already set them, so
        // the failure handler matches neither branch and does not retry.
        if (config.testMode) {
            adUnitId = context.getString(R.string.adverts_banner_test_id);
        } else {
            if (bannerIdHigh == null)
                bannerIdHigh = context.getString(R.string.adverts_banner_id_high);
            if (bannerIdMedium == null)
                bannerIdMedium = context.getString(R.string.adverts_banner_id_medium);
            if (bannerIdNormal == null)
                bannerIdNormal = context.getString(R.string.adverts_banner_id_normal);
            // With the IS_THREE_FLOOR_AD pref on (the default), loading starts at the high id and
            // can fall back twice. When it is off, a fixed unit id is used, and the failure
            // handler retries it only if it equals the high or medium resource id.
            if (GenericPrefs.getBooleanPref("IS_THREE_FLOOR_AD", true)){
                adUnitId = bannerIdHigh;
            }else{
                adUnitId = "ca-app-pub-0000000000000000/0000000001";
            }
        }
        state = 0;
    }

    /**
     * Passes the mediation adapter class name from the current adView's response as the network
     * name.
     */
    private void handlePaidEvent(AdValue adValue) {
        reportPaidEvent(adValue, adView.getResponseInfo().getMediationAdapterClassName());
    }

    @Override
    public void onStatusChanged(int state) {
        // Sends nothing without a context or unit id; receivers read the state from the
        // ads_banner_status extra, which holds one of the AD_* values.
        if (context == null || adUnitId == null) {
            return;
        }
        Intent intent = new Intent("com.alvirix.barcode.qrcode.scanner.ads.banner.broadcast");
        Bundle data = new Bundle();
        data.putInt("ads_banner_status", state);
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }

    /**
     * A stored time later than now is reset to 0 and returned as 0, so loadBanner's throttle
     * cannot block loads until that future moment.
     */
    public final long getLastRequestTime() {
        long last = GenericPrefs.getLongPref("last_time_request_banner_rect_ads", 0L);
        if (last > System.currentTimeMillis()) {
            GenericPrefs.putLongPref("last_time_request_banner_rect_ads", 0L);
            return 0;
        }
        return last;
    }

    public final void saveLastRequestTime(long lastTime) {
        GenericPrefs.putLongPref("last_time_request_banner_rect_ads", lastTime);
    }

    public void loadBanner(AdSize adSize) {
        // Guards run in this order: the global switch and removal flag, the banner flag, a request
        // already in flight, then the 10 second throttle. Each guard returns without calling the
        // listener.
        boolean compatOn = AdConfig.getInstance().bannerEnabled;
        if (!canShowAds() || !compatOn) {
            return;
        }
        if (state == AD_LOADING) {
            return;
        }
        // Example: with the last request at 100000 ms, a call at 105000 gives a gap of 5000 <
        // 10000 and returns; at 110000 the gap is 10000 and the load goes ahead.
        if  (System.currentTimeMillis() - getLastRequestTime() < 10000L) {
            return;
        }
        // The time is stamped before the request starts, so a failed load still counts toward the
        // throttle.
        saveLastRequestTime(System.currentTimeMillis());

        state = AD_LOADING;

        // The second analytics argument is 1 when no view existed yet and 2 when an earlier view
        // is being replaced; every analytics call in this class passes 1 as its first argument.
        if (adView == null) {
            AnalyticsManager.getInstance().logInterstitialShown(1, 1);
        }else{
            AnalyticsManager.getInstance().logInterstitialShown(1, 2);

        }

        // A new AdView is built on every load and replaces the earlier reference; it stays GONE
        // until showBanner makes it visible.
        adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setVisibility(View.GONE);
        AdRequest adRequest = AdConfig.getInstance().buildAdRequest(context);
        adView.loadAd(adRequest);

        // The callbacks capture adSize, so fallback retries request the same size.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Logger.log(adUnitId + " adError " + adError);
                // The state must leave AD_LOADING before the retry below, or loadBanner would
                // return at its in-flight check.
                state = AD_FAILED;
                // The listener is told about every failed step, including steps that are then
                // retried.
                listener.onAdClosed2();
                onStatusChanged(state);
                AnalyticsManager.getInstance().logInterstitialShown(1, 4);
                // fall back from the high floor to medium, then to normal
                if (Objects.equals(adUnitId, getBannerIdHigh())) {
                    adUnitId = getBannerIdMedium();
                    setLastRequestTime(BannerAd.this, 0);
                    loadBanner(adSize);
                    Logger.log(" to medium");
                } else {
                    if (Objects.equals(adUnitId, getBannerIdMedium())) {
                        adUnitId = getBannerIdNormal();
                        setLastRequestTime(BannerAd.this, 0);
                        loadBanner(adSize);
                        Logger.log( " to normal");
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                state = AD_LOADED;
                listener.onAdReady();
                onStatusChanged(state);
                AnalyticsManager.getInstance().logInterstitialShown(1, 3);
            }
        });
        adView.setOnPaidEventListener(this::handlePaidEvent);
    }

    /**
     * Does nothing until a load has succeeded. The container is cleared and the view is removed
     * from any earlier parent, because a view can have only one parent and addView throws
     * otherwise.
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
     * Static helper the failure callback uses to clear the throttle time on the instance that owns
     * it.
     */
    public static void setLastRequestTime(BannerAd bannerAd, long lastTime) {
        bannerAd.saveLastRequestTime(lastTime);
    }

    public static String getBannerIdNormal() {
        return bannerIdNormal;
    }
}
