/*
 * Stateless display queries in pixels. The screen size is read from the system Resources, not from
 * any window, and the status bar height comes from the platform's own dimension resource.
 * hasNavigationBar compares the display's real size with the size apps are given. The helpers
 * share no state and can be called in any order.
 */
package app.barcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen sizes in px and the system bars, for placing popups and the scanner's controls.
 */
public class DisplayUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so the height is then
        // 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * True when the display's real height exceeds the height apps get, the difference being a
     * navigation bar.
     */
    public static boolean hasNavigationBar(Activity activity, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point real = new Point();
        // getRealSize includes the system decorations, while getMetrics excludes them, so any
        // difference between the two is space taken by a bar.
        display.getRealSize(real);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Both axes are checked because in landscape the bar can sit at the side and shrink the
        // width instead of the height.
        return real.y > metrics.heightPixels || real.x > metrics.widthPixels;
    }

    public static boolean isFullscreen(Activity activity) {
        // Reads only the window's FLAG_FULLSCREEN bit.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        // Values are in pixels and replace all four paddings at once.
        view.setPadding(left, top, right, bottom);
    }
}
