/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: an ad
 * service is not rebuilt. Every load answers through the callback given, with an ad that shows
 * nothing; showing a full-screen ad reports it shown, then dismissed. No network.
 */
package com.google.android.gms.ads;

/**
 * Here AdView calls only onAdLoaded, never a failure.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
