/*
 * Runs a callback once the consent flow has settled, or straight away when ads are removed. The
 * constructor may reset stored consent, arms a 4-second fallback and asks for a consent info
 * update. A successful update cancels the fallback and shows the form if one is required.
 * Completion can come from the fallback, an update failure, the form being dismissed or an
 * immediate canRequestAds, and complete lets only the first of these run the callback.
 */
package app.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.barcode.util.Logger;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdConfig;

public class ConsentForm {

    public AtomicBoolean consentHandled = new AtomicBoolean(false);
    public Runnable callback;

    public ConsentForm(Activity activity, Runnable callback) {
        // Runs the callback directly and leaves the field null, so no later complete call can run
        // it again.
        if (AdConfig.getInstance().adsRemoved) {
            callback.run();
            return;
        }

        this.callback = callback;

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        boolean gdprApplies = ConsentChecker.isGdprApplies();
        boolean hasRequiredConsents = ConsentChecker.hasRequiredConsents();
        Logger.debug(gdprApplies + " " + hasRequiredConsents);
        // Stored consent is reset when GDPR applies but ConsentChecker finds the stored strings
        // insufficient.
        if (gdprApplies && !hasRequiredConsents) {
            Logger.debug("GDPRConsent: reset");
            consentInformation.reset();
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = () -> complete();
        mainHandler.postDelayed(runnable, 4000);

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> showConsentFormIfRequired(mainHandler, runnable, activity),
                this::onConsentUpdateFailed);

        // When ads can already be requested under earlier consent, the callback runs now without
        // waiting for the update, and later completions are ignored.
        if (consentInformation.canRequestAds())
            complete();
    }

    private void onConsentUpdateFailed(FormError formError) {
        complete();
    }

    private void showConsentFormIfRequired(Handler mainHandler, Runnable runnable, Activity activity) {
        mainHandler.removeCallbacks(runnable);

        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                this::onFormDismissed
        );
    }

    private void onFormDismissed(FormError formError) {
        if (formError != null) {
            Logger.debug(formError.getErrorCode() + ": " + formError.getMessage());
        }
        complete();
    }

    public final void complete() {
        // getAndSet does the check and the marking in one atomic step, so the callback runs at
        // most once even if the fallback and a listener fire together.
        boolean wasActed = consentHandled.getAndSet(true);
        if (wasActed) return;

        if (callback != null)
            callback.run();
    }
}
