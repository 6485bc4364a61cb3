/*
 * Shared base for the ad wrappers: it holds the context, ad unit id, listener and an integer load
 * state that subclasses move through the AD_* values. Subclasses call reportPaidEvent from their
 * paid-event callbacks to send revenue to analytics, and they check canShowAds before each
 * request. markAdsDisabled writes to the AdConfig singleton, so canShowAds on any wrapper returns
 * false for as long as that singleton stays in place.
 */
package ads;

import android.content.Context;
import android.os.Bundle;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.google.android.gms.ads.AdValue;

import app.config.AnalyticsManager;
import config.AdFlags;

public class AdBase {
    public static final int AD_LOADING = 1;
    public static final int AD_LOADED = 2;
    public static final int AD_FAILED = 3;
    public static final int AD_ADS_DISABLED = 4;

    //0: idle, 1 loading, 2 loaded, 3 fail, 4 disabled
    public int state = 0;
    public Context context;
    public String adUnitId;
    public AdLifecycleListener listener;


    /**
     * No-op by default; markAdsDisabled calls it with AD_ADS_DISABLED, and BannerAd turns it into
     * a broadcast.
     */
    public void onStatusChanged(int state) {
        // overridden by subclasses that report status changes
    }

    public int getState() {
        return state;
    }

    /**
     * Falls back to the application context when none was stored, and returns without logging if
     * there is still no context or no ad unit id was set.
     */
    public void reportPaidEvent(AdValue adValue, String responseClassName) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }
        if (context == null || adUnitId == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putLong("valuemicros", adValue.getValueMicros());
        params.putString("currency", adValue.getCurrencyCode());
        params.putInt("precision", adValue.getPrecisionType());
        params.putString("adunitid", adUnitId);
        params.putString("network", responseClassName);
        AnalyticsManager.getInstance().logPaidAdImpression(params);
    }

    public void markAdsDisabled() {
        state = AD_ADS_DISABLED;
        AdConfig config = AdConfig.getInstance();
        config.adsRemoved = true;
        config.adsEnabled = false;
        onStatusChanged(AD_ADS_DISABLED);
    }

    /**
     * The global AdFlags switch is checked first, then the singleton's adsRemoved; per-format
     * flags such as bannerEnabled are checked by the callers.
     */
    public boolean canShowAds() {
        if (!AdFlags.adsEnabled) return false;
        if (AdConfig.getInstance().adsRemoved) return false;
        return true;
    }
}
