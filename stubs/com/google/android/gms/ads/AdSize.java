/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: an ad
 * service is not rebuilt. Every load answers through the callback given, with an ad that shows
 * nothing; showing a full-screen ad reports it shown, then dismissed. No network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Full width, at the standard banner height: the stand-in serves no adaptive heights. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Context context, int width) {
        return new AdSize(width, BANNER.height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
