/*
 * Fetches a single native ad through AdLoader and shows it in a TemplateView that may be attached
 * before or after the ad arrives. The constructor fixes the starting unit: a string resource in
 * test mode, the three units from selectAdUnitIds, or a single unit. loadAd, its callbacks and
 * bindTemplateView share state, adUnitId, nativeAd and templateView. A successful load stores the
 * ad and binds it if a view is already attached, while bindTemplateView binds an ad it already
 * holds or keeps the view for the later callback. A failure hides the view and, under three
 * floors, runs loadAd again with the next unit.
 */
package ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.config.AnalyticsManager;
import app.barcode.util.GenericPrefs;
import app.barcode.util.Logger;

import com.alvirix.barcode.qrcode.scanner.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Objects;

/**
 * Loads one native ad into an optional TemplateView. state is 0 before loading, 1 while
 * loading, 2 when loaded and 3 after a failure. Under the three-floor setting a failed load falls
 * back from the high to the medium to the normal unit.
 */
public class NativeAdLoader extends AdBase {
    /**
     * Set by bindTemplateView; when it is non-null, a later successful load binds into it and a
     * failed load hides it.
     */
    public TemplateView templateView;
    public NativeAd nativeAd;
    /**
     * The primary, secondary and tertiary IDs hold the high, medium and normal units from
     * selectAdUnitIds. They stay null in test mode and single-unit mode, so the failure fallback
     * never matches there.
     */
    public String primaryAdUnitId;
    public String secondaryAdUnitId;
    public String tertiaryAdUnitId;

    /**
     * adStatus matters only outside test mode with the three-floor preference on, where it picks
     * the set of units.
     */
    public NativeAdLoader(Context context, int adStatus) {
        this.context = context;
        state = 0; // not loaded

        AdConfig conf = AdConfig.getInstance();
        if (conf.testMode) {
            adUnitId = context.getString(R.string.ads_med_exit_test_id);
        } else {
            // The preference defaults to true, so three-floor mode applies unless it has been
            // turned off.
            Boolean isThreeFloor = GenericPrefs.getBooleanPref("IS_THREE_FLOOR_AD", true);
            if (isThreeFloor) {
                selectAdUnitIds(adStatus);
                // Loading starts at the high unit, and the failure listener walks down from here.
                adUnitId = primaryAdUnitId;
            } else {
                adUnitId = "YOUR_NATIVE_AD_UNIT_ID";
            }
        }
    }

    public boolean isLoaded() {
        return state == 2; // loaded
    }

    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public void loadAd() {
        AdConfig conf = AdConfig.getInstance();
        boolean nativeAdsEnabled = conf.nativeAdEnabled;
        // Each guard returns before state changes, so a blocked call leaves state as it was.
        if (!canShowAds()) {
            return;
        }

        if (!nativeAdsEnabled) {
            return;
        }

        // Without this check, a call made during a load would start a second request.
        if (state == 1) { // already loading
            return;
        }

        // Set before the request is built, so any call made before a callback fires takes the
        // early return above.
        state = 1; // loading

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                 @Override
                                 public void onNativeAdLoaded(NativeAd ad) {
                                     state = 2; // loaded
                                     ad.setOnPaidEventListener(value -> {
                                         String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
                                         reportPaidEvent(value, adapterClassName);
                                     });
                                     nativeAd = ad;

                                     // A view attached earlier through bindTemplateView stopped at
                                     // nativeAd == null, so it is bound here.
                                     if (templateView != null) {
                                         bindTemplateView(templateView);
                                     }
                                 }
                             }
                );

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // Hiding the view keeps it off screen during a fallback load and after the last
                // unit fails; the bind after the next successful load makes it visible again.
                if (templateView != null) {
                    templateView.setVisibility(View.GONE);
                }

                Logger.log(adUnitId + " adError " + loadAdError);
                // Must be set before the loadAd calls below. If state were still 1, the retry
                // would return at once.
                state = 3; // failed to load
                AnalyticsManager.getInstance().logInterstitialShown(4, 4);

                // Fall back from the high floor to the medium one, then to the normal one
                if (Objects.equals(adUnitId, primaryAdUnitId)) {
                    // Trace: when high fails, medium loads; when medium fails, normal loads; when
                    // normal fails, neither branch matches, so state stays 3 and loading stops.
                    adUnitId = secondaryAdUnitId;
                    Logger.log(" to medium");
                    loadAd();
                } else if (Objects.equals(adUnitId, secondaryAdUnitId)) {
                    adUnitId = tertiaryAdUnitId;
                    Logger.log(" to normal");
                    loadAd();
                }
            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build())
                .build();

        // Asks for exactly one ad; its result reaches either onNativeAdLoaded or onAdFailedToLoad
        // above.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    public void selectAdUnitIds(int adStatus) {
        // Statuses 1, 2 and 3 each select their own three units; any other value, including 0 or a
        // negative, falls to the default three.
        switch (adStatus) {
            case 1:
                primaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_1_HIGH";
                secondaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_1_MEDIUM";
                tertiaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_1_NORMAL";
                break;
            case 2:
                primaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_2_HIGH";
                secondaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_2_MEDIUM";
                tertiaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_2_NORMAL";
                break;
            case 3:
                primaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_3_HIGH";
                secondaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_3_MEDIUM";
                tertiaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_3_NORMAL";
                break;

            default:
                primaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_DEFAULT_HIGH";
                secondaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_DEFAULT_MEDIUM";
                tertiaryAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_DEFAULT_NORMAL";
                break;

        }
    }

    /**
     * Can be called before or after the load finishes; the view is stored first so the load
     * callback can bind it later.
     */
    public void bindTemplateView(TemplateView templateView) {
        this.templateView = templateView;

        // After a failure, binding runs loadAd again with whatever unit adUnitId now holds; once
        // all three floors have failed that is the normal unit, so only it is tried again.
        if (state == 3) { // failed to load
            templateView.setVisibility(View.GONE);
            loadAd();
            return;
        }

        // No ad yet means a load is running or has not started, and the stored view waits for
        // onNativeAdLoaded.
        if (nativeAd == null) {
            return;
        }

        // Visibility is restored here because a failure path may have hidden the view earlier.
        templateView.setVisibility(View.VISIBLE);
        ColorDrawable myCustomPrimary = new ColorDrawable(0xFF0000);
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(myCustomPrimary).build();
        templateView.setStyles(styles);
        templateView.setNativeAd(nativeAd);
    }
}
