/*
 * Holds two kinds of storage. The first is a per-barcode product store in its own preferences
 * file, where each entry joins the saved values with a separator and the save time. The second is
 * an app-wide preferences file named after the package, opened once and kept in appPrefs. The
 * typed put and get wrappers turn any key object into its string form, so enum constants and plain
 * strings can address the same entries.
 */
package app.barcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;

public class GenericPrefs {
    
    /**
     * Name of the preferences file for product entries, keyed by barcode text.
     */
    public static String productContainer = "BARCODE_PRODUCT_CONTAINER";
    /**
     * Readers split on this token to separate the stored values from the trailing timestamp.
     */
    public static String separator = ";,.;;";

    public static SharedPreferences appPrefs;

    // product values
    public static void saveProductEntry(String barcode, String values) {
        try {
            SharedPreferences.Editor editor = MyApplication.getAppContext().getSharedPreferences(productContainer, Context.MODE_PRIVATE).edit();
            // Example: values "abc" saved at time t are stored as "abc" + separator + t. A later
            // save for the same barcode overwrites the entry.
            editor.putString(barcode, values + separator + System.currentTimeMillis());
            editor.apply();

        } catch (Exception e) {
            // Failures are logged and swallowed, so a failed save is invisible to the caller.
            Logger.logException(e);
        }
    }

    /**
     * Returns "" for a barcode never saved, and null if reading throws, so callers must handle
     * both.
     */
    public static String getProductValue(String barcode) {
        String values = "";
        try {
            SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences(productContainer, Context.MODE_PRIVATE);
            values = prefs.getString(barcode, "");

        } catch (Exception e) {
            Logger.logException(e);
            values = null;
        }

        return values;
    }

    // preference values
    public static SharedPreferences getAppPrefs(){
        // Built on first use and reused afterwards; every typed put and get below goes through
        // this.
        if(appPrefs != null){
            return appPrefs;
        }

        Context context = MyApplication.getAppContext();
        appPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        return appPrefs;
    }

    /**
     * String.valueOf maps the key to its toString() form, and a null key becomes the text "null".
     */
    public static void putBooleanPref(Object key, Boolean value){
        getAppPrefs().edit().putBoolean(String.valueOf(key), value).apply();
    }

    public static void putIntPref(Object key, Integer value){
        getAppPrefs().edit().putInt(String.valueOf(key), value).apply();
    }

    public static void putLongPref(Object key, Long value){
        getAppPrefs().edit().putLong(String.valueOf(key), value).apply();
    }

    public static void putStringPref(Object key, String value){
        getAppPrefs().edit().putString(String.valueOf(key), value).apply();
    }

    public static Boolean getBooleanPref(Object key, Boolean dValue){
        return getAppPrefs().getBoolean(String.valueOf(key), dValue);
    }

    public static Integer getIntPref(Object key, Integer dValue){
        return getAppPrefs().getInt(String.valueOf(key), dValue);
    }

    public static Long getLongPref(Object key, Long dValue){
        return getAppPrefs().getLong(String.valueOf(key), dValue);
    }

    public static String getStringPref(Object key, String dValue){
        return getAppPrefs().getString(String.valueOf(key), dValue);
    }
}
