/*
 * Thin static wrapper over android.util.Log that sends every message to the same tag, at info,
 * debug or error level.
 */
package app.barcode.util;

import android.util.Log;

/**
 * The app's log: messages and caught exceptions under one tag.
 */
public class Logger {
    private static final String TAG = "QrScanner";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Exception e) {
        // Passing the exception as the throwable argument writes its stack trace along with its
        // text.
        Log.e(TAG, e.toString(), e);
    }
}
