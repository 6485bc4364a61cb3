package ads;

/**
 * Told once when an ad flow is over: the ad was dismissed, failed, or was not shown. Interstitial
 * callers hear it as onFinished, app-open callers as onComplete.
 */
public interface AdCallback {
    void onFinished();

    default void onComplete() {
        onFinished();
    }
}
