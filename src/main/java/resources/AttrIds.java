/*
 * Holds named integer ids for attributes as static constants. Each is a static final int with a
 * constant initializer, so Java copies the value into every class that uses it at compile time. A
 * change here reaches those classes only after they are recompiled.
 */
package resources;

public final class AttrIds {

    /**
     * Names are in alphabetical order, and the values ascend in the same order.
     */
    public static final int alpha = 2130968626;
    public static final int fastScrollEnabled = 2130969067;
    public static final int fastScrollHorizontalThumbDrawable = 2130969068;
    public static final int fastScrollHorizontalTrackDrawable = 2130969069;
    public static final int fastScrollVerticalThumbDrawable = 2130969070;
    public static final int fastScrollVerticalTrackDrawable = 2130969071;
    public static final int font = 2130969108;
    public static final int fontProviderAuthority = 2130969110;
    public static final int fontProviderCerts = 2130969111;
    public static final int fontProviderFetchStrategy = 2130969112;
    public static final int fontProviderFetchTimeout = 2130969113;
    public static final int fontProviderPackage = 2130969114;
    public static final int fontProviderQuery = 2130969115;
    public static final int fontStyle = 2130969117;
    public static final int fontVariationSettings = 2130969118;
    public static final int fontWeight = 2130969119;
    public static final int layoutManager = 2130969298;
    public static final int recyclerViewStyle = 2130969607;
    public static final int reverseLayout = 2130969613;
    public static final int spanCount = 2130969689;
    public static final int stackFromEnd = 2130969704;
    public static final int ttcIndex = 2130969936;
}
