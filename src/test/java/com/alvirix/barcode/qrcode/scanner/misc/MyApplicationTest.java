/*
 * Clears the analytics manager's static state, reruns the application's onCreate and drains the
 * main looper. It then checks that the remote settings fetch completed and left non-empty values
 * in GenericPrefs.
 */
package com.alvirix.barcode.qrcode.scanner.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.barcode.util.GenericPrefs;
import app.config.AnalyticsManager;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /** A cold start fetches the remote settings, and the fetch stores the defaults, not empties. */
    @Test
    public void startUpCompletesTheRemoteSettingsFetch() {
        // Both statics are cleared first, so onCreate has to build a new manager, and the
        // completion flag can only be true if this start set it.
        AnalyticsManager.instance = null;
        AnalyticsManager.fetchComplete = false;

        RuntimeEnvironment.getApplication().onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AnalyticsManager.fetchComplete);
        assertEquals(15L, (long) GenericPrefs.getLongPref("DELAY_INTER_ADS", 0L));
        assertEquals("0000000005", GenericPrefs.getStringPref("INTER_AD_ID_ACTION_2", ""));
        assertTrue(GenericPrefs.getBooleanPref("IS_THREE_FLOOR_AD", false));
    }
}
