/*
 * Finished runs are kept in accumulatedMs and the start of the current run in startedAt, where
 * null means stopped. SystemClock.elapsedRealtime is unaffected by wall-clock changes.
 */
package timing

import android.os.SystemClock

/** Measures playing time in whole seconds, across pauses, until it is reset. */
class PlaybackStopwatch {

    private var accumulatedMs = 0L
    private var startedAt: Long? = null

    fun start() {
        // Starting while already running keeps the first start.
        if (startedAt == null) {
            startedAt = SystemClock.elapsedRealtime()
        }
    }

    fun stop() {
        startedAt?.let { accumulatedMs += SystemClock.elapsedRealtime() - it }
        startedAt = null
    }

    /** Seconds measured so far, including a run still going. */
    fun elapsed(): Long =
        (accumulatedMs + (startedAt?.let { SystemClock.elapsedRealtime() - it } ?: 0L)) / 1000

    fun reset() {
        accumulatedMs = 0L
        startedAt = null
    }
}
