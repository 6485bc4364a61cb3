/*
 * Manages one full-screen interstitial for a numbered placement: the constructor maps adType to an
 * ad unit id, loadAd requests an ad when the flags and the readyToLoad latch allow it, and showAd
 * displays the held ad subject to a minimum gap between shows. Dismissal or a failure to show
 * clears the held ad and requests the next one at once. Each early return in showAd calls the
 * caller's onFinished, and a shown ad calls it on dismissal or on a failure to show. adType 0 is
 * the open placement, which selects the open-ad enable flag and request-time key.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import app.barcode.util.GenericPrefs;
import app.barcode.util.Logger;
import app.config.AnalyticsManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialManager extends AdBase {
    public InterstitialAd interstitialAd;
    /**
     * Set once in the constructor from adType == 0; it selects openAdEnabled over actionAdEnabled
     * and picks the open request-time key.
     */
    public final Boolean isOpenAd;
    public int adType;
    /**
     * A latch that loadAd checks alongside state. A successful load leaves it false, so both the
     * latch and the non-null interstitialAd block reloads until the ad is used.
     */
    public Boolean readyToLoad = true;

    public InterstitialManager(Context context, AdLifecycleListener listener, int adType) {
        this.context = context;
        this.listener = listener;
        this.adType = adType;
        isOpenAd = adType == 0;
        state = 0;
        // Test mode uses the same id for every adType. Otherwise adTypes 2 and 4 read their unit
        // suffix from GenericPrefs with a fixed default, and an adType outside 0 to 4 leaves
        // adUnitId null.
        if (AdConfig.getInstance().testMode) {
            adUnitId = "ca-app-pub-3940256099942544/1033173712"; // test interstitial
        } else {
            switch (adType) {
                case 0: // open
                    adUnitId = "ca-app-pub-0000000000000000/0000000002";
                    break;
                case 3:
                    adUnitId = "ca-app-pub-0000000000000000/0000000003";
                    break;
                case 2:
                    adUnitId = "ca-app-pub-0000000000000000/" + GenericPrefs.getStringPref("INTER_AD_ID_ACTION_2", "0000000005");
                    break;
                case 4:
                    adUnitId = "ca-app-pub-0000000000000000/" + GenericPrefs.getStringPref("INTER_AD_ID_ACTION_4", "0000000006");
                    break;
                case 1:
                    adUnitId = "ca-app-pub-0000000000000000/0000000004";
                    break;
            }
        }
    }

    /**
     * When isRequestTime is true, the key depends on the placement (open or action). When it is
     * false, one show-time key is shared by every placement, which spaces out shows across
     * instances. A stored time later than now is reset to 0.
     */
    public final long getLastRequestTime(boolean isRequestTime) {
        String timePrefKey;

        if (isRequestTime) {
            if (isOpenAd) {
                timePrefKey = "last_time_request_full_open_ads";
            } else {
                timePrefKey = "last_time_request_full_action_ads";
            }
        } else {
            timePrefKey = "last_time_show_full_action_ads";
        }

        long last = GenericPrefs.getLongPref(timePrefKey, 0L);
        if (last > System.currentTimeMillis()) {
            GenericPrefs.putLongPref(timePrefKey, 0L);
            return 0;
        }
        return last;
    }

    public final void saveRequestTime(long lastTime, boolean isRequestTime) {
        String timePrefKey;

        if (isRequestTime) {
            if (isOpenAd) {
                timePrefKey = "last_time_request_full_open_ads";
            } else {
                timePrefKey = "last_time_request_full_action_ads";
            }
        } else {
            timePrefKey = "last_time_show_full_action_ads";
        }
        GenericPrefs.putLongPref(timePrefKey, lastTime);
    }

    /**
     * Returns true only when a request was actually started; false means ads are disabled, a load
     * is in progress, the latch is closed or an ad is already held.
     */
    public boolean loadAd() {
        AdConfig config = AdConfig.getInstance();
        boolean compatOn = isOpenAd? config.openAdEnabled : config.actionAdEnabled;
        if (!canShowAds() || !compatOn) {
            return false;
        }

        if (state == AD_LOADING) {
            return false;
        }
        // readyToLoad is cleared when a request starts and set true again by a load failure, an
        // ad click, or the end of a show.
        if (!readyToLoad){
            return false;
        }
        if (interstitialAd != null){
            return false;
        }
        // Both the latch and the state are set before the asynchronous load, so a second call
        // returns early.
        readyToLoad = false;
        state = AD_LOADING;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Logger.log( "IAd " + adType + " adError " + adError);
                adError.toString();
                interstitialAd = null;
                AnalyticsManager.getInstance().logInterstitialShown(2, 4);
                state = AD_FAILED;
                // A failure reopens the latch but does not retry; the next loadAd call, or showAd
                // finding no ad, starts a new request.
                readyToLoad = true;
                if (listener != null) {
                    listener.onAdClosed2();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                AnalyticsManager.getInstance().logInterstitialShown(2, 3);
                state = AD_LOADED;
                readyToLoad = false;
                if (listener != null) {
                    listener.onAdReady();
                }
            }
        });
        return true;
    }

    public Boolean showAd(Activity activity, AdCallback callback) {
        if (AdConfig.getInstance().adsRemoved) {
            callback.onFinished();
            return false;
        }
        if (interstitialAd == null) {
            callback.onFinished();
            AnalyticsManager.getInstance().logInterstitialClosed(2, 1);
            loadAd();
            return false;
        }

        long nowTime = System.currentTimeMillis();
        long lastRequest = getLastRequestTime(false);
        // DELAY_INTER_ADS is in seconds (default 15) and is converted to milliseconds. Example:
        // last show at 1000000 ms and now 1010000 gives 10000 < 15000, so the ad is kept for
        // later; at 1016000 the gap of 16000 passes.
        if (nowTime - lastRequest < GenericPrefs.getLongPref("DELAY_INTER_ADS", 15L) * 1000) {
            callback.onFinished();
            return false;
        }
        // The show time is written before showing and again on dismissal, so the next gap is
        // measured from when the ad closed.
        saveRequestTime(nowTime, false);

        // The callbacks capture this call's AdCallback, so each show reports completion to the
        // caller that triggered it.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // interstitialAd must be cleared and the latch reopened before loadAd, because
                // loadAd returns early while either one blocks it.
                interstitialAd = null;
                readyToLoad = true;
                loadAd();
                saveRequestTime(System.currentTimeMillis(), false);
                callback.onFinished();
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdClicked() {
                // A click reopens the latch, but loadAd still refuses while interstitialAd is
                // non-null, so no reload happens before dismissal.
                readyToLoad = true;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Logger.log(adUnitId + " adError " + adError);
                interstitialAd = null;
                readyToLoad = true;
                loadAd();
                AnalyticsManager.getInstance().logInterstitialShown(2, 1);
                callback.onFinished();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AnalyticsManager.getInstance().logInterstitialShown(2, 2);
            }
        });

        // Forwards the revenue with the mediation adapter class name as the network.
        interstitialAd.setOnPaidEventListener(adValue -> {
            String responseClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            reportPaidEvent(adValue, responseClassName);
        });

        interstitialAd.show(activity);
        // Logged right after show is requested, whatever the content callbacks report later.
        AnalyticsManager.getInstance().logInterstitialClosed(2, 2);
        return true;
    }

    /**
     * Returns true as soon as an ad is held, even when the show gap would make showAd decline it.
     */
    public boolean isLoaded() {
        return interstitialAd != null;
    }

}
