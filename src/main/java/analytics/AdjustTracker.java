package analytics;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import app.logging.TrackingLogger;
import preferences.UserPreferences;

class AdjustTracker {
    /**
     * Track an adjust event, given a string resource id.
     */
    static void trackEventResource(Context context, int eventStringId) {
        // The resource id must point to a string resource that holds the Adjust event token.
        String eventString = context.getString(eventStringId);
        trackEvent(context, eventString);
    }

    /**
     * Track an adjust event, given a plain string event.
     */
    static void trackEvent(Context context, String eventString) {
        // check adjust enabled
        if (!UserPreferences.getInstance(context).isAdjustEnabled())
            return;

        {
            AdjustEvent adjustEvent = createAdjustEvent(eventString);
            Adjust.trackEvent(adjustEvent);

            /* log the tracked event */
            TrackingLogger.logParameters(context, "Adjust", eventString);
        }
    }

    /**
     * Create an adjust event, given an event string.
     */
    private static AdjustEvent createAdjustEvent(String eventToken) {
        // The string is passed as the event token, so it must be a token, not a display name.
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        return adjustEvent;
    }
}
