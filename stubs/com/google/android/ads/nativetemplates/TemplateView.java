/*
 * Stand-in for the native-ads TemplateView of Google's native templates sample, which was never
 * published: an empty view that takes the ad and its style, and shows the style's background.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        setBackground(styles.getMainBackgroundColor());
    }

    public void setNativeAd(NativeAd nativeAd) {
        // the stand-in's ad has nothing to show
    }
}
