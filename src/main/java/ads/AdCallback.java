/*
 * One-method listener that reports, a single time, that an ad flow has ended.
 */
package ads;

/**
 * Told once when an ad flow is over: the ad was dismissed, failed, or was not shown.
 */
public interface AdCallback {
    void onFinished();
}
