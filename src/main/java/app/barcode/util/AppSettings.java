/*
 * Keeps the app's user settings in one private SharedPreferences file, with a static setter and
 * getter for each setting. Setters write through the editor's apply(). Batch mode, manual
 * scanning, duplicate barcodes, colorful nav bar, search engine, theme and pro status are also
 * held in static boxed fields: the first getter call loads from disk, and later calls answer from
 * memory. Batch mode, manual scanning and duplicate handling are gated on isProPurchased, which
 * AdFlags can force to true. When a method is passed a null context, most of them fall back to the
 * application context from MyApplication.
 */
package app.barcode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;

import config.AdFlags;

public class AppSettings {

    /**
     * Boxed types let null mean "not loaded yet". Once a getter or setter fills a field, the
     * getter returns it without rereading the file. Within this class, only the matching setter
     * changes a filled value.
     */
    public static Boolean proPurchased, batchMode, duplicateBarcodes;
    public static Boolean manualScanning, colorfulNavBar;
    public static Integer themesId, searchEngineId;

    /**
     * The cache is updated before the editor runs, so a getter called right after this returns the
     * new value. apply() updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    public static void setBatchMode(Context context, boolean batchMode) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        AppSettings.batchMode = batchMode;
        // Every setting in this class shares this file name, so a key typed differently in a
        // setter and its getter would silently read the default.
        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_batch_mode_toggle", batchMode);
        editor.apply();
    }

    /**
     * The pro check runs before the cache is consulted. Example: if true is stored but the user is
     * not pro, this returns false and leaves batchMode unloaded.
     */
    public static boolean isBatchMode(Context context) {
        if (!isProPurchased(context)) {
            return false;
        }
        if (batchMode != null) {
            return batchMode;
        }
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        // A missing key reads as false, so batch mode stays off until it is set explicitly.
        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_batch_mode_toggle", false);

        // The loaded value is cached, so later calls skip the preferences lookup.
        batchMode = track;
        return track;
    }

    public static void setManualScanningToggle(Context context, boolean manualScanning) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        // As with batch mode, the field is filled before the write, so reads through
        // isManualScanning see the change immediately.
        AppSettings.manualScanning = manualScanning;
        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_manual_scanning_toggle", manualScanning);
        editor.apply();
    }

    /**
     * Non-pro users always get false here, whatever is stored.
     */
    public static boolean isManualScanning(Context context) {
        if (!isProPurchased(context)) {
            return false;
        }
        if (manualScanning != null) {
            return manualScanning;
        }

        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_manual_scanning_toggle", false);

        manualScanning = track;
        return track;
    }

    public static void setDuplicateBarcodesToggle(Context context, boolean duplicateBarcodes) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        AppSettings.duplicateBarcodes = duplicateBarcodes;
        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_duplicate_barcodes_toggle", duplicateBarcodes);
        editor.apply();
    }

    /**
     * The gate is inverted compared with the other pro settings: non-pro users get true, meaning
     * duplicates are allowed. The stored default is also true, so only an explicit false from a
     * pro user turns duplicates off.
     */
    public static boolean isDuplicateBarcodes(Context context) {
        if (!isProPurchased(context)) {
            return true;
        }
        if (duplicateBarcodes != null) {
            return duplicateBarcodes;
        }

        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_duplicate_barcodes_toggle", true);

        duplicateBarcodes = track;
        return track;
    }

    public static void setColorfulNavBar(Context context, boolean colorfulNavBar) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        AppSettings.colorfulNavBar = colorfulNavBar;
        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_is_colorful_nav_bar", colorfulNavBar);
        editor.apply();

    }

    /**
     * This setting is not pro-gated. It is cached like the others.
     */
    public static boolean isColorfulNavBar(Context context) {
        if (colorfulNavBar != null) {
            return colorfulNavBar;
        }

        if (context == null) {
            context = MyApplication.getAppContext();
        }

        // The fallback default comes from the app-wide preferences in GenericPrefs, not from this
        // file. That lookup is evaluated on every disk read, but it only decides the result when
        // the key has never been written here.
        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_is_colorful_nav_bar", GenericPrefs.getBooleanPref("PREF_COLORFUL_NAV_BAR_DEFAULT", Boolean.FALSE));

        colorfulNavBar = track;
        return track;
    }

    /**
     * No cache is kept for dark mode. Once this writes the key, isDarkMode stops deriving a
     * default from the theme preference and the system setting.
     */
    public static void setDarkMode(Context context, boolean darkMode) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_dark_mode", darkMode);
        editor.apply();

    }

    /**
     * Reads the preferences on every call, with nothing cached. The stored key wins when present;
     * otherwise a default is derived from PREF_THEME_DEFAULT, which itself defaults to 1 (dark).
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);

        boolean defDarkMode = false;
        // The derivation only runs when the key is absent, which avoids reading the configuration
        // when the stored value will be used anyway.
        if (!prefs.contains("key_dark_mode")) {
            // 1 forces dark, 2 forces light, anything else follows the system setting
            int theme = GenericPrefs.getIntPref("PREF_THEME_DEFAULT", 1);
            switch (theme) {
                case 1:
                    defDarkMode = true;
                    break;

                case 2:
                    defDarkMode = false;
                    break;

                default:
                    // Keeps only the night bits of uiMode. Any value other than UI_MODE_NIGHT_NO
                    // counts as dark, including UI_MODE_NIGHT_UNDEFINED. Example: theme 3 with the
                    // system in night mode gives true.
                    int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    defDarkMode = nightMode != Configuration.UI_MODE_NIGHT_NO;
                    break;
            }
        }

        // When the key exists, defDarkMode is ignored and the stored value is returned.
        boolean darkMode = prefs.getBoolean("key_dark_mode", defDarkMode);
        return darkMode;
    }

    public static void setVibrate(Context context, boolean vibrate) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_vibrate", vibrate);
        editor.apply();
    }

    /**
     * Uncached, so it reads the file on each call. Defaults to true, so vibration is on until
     * turned off.
     */
    public static boolean isVibrate(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_vibrate", true);

        return track;
    }

    public static void setSound(Context context, boolean sound) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_sound", sound);
        editor.apply();
    }

    /**
     * Uncached. Defaults to false, so sound is off until enabled.
     */
    public static boolean isSound(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_sound", false);

        return track;
    }

    /**
     * The id is cached and then persisted as an int. How ids map to engines is decided by the
     * callers.
     */
    public static void setSearchEngineId(Context context, int searchEngineId) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        AppSettings.searchEngineId = searchEngineId;
        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_search_engine_id", searchEngineId);
        editor.apply();
    }

    /**
     * Returns 0 when nothing is stored and caches it. Later reads come from the field until
     * setSearchEngineId runs.
     */
    public static int getSearchEngineId(Context context) {
        if (searchEngineId != null) {
            return searchEngineId;
        }
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        int id = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getInt("key_search_engine_id", 0);

        searchEngineId = id;
        return id;
    }

    public static void setShowDialogQuit(Context context, boolean showDialogQuit) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_show_dialog_quit", showDialogQuit);
        editor.apply();
    }

    /**
     * Defaults to true, so the quit dialog shows until it is disabled.
     */
    public static boolean isShowDialogQuit(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_show_dialog_quit", true);

        return track;
    }

    /**
     * Scanned and created histories use separate keys, so each list keeps its own sort order.
     */
    public static void setScannedCodeHistorySortBy(Context context, int sortBy) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_scanned_code_history_sort_by", sortBy);
        editor.apply();
    }

    /**
     * Returns 0 when unset; callers interpret the int.
     */
    public static int getScannedCodeHistorySortBy(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        int code = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getInt("key_scanned_code_history_sort_by", 0);

        return code;
    }

    public static void setCreatedCodeHistorySortBy(Context context, int sortBy) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_created_code_history_sort_by", sortBy);
        editor.apply();
    }

    /**
     * Returns 0 when unset, independent of the scanned-history sort value.
     */
    public static int getCreatedCodeHistorySortBy(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        int code = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getInt("key_created_code_history_sort_by", 0);

        return code;
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static final boolean isFavoritesScannedCodeHistory(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_favorites_scanned_code_history", false);

        return track;
    }

    /**
     * Uses its own key, separate from the scanned-history favorites flag, and defaults to false.
     */
    public static boolean isFavoritesCreatedCodeHistory(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_favorites_created_code_history", false);

        return track;
    }

    /**
     * Stored uncached; isAutoOpenUrls reads it back from disk each time.
     */
    public static void setAutoOpenUrls(Context context, boolean autoOpenUrls) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_auto_open_urls", autoOpenUrls);
        editor.apply();
    }

    /**
     * Defaults to false, so scanned URLs are not opened automatically unless enabled.
     */
    public static boolean isAutoOpenUrls(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_auto_open_urls", false);

        return track;
    }

    public static void setAutoCopyToClipboard(Context context, boolean autoCopyToClipboard) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_auto_copy_to_clipboard", autoCopyToClipboard);
        editor.apply();
    }

    /**
     * Defaults to false when unset.
     */
    public static boolean isAutoCopyToClipboard(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_auto_copy_to_clipboard", false);

        return track;
    }

    /**
     * This records only the value callers pass in; it does not query the system permission state.
     */
    public static void setCameraPermission(Context context, boolean cameraPermission) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_camera_permission", cameraPermission);
        editor.apply();
    }

    /**
     * Returns the recorded flag, false when nothing was stored, regardless of the actual runtime
     * permission.
     */
    public static boolean isCameraPermission(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_camera_permission", false);

        return track;
    }

    /**
     * Takes no flag and writes only true; nothing in this class writes false to this key.
     */
    public static void setCovidCertificateNotify(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_covid_certificate_notify", true);
        editor.apply();
    }

    /**
     * False until setCovidCertificateNotify has run once.
     */
    public static boolean isCovidCertificateNotify(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_covid_certificate_notify", false);

        return track;
    }


    /**
     * Stores an int so the app can compare it with its current version code on a later launch.
     */
    public static void setLastVersionCode(Context context, int appVersionCode) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_last_version_code", appVersionCode);
        editor.apply();
    }

    /**
     * Returns 0 when no version has been recorded yet.
     */
    public static int getLastVersionCode(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        int code = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getInt("key_last_version_code", 0);

        return code;
    }

    public static void setHideAd(Context context, boolean hideAd) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_is_hide_ad", hideAd);
        editor.apply();
    }

    /**
     * When AdFlags disables ads, this returns true without touching preferences, so the stored
     * flag only matters while ads are enabled.
     */
    public static boolean isHideAd(Context context) {
        if (!AdFlags.adsEnabled) {
            return true;
        }

        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_is_hide_ad", false);

        return track;
    }

    public static void setThemesId(Context context, int themesId) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        AppSettings.themesId = themesId;
        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_themes_id", themesId);
        editor.apply();
    }

    /**
     * Defaults to 4 and caches the result. Unlike most getters here, it uses the given context
     * directly, so a non-null context is required while the cache is empty.
     */
    public static int getThemesId(Context context) {
        if (themesId != null) {
            return themesId;
        }

        int code = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getInt("key_themes_id", 4);

        themesId = code;
        return code;
    }

    /**
     * The cache is updated with the stored value, but isProPurchased still returns true while
     * AdFlags.proEnabled is set. Example: with proEnabled true, calling this with false leaves
     * isProPurchased returning true.
     */
    public static void setProPurchased(Context context, boolean proPurchased) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        AppSettings.proPurchased = proPurchased;
        SharedPreferences prefs = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_upgrade_pro_purchased", proPurchased);
        editor.apply();
    }

    /**
     * The AdFlags check comes before the cache, so the forced value takes precedence over anything
     * stored or cached. Every pro-gated getter above goes through here.
     */
    public static boolean isProPurchased(Context context) {
        if (AdFlags.proEnabled) {
            return true;
        }

        if (proPurchased != null) {
            return proPurchased;
        }

        if (context == null) {
            context = MyApplication.getAppContext();
        }

        boolean track = context.getSharedPreferences("com.aba.barcode.qr.code.reader_rate_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_upgrade_pro_purchased", false);

        proPurchased = track;
        return track;
    }

}
