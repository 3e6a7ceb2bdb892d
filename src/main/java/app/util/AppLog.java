/*
 * Every method forwards to one android.util.Log call. log, logWithTag, debug and d write at debug
 * level, info at info level, and error, e and logError at error level. logError also hands the
 * throwable to Log.e, which appends its stack trace; apart from String.valueOf, the message text
 * is never changed.
 */
package app.util;

import android.util.Log;

/**
 * The app's log: a thin wrapper around android.util.Log. Calls without a tag log under TAG; a null
 * message is logged as "null".
 */
public final class AppLog {

    private static final String TAG = "AppLog";

    /**
     * The private constructor keeps the class static-only.
     */
    private AppLog() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
