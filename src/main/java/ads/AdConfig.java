/*
 * Holds the per-format ad switches in a process-wide singleton that is created lazily. Its fields
 * are copied from AdFlags once, in the constructor, so later changes to AdFlags are not seen by an
 * existing instance, while direct writes such as those in markAdsDisabled stay in effect.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import config.AdFlags;

public class AdConfig {
    /**
     * Not copied from AdFlags; it starts false and changes only through direct assignment.
     */
    public Boolean adsRemoved = false;
    public Boolean adsEnabled = false;
    public Boolean bannerEnabled = false;
    public Boolean openAdEnabled = false;
    public Boolean actionAdEnabled = false;
    public Boolean interstitialEnabled = false;
    public Boolean rewardAdEnabled = false;
    public Boolean nativeAdEnabled = false;
    public Boolean testMode = false;

    public AdConfig () {
        adsEnabled = AdFlags.adsEnabled;
        testMode = AdFlags.testMode;
        bannerEnabled = AdFlags.bannerEnabled;
        openAdEnabled = AdFlags.openAdEnabled;
        actionAdEnabled = AdFlags.actionAdEnabled;
        interstitialEnabled = AdFlags.interstitialEnabled;
        rewardAdEnabled = AdFlags.rewardAdEnabled;
        nativeAdEnabled = AdFlags.nativeAdEnabled;
    }
    public static AdConfig instance;
    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    // Build Ads Request every time
    public AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
