/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: an ad
 * service is not rebuilt. Every load answers through the callback given, with an ad that shows
 * nothing; showing a full-screen ad reports it shown, then dismissed. No network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty view of the banner's size; a load answers on the next turn of the main loop. */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.getWidth() * density));
        setMinimumHeight((int) (size.getHeight() * density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored, so onPaidEvent never runs.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /**
     * Always succeeds; the SDK can call onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        FullScreenAd.post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }
}
