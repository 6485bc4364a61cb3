/*
 * Builds a ThemedActivity under Robolectric and loads a banner through the MyApplication
 * singleton. After the main looper drains, it checks that the banner ended up as a view inside the
 * activity's banner container.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemedActivityTest {
    /** A loaded banner is broadcast, and the screen in front puts it in its container. */
    @Test
    public void loadedBannerReachesTheScreen() {
        ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        // The container is replaced with a fresh empty layout, so the expected count of one can
        // only come from the banner.
        activity.bannerContainer = new LinearLayout(activity);

        MyApplication.getInstance().loadBannerAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.bannerContainer.getChildCount());
    }
}
