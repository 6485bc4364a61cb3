/*
 * Holds build-time switches for the ad types as mutable statics. Each flag turns one kind of ad on
 * or off, and testMode is kept apart from the per-type flags.
 */
package config;

/**
 * Build switches for ads, read once by AdConfig. proEnabled stays false: the purchase check is
 * not passed by a switch.
 */
public class AdFlags {
    /**
     * These fields are public, static and not final, so any code can change them at run time.
     */
    public static boolean adsEnabled = true;
    public static boolean testMode = false;
    public static boolean bannerEnabled = true;
    public static boolean openAdEnabled = true;
    public static boolean actionAdEnabled = true;
    public static boolean interstitialEnabled = true;
    public static boolean rewardAdEnabled = true;
    public static boolean nativeAdEnabled = true;
    public static boolean proEnabled = false;
}
