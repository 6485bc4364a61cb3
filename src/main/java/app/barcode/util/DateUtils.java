/*
 * Formats epoch milliseconds for codes, file names and screens. formatDate applies a given pattern
 * in a given zone, and formatMillis does the same in the device's zone. formatDateTime follows the
 * user's locale and clock setting instead. getDateGroup sorts a time into the history list's day
 * buckets.
 */
package app.barcode.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times as the app writes them into codes, file names and screens.
 */
public class DateUtils {
    public static final String TIME_24_FORMAT = "HH:mm";
    public static final String TIME_12_FORMAT = "hh:mm a";
    public static final String DATE_FORMAT = "dd MMM yyyy";

    public static String formatDate(long millis, String timeZoneId, String pattern) {
        // Locale.US keeps month names and AM/PM in English whatever the device's language. A new
        // formatter is built on each call, so no SimpleDateFormat instance is shared.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // TimeZone.getTimeZone falls back to GMT for an id it does not know.
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date(millis));
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(millis, TimeZone.getDefault().getID(), pattern);
    }

    /**
     * Date and time in the user's locale and 12/24-hour setting.
     */
    public static String formatDateTime(Context context, long millis) {
        return android.text.format.DateUtils.formatDateTime(context, millis,
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR
                        | android.text.format.DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * The group a history list puts a time under: "today", "yesterday" or "others".
     */
    public static String getDateGroup(long millis) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Compared with local midnight today, so future times also count as "today".
        if (millis >= day.getTimeInMillis()) {
            return "today";
        }
        // Stepping back one calendar day handles month ends and short or long DST days. 23:59 the
        // previous evening gives "yesterday", and 23:59 two days back gives "others".
        day.add(Calendar.DAY_OF_MONTH, -1);
        return millis >= day.getTimeInMillis() ? "yesterday" : "others";
    }
}
