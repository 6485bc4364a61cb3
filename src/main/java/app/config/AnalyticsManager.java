/*
 * Wraps Firebase Analytics and Remote Config behind one lazily created shared instance. init must
 * run with a Context before anything else works: it stores the context, gets the analytics and
 * remote-config objects and starts a fetch. Until then every log method except logPaidAdImpression
 * returns without doing anything. Scan and create events leave the format label in static fields,
 * and the next logButtonClick reports that label as a follow-up event and then clears it. A
 * finished fetch copies remote values into GenericPrefs and sets the static fetchComplete flag.
 */
package app.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.barcode.BarcodeUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.Logger;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Calendar;

public class AnalyticsManager {

    /**
     * Set only by init and null until then; the log methods check this to decide whether to skip.
     */
    public FirebaseAnalytics analytics;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Also serves as the run-once guard for init: once it is non-null, later init calls return at
     * once.
     */
    public Context context;

    /**
     * Pending format labels from the last scan or creation, shared by every instance because they
     * are static. Empty means nothing is pending, and logButtonClick clears each one after
     * reporting it.
     */
    public static String qrScannedValue = "";
    public static String barcodeScannedValue = "";
    public static String qrCreatedValue = "";
    public static String barcodeCreatedValue = "";


    public AnalyticsManager() {
    }

    public void logInterstitialShown(int index, int tries) {

    }

    public void logInterstitialClosed(int index, int tries) {

    }

    /**
     * Reads the app's first-install time in epoch milliseconds from the package manager. If the
     * app's own package is not found it falls back to the current time, which makes logAppOpenDay
     * report day 0. Needs context, so it only works after init.
     */
    public long getInstallTime() {
        long installTime;
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            installTime = Calendar.getInstance().getTimeInMillis();
        }

        return installTime;
    }

    public static AnalyticsManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void logAppOpenDay() {
        if (analytics == null) {
            return;
        }

        long installTime = getInstallTime();
        long now = System.currentTimeMillis();

        // Milliseconds elapsed since install; the division below turns them into whole days.
        long passed = now - installTime;

        // The product is worked out in int arithmetic (86,400,000, within int range) and widened
        // to double, so the division below is floating point.
        final double MILLIS_IN_ONE_DAY = 24 * 3600 * 1000;

        // Rounds down to whole days: 36 hours passed is 1.5 days and logs day_n 1, and anything
        // under 24 hours logs 0.
        long day = (long) Math.floor(passed / MILLIS_IN_ONE_DAY);

        Bundle bundle = new Bundle();

        bundle.putLong("day_n", day);
        analytics.logEvent("user_open_app_in_day_n", bundle);
    }

    public void logDesignSuccess(String[] designNames) {
        if (analytics == null) {
            return;
        }

        // Logs one event per non-null, non-empty name; a name that appears twice in the array is
        // logged twice.
        for (int i = 0; i < designNames.length; i++) {
            if (designNames[i] != null && !"".equals(designNames[i])) {
                Bundle bundle = new Bundle();
                bundle.putString("feature_used_success_design_ev_name", designNames[i]);
                analytics.logEvent("success_design_ev", bundle);
            }
        }
    }

    public void logButtonClick(String buttonName) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("click_button_ev_name", buttonName);
        analytics.logEvent("click_button_ev", bundle);

        //log click_button_after_*_ev - for click after you get a result
        if (!barcodeScannedValue.isEmpty()) {
            bundle = new Bundle();
            bundle.putString("click_button_ev_name", buttonName);
            bundle.putString("codes_scanned_ev_type", barcodeScannedValue);
            analytics.logEvent("click_button_after_barcode_scanned_ev", bundle);

            barcodeScannedValue = "";
        }

        // A scan with format 11 fills both the barcode and the QR value, so one click after it
        // logs both follow-up events.
        if (!qrScannedValue.isEmpty()) {
            bundle = new Bundle();
            bundle.putString("click_button_ev_name", buttonName);
            bundle.putString("codes_scanned_ev_type", qrScannedValue);
            analytics.logEvent("click_button_after_qr_scanned_ev", bundle);

            qrScannedValue = "";
        }

        if (!barcodeCreatedValue.isEmpty()) {
            bundle = new Bundle();
            bundle.putString("click_button_ev_name", buttonName);
            bundle.putString("codes_created_ev_type", barcodeCreatedValue);
            analytics.logEvent("click_button_after_barcode_created_ev", bundle);

            barcodeCreatedValue = "";
        }

        if (!qrCreatedValue.isEmpty()) {
            bundle = new Bundle();
            bundle.putString("click_button_ev_name", buttonName);
            bundle.putString("codes_created_ev_type", qrCreatedValue);
            analytics.logEvent("click_button_after_qr_created_ev", bundle);

            qrCreatedValue = "";
        }
    }

    public void logAffiliateClick(String affName, int tries) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Joins the name and the count, e.g. affName "x" with tries 2 is logged as "x_2".
        String nameNTime = affName + "_" + tries;
        bundle.putString("click_button_ev_name", nameNTime);
        analytics.logEvent("click_button_affiliate_ev", bundle);
        // Tries 1 to 3 also log an ordinal event carrying the bare name, reusing the same bundle
        // with the key overwritten. Any other count logs only the combined event above.
        switch (tries) {
            case 1:
                bundle.putString("click_button_ev_name", affName);
                analytics.logEvent("click_button_affiliate_1st_time_ev", bundle);
                break;

            case 2:
                bundle.putString("click_button_ev_name", affName);
                analytics.logEvent("click_button_affiliate_2nd_time_ev", bundle);
                break;

            case 3:
                bundle.putString("click_button_ev_name", affName);
                analytics.logEvent("click_button_affiliate_3rd_time_ev", bundle);
                break;
        }
    }

    public void logCodeCreated(BarcodeEntity barcodeEntity) {
        if (analytics == null || barcodeEntity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // The label is computed twice: once for this event and once for the pending value that
        // logButtonClick reads.
        bundle.putString("codes_created_ev_type", BarcodeUtils.getFormatLabelOf(context, barcodeEntity));
        analytics.logEvent("codes_created_ev", bundle);
        barcodeCreatedValue = (BarcodeUtils.getFormatLabelOf(context, barcodeEntity));
        // Format 11 also stores the label as the pending QR value. Other formats leave any earlier
        // QR value in place until the next click clears it.
        if (barcodeEntity.barcodeFormat == 11) {
            qrCreatedValue = barcodeCreatedValue;
        }
    }

    public void logCodeScanned(BarcodeEntity barcodeEntity) {
        if (analytics == null || barcodeEntity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("codes_scanned_ev_type", BarcodeUtils.getFormatLabelOf(context, barcodeEntity));
        analytics.logEvent("codes_scanned_ev", bundle);
        barcodeScannedValue = (BarcodeUtils.getFormatLabelOf(context, barcodeEntity));
        // Same pairing as in logCodeCreated: only format 11 also fills the pending QR scan value.
        if (barcodeEntity.barcodeFormat == 11) {
            qrScannedValue = barcodeScannedValue;
        }
    }

    public void init(Context context) {
        if (this.context != null) {
            return;
        }

        this.context = context;

        // Initializes FirebaseApp before the analytics and remote-config instances are requested
        // from it.
        FirebaseApp.initializeApp(context);
        analytics = FirebaseAnalytics.getInstance(context);
        remoteConfig = FirebaseRemoteConfig.getInstance();


        // Remote values are fetched from the server at most once per 3600 seconds; within that
        // window fetchAndActivate uses the cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);
        // getLong, getBoolean and getString return these bundled XML defaults for keys the server
        // does not supply.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchRemoteConfig();
    }

    /**
     * Does nothing before init, because remoteConfig is still null. Otherwise it starts an
     * asynchronous fetch whose result arrives in onFetchComplete.
     */
    public void fetchRemoteConfig() {
        if (remoteConfig == null) return;

        remoteConfig.fetchAndActivate().addOnCompleteListener(this::onFetchComplete);
    }

    /**
     * On success, copies each remote value into its GenericPrefs key, and the theme value is
     * narrowed from long to int. On failure, the prefs keep whatever earlier fetches stored.
     */
    private void onFetchComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            GenericPrefs.putLongPref("DELAY_INTER_ADS", remoteConfig.getLong("delay_inter_ads"));
            GenericPrefs.putIntPref("PREF_THEME_DEFAULT", (int) remoteConfig.getLong("dark_mode_default"));
            GenericPrefs.putBooleanPref("PREF_COLORFUL_NAV_BAR_DEFAULT", remoteConfig.getBoolean("default_color_bar"));
            GenericPrefs.putBooleanPref("ENABLE_NEW_OPEN_ADS", remoteConfig.getBoolean("enable_new_open_ads"));
            GenericPrefs.putBooleanPref("ENABLE_NEW_INTER_ADS_BACK", remoteConfig.getBoolean("enable_new_inter_ads_back"));
            GenericPrefs.putBooleanPref("ENABLE_NEW_NATIVE_RESULT_ADS", remoteConfig.getBoolean("enable_new_native_result_ads"));
            GenericPrefs.putBooleanPref("ENABLE_AD_OPEN_ADS", remoteConfig.getBoolean("enable_ad_open_ads"));
            GenericPrefs.putBooleanPref("KEY_IS_NAV_BAR_TOP", remoteConfig.getBoolean("is_nav_bar_top"));
            GenericPrefs.putBooleanPref("ENABLE_BANNER_ADS", remoteConfig.getBoolean("enable_banner_ads"));
            GenericPrefs.putBooleanPref("ENABLE_EXIT_APP_ADS", remoteConfig.getBoolean("enable_exit_app_ads"));
            GenericPrefs.putBooleanPref("ENABLE_INTER_INSIDE_ADS", remoteConfig.getBoolean("enable_inter_inside_ads"));
            GenericPrefs.putBooleanPref("NATIVE_AD_CTA_BUTTON_POS_IS_BOTTOM", remoteConfig.getBoolean("native_ad_button_pos_is_bottom"));
            GenericPrefs.putBooleanPref("IS_SHOW_THUMB_UP", remoteConfig.getBoolean("rate_me_is_show_thumb_up"));
            GenericPrefs.putLongPref("RATE_ME_4STAR_PLUS", remoteConfig.getLong("rate_me_4star_plus"));
            GenericPrefs.putLongPref("RATE_ME_BELOW_3STAR_PLUS", remoteConfig.getLong("rate_me_below_3star_plus"));
            GenericPrefs.putLongPref("RATE_ME_DIALOG_TYPE", remoteConfig.getLong("rate_me_dialog_type"));
            GenericPrefs.putLongPref("NATIVE_AD_AB_TEST", remoteConfig.getLong("native_ad_ab_test"));
            GenericPrefs.putStringPref("INTER_AD_ID_ACTION_2", remoteConfig.getString("INTER_AD_ID_ACTION_2"));
            GenericPrefs.putStringPref("INTER_AD_ID_ACTION_4", remoteConfig.getString("INTER_AD_ID_ACTION_4"));
            GenericPrefs.putBooleanPref("IS_THREE_FLOOR_AD", remoteConfig.getBoolean("IS_THREE_FLOOR_AD"));

            // Records that at least one fetch has succeeded; unlike fetchComplete, it is not set
            // when a fetch fails.
            GenericPrefs.putBooleanPref("FETCHED_RC_ONCE", true);
        } else {
            Logger.error("Firebase fetchRC Error: " + task);
        }

        // A completion listener receives finished tasks, so this sets the flag after a failed
        // fetch as well as after a successful one.
        if (task.isComplete())
            fetchComplete = true;
    }

    /**
     * Static and not reset in this class, so it reports whether any fetch started here has
     * finished.
     */
    public static boolean fetchComplete = false;

    public void logScreenView(String screenClassName, String additionalData) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClassName);
        // Null or empty extra data is left out of the bundle rather than sent as an empty
        // parameter.
        if (additionalData != null && !"".equals(additionalData))
            bundle.putString("additional_data", additionalData);

        analytics.logEvent("screen_view", bundle);
    }

    public void logShowRate(int where, int action, float score) {
        if (analytics == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("show_rate_ev_where", where);
        bundle.putInt("show_rate_ev_action", action);
        bundle.putFloat("show_rate_ev_score", score);

        analytics.logEvent("show_rate_ev", bundle);
    }

    public void logEvent(String name) {
        if (analytics == null) {
            return;
        }
        // Logs the bare name with no parameters.
        analytics.logEvent(name, null);
    }

    public void logRateButtonClicked(int where, long action) {
        if (analytics == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // Packs both numbers into one string, e.g. where 2 and action 5 give
        // "RateButtonClicked_from_2_5".
        String name = "RateButtonClicked_from_" + where + "_" + action;
        bundle.putString("click_button_ev_name", name);
        analytics.logEvent("rate_button_clicked", bundle);
    }

    public void logPaidAdImpression(Bundle extras) {
        // Unlike the other log methods, this one does not skip when analytics is unset. It obtains
        // an instance from context instead, and skips only when context is unset too.
        if (analytics == null) {
            if (context == null) return;
            analytics = FirebaseAnalytics.getInstance(context);
        }

        analytics.logEvent("paid_ad_impression", extras);
    }

}
