/*
 * Static helpers that write tracking and alarm events to Logcat at debug level, using the tracker
 * or tag as the log tag. Events that come with a Bundle are flattened by format into a
 * brace-wrapped key=value list after the event name. The five-argument logTracking only glues the
 * suffix onto the event name before delegating.
 */
package app.logging;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The local log of what is sent to the tracking services (Adjust, Firebase, Krux, VAST beacons)
 * and of alarm events, in the system log under the service's name.
 */
public final class TrackingLogger {

    private TrackingLogger() {
    }

    public static void log(Context context, String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void logAlarm(Context context, String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logParameters(Context context, String tracker, String parameters) {
        Log.d(tracker, String.valueOf(parameters));
    }

    public static void logTracking(Context context, String tracker, Bundle params, String event) {
        Log.d(tracker, event + " " + format(params));
    }

    /**
     * The event is logged under its name followed by the suffix, e.g. "home_PAGE_ATTRIBUTES".
     */
    public static void logTracking(Context context, String tracker, Bundle params, String suffix, String event) {
        logTracking(context, tracker, params, event + suffix);
    }

    private static String format(Bundle params) {
        if (params == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : params.keySet()) {
            // A length above 1 means an entry already follows the opening brace, so commas go only
            // between entries. Example: keys a=1 and b=x give "{a=1, b=x}", in keySet order.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.append('}').toString();
    }
}
