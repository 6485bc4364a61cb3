/*
 * Keeps the last resumed activity and shows one of the app's interstitials over it when asked. A
 * single instance is created and hooked into the application's activity lifecycle by register.
 * From then on, onActivityResumed and onActivityDestroyed keep currentActivity up to date, and
 * showAd reads it. The ad objects are taken from MyApplication at each call.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;

/**
 * Shows the app's interstitials over the screen in front. MyApplication registers it at start-up;
 * getInstance is null before that.
 */
public class AdsManager implements Application.ActivityLifecycleCallbacks {
    private static AdsManager instance;
    /**
     * Set on every resume and cleared only on destroy, so it can still point to a paused or
     * stopped activity.
     */
    private Activity currentActivity;

    public static AdsManager getInstance() {
        return instance;
    }

    public static void register(Application application) {
        instance = new AdsManager();
        application.registerActivityLifecycleCallbacks(instance);
    }

    /**
     * adType as in InterstitialManager: 0 the primary interstitial, 2 to 4 those inside the app.
     */
    public void showAd(int adType) {
        MyApplication app = MyApplication.getInstance();
        // Any adType other than 0, 2 or 3 falls through to interstitialAdInside4, so 1 or 5 show
        // that ad as well.
        InterstitialManager ad = adType == 0 ? app.interstitialAdPrimary
                : adType == 2 ? app.interstitialAdInside2
                : adType == 3 ? app.interstitialAdInside3 : app.interstitialAdInside4;
        // Nothing happens when that ad field is null or no activity has been resumed.
        if (ad != null && currentActivity != null) {
            // Passes an empty callback, so nothing follows once the ad is over.
            ad.showAd(currentActivity, () -> {});
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared first so that an older activity destroyed after a newer one resumed does not
        // clear the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
