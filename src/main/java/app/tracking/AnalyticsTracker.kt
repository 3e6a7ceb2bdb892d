/*
 * Passes events straight to FirebaseAnalytics. ensureInitialized calls FirebaseApp.getInstance
 * only for its effect: it throws when no default app exists, so calling it at startup shows a
 * missing setup early.
 */
package app.tracking

import android.content.Context
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/** Sends events to Firebase Analytics. */
object AnalyticsTracker {

    /** Fails early when the app has not set up Firebase, which every event needs. */
    fun ensureInitialized() {
        FirebaseApp.getInstance()
    }

    fun trackEvent(context: Context, event: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(context).logEvent(event, params)
    }
}
