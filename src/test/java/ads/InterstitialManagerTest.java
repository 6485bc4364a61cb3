/*
 * Checks the interstitial flow with Robolectric. Each main-looper idle runs the queued loading,
 * showing and dismissal work. The test asserts that the completion callback waits until the ad is
 * dismissed and that a new ad is then ready.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
    /** The screen goes on only after the ad is dismissed, and the next ad is loaded. */
    @Test
    public void showAdCallsBackAfterDismissal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication app = MyApplication.getInstance();
        app.showInterstitialAd(false);
        // Runs the queued main-thread work, so the ad requested just before is loaded before
        // showAd is tried.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialManager ad = app.interstitialAdInside2;
        // A one-element array lets the lambda count calls, because a captured local variable
        // cannot be reassigned.
        int[] finished = {0};

        assertTrue(ad.showAd(activity, () -> finished[0]++));
        // Nothing has run yet, because the dismissal is still queued on the main looper.
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one call: the callback ran after dismissal and did not run again. isLoaded
        // confirms that the dismissal started loading the next ad.
        assertEquals(1, finished[0]);
        assertTrue(ad.isLoaded());
    }
}
