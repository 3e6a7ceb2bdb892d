/*
 * Static helpers for debug logging under class-name tags.
 */
package util;

import android.util.Log;

/**
 * Log tags named after the class, and debug logging under such a tag.
 */
public final class Logger {

    private Logger() {
    }

    public static String tagFor(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(message));
    }
}
