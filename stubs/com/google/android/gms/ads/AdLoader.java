/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: an ad
 * service is not rebuilt. Every load answers through the callback given, with an ad that shows
 * nothing; showing a full-screen ad reports it shown, then dismissed. No network.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener onLoaded;

    private AdLoader(NativeAd.OnNativeAdLoadedListener onLoaded) {
        this.onLoaded = onLoaded;
    }

    /** Answers each requested ad on the next turn of the main loop. */
    public void loadAds(AdRequest request, int count) {
        for (int i = 0; i < count; i++) {
            FullScreenAd.post(() -> onLoaded.onNativeAdLoaded(new NativeAd()));
        }
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener onLoaded;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        /**
         * The listener is dropped, so it never runs here; the SDK's AdLoader reports load failures
         * through it.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(onLoaded);
        }
    }
}
