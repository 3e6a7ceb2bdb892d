/*
 * Logs how long the host activity's screen has been up: track subtracts the creation time from the
 * current clock and sends one line, tagged ScreenTracker, to the tracking logger.
 */
package tracking

import android.app.Activity
import app.logging.TrackingLogger

/**
 * Screen tracking for the main fragments: reports the host activity and how long the screen was
 * shown, from its creation time (milliseconds since the epoch, as a string).
 */
class ScreenTracker private constructor(private val activity: Activity?) {

    fun track(creationTime: String?) {
        val context = activity ?: return
        // A null or non-numeric creation time, like a null activity, logs nothing.
        val created = creationTime?.toLongOrNull() ?: return
        TrackingLogger.log(context, TAG, context.javaClass.simpleName + " shown " + (System.currentTimeMillis() - created) + " ms")
    }

    companion object {
        private const val TAG = "ScreenTracker"

        @JvmStatic
        fun getInstance(activity: Activity?): ScreenTracker = ScreenTracker(activity)
    }
}
