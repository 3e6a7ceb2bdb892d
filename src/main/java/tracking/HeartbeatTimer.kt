/*
 * Sends a heartbeat analytics event once a minute while a stream plays, passing a count of ticks
 * that starts at 0 on the first report.
 */
package tracking

import android.content.Context
import android.os.CountDownTimer

import analytics.AnalyticsEvents2

/** Reports a heartbeat for a playing stream once per minute. */
class HeartbeatTimer(
    private val context: Context,
    private val mediaId: String,
    private val stationId: String?,
    private val title: String
) : CountDownTimer(Long.MAX_VALUE, 1000 * 60 ) {

    /**
     * Counts ticks since this timer was created, so each new timer starts its count at 0 again.
     */
    private var tickCount = 0

    override fun onFinish() {
    }

    override fun onTick(millisUntilFinished: Long) {
        AnalyticsEvents2.trackPodcastProgress(context, mediaId, title, stationId, tickCount)
        tickCount += 1
    }
}
