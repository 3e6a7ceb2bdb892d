/*
 * Counts activities that have been created but not yet destroyed, so app open is reported when the
 * count rises from zero to one and app close when it falls back to zero. Resume and pause are
 * passed on to Adjust only while AnalyticsEvents2 reports Adjust as enabled. The count only
 * balances if these callbacks are registered before the first activity is created.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust

class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    // Number of created, not yet destroyed activities; used to detect first open and last close
    private var activeCount = 0

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        activeCount++
        if (activeCount == 1) {
            AnalyticsEvents2.trackAppOpen(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activeCount--
        if (activeCount == 0) {
            AnalyticsEvents2.trackAppClose(activity)
        }
    }

    /**
     * The enabled check runs again on every resume and pause rather than once, so a setting
     * changed at runtime applies from the next transition.
     */
    override fun onActivityResumed(activity: Activity) {
        if (AnalyticsEvents2.isAdjustEnabled(activity)) {
            Adjust.onResume()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (AnalyticsEvents2.isAdjustEnabled(activity)) {
            Adjust.onPause()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
}
