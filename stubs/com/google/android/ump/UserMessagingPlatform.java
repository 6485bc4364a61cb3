/*
 * Stand-in for Google UMP consent (com.google.android.ump), which is not served here: a consent
 * server is not rebuilt. It answers at once: consent information updated, consent not required,
 * no form to show.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** No form is required, so none is shown: the listener hears at once, with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
