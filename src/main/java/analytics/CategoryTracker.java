package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.logging.TrackingLogger;
import preferences.UserPreferences;

/** Sends category/action/label events to Firebase Analytics while the user has analytics enabled. */
final class CategoryTracker {

    static final String EVENT_NAME = "category_event";

    private CategoryTracker() {
    }

    static void track(Context context, String category, String action) {
        trackLabeled(context, category, action, null);
    }

    static void trackLabeled(Context context, String category, String action, String label) {
        if (context == null || !UserPreferences.getInstance(context).isAnalyticsEnabled()) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        if (label != null) {
            params.putString("label", label);
        }
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_NAME, params);
        TrackingLogger.logTracking(context, "Firebase", params, EVENT_NAME);
    }
}
