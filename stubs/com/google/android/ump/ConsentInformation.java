/*
 * Stand-in for Google UMP consent (com.google.android.ump), which is not served here: a consent
 * server is not rebuilt. It answers at once: consent information updated, consent not required,
 * no form to show.
 */
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    private boolean updated;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Succeeds at once on the caller's thread and never calls onFailure; UMP asks its server
        // and may fail.
        updated = true;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    /** Consent is not required, so ads may be requested once the information is updated. */
    public boolean canRequestAds() {
        return updated;
    }

    public void reset() {
        updated = false;
    }
}
