/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: an ad
 * service is not rebuilt. Every load answers through the callback given, with an ad that shows
 * nothing; showing a full-screen ad reports it shown, then dismissed. No network.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** What the stand-in's full-screen ads share: answering on the main thread, and show(). */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignored, so no paid event is ever reported.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /** Reports the ad shown at once and dismissed on the next turn of the main loop. */
    public void show(Activity activity) {
        FullScreenContentCallback shown = callback;
        if (shown == null) return;
        // Never calls onAdFailedToShowFullScreenContent or onAdClicked.
        shown.onAdShowedFullScreenContent();
        shown.onAdImpression();
        post(shown::onAdDismissedFullScreenContent);
    }
}
