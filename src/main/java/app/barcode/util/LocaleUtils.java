/*
 * Reports whether the default locale's layout direction code equals 1.
 */
package app.barcode.util;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    public static boolean isLayoutRtl() {
        int dir = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return dir == 1;
    }
}
