/*
 * Declares four callbacks, one per ad stage: onAdRequested, onAdReady, onAdShown and onAdClosed2.
 */
package ads;

public interface AdLifecycleListener {
    void onAdRequested();
    void onAdReady();
    void onAdShown();
    void onAdClosed2();
}
