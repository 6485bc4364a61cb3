package app.barcode.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times as the app writes them into codes, file names and screens.
 */
public class DateUtils {

    public static String formatDate(long millis, String timeZoneId, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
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
}
