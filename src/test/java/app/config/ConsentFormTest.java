/*
 * Builds a ConsentForm on a set-up Activity and advances the main looper by five simulated
 * seconds, counting how often its completion callback runs.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsentFormTest {
    /** The splash starts its ads once consent is settled: once, though the timeout passes too. */
    @Test
    public void callbackRunsOnceAfterConsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda increment a captured local.
        int[] runs = {0};

        new ConsentForm(activity, () -> runs[0]++);
        // idleFor runs every task due within five simulated seconds, so a delayed timeout fires
        // during this call as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(1, runs[0]);
    }
}
