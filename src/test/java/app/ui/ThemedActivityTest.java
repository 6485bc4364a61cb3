package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import ads.AdLifecycleListener;
import ads.BannerAd;
import app.barcode.util.GenericPrefs;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.google.android.gms.ads.AdSize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemedActivityTest {
    @After
    public void forgetPreferences() {
        // Preferences are cached across tests; the banner's request time must not throttle the next.
        GenericPrefs.appPrefs = null;
    }

    /** A loaded banner is broadcast, and the screen in front puts it in its container. */
    @Test
    public void loadedBannerReachesTheScreen() {
        ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        activity.bannerContainer = new LinearLayout(activity);

        MyApplication.getInstance().loadBannerAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.bannerContainer.getChildCount());
    }

    /** A loaded banner tells its listener that it is ready, not that it was requested or shown. */
    @Test
    public void loadedBannerTellsItsListenerItIsReady() {
        StringBuilder calls = new StringBuilder();
        BannerAd banner = new BannerAd(MyApplication.getInstance(), new AdLifecycleListener() {
            @Override
            public void onAdRequested() { calls.append("requested "); }
            @Override
            public void onAdReady() { calls.append("ready "); }
            @Override
            public void onAdShown() { calls.append("shown "); }
            @Override
            public void onAdClosed2() { calls.append("closed "); }
        });

        banner.loadBanner(AdSize.BANNER);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ready ", calls.toString());
    }
}
