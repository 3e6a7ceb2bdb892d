/*
 * Fires VAST tracking URLs as an ad plays. Impression and start URLs go out at once. A one-second
 * timer then counts playback time and sends first-quartile, midpoint, third-quartile and complete
 * URLs as the count passes each fraction of the duration. Events are sorted into per-type lists
 * once, and the timer task reads them together with local progress flags that only it changes. The
 * timer lives in a field so that each new start first purges and cancels the previous one.
 */
package ads.vast

import android.content.Context
import app.api.ApiClient2
import app.logging.TrackingLogger
import app.timer.TimerFactory.createTimer
import com.obvetix.radiolikemee.ads.BannerInfo
import com.obvetix.regiocastapi.model.ads.VastAd
import java.util.Timer
import java.util.TimerTask

class VastTracker {

    /**
     * Starts VAST tracking for all applicable tracking events.
     *
     * @param context Android context for logging and sending the tracking requests.
     * @param trackingEvents list of tracking events from the vast ad
     * @param impressions list of impression urls
     * @param duration total duration of the ad in seconds
     * */
    fun startTracking(
        context: Context,
        trackingEvents: List<VastAd.TrackingEvent>?,
        impressions: List<VastAd.Impression>?,
        duration: Long?
    ) {
        // A null duration returns before anything is sent, and before any earlier timer is
        // cancelled.
        if (duration == null) {
            return
        }
        // Converts seconds to milliseconds, so 30 becomes 30000.
        val totalTime = duration.times(1000)

        cancelTimer()

        // The quartile marks use integer division: 30000 gives 7500, 15000 and 22500.
        val firstQuartileMillis: Long = (totalTime / 4)
        val midPoint = firstQuartileMillis * 2
        val thirdQuartile = firstQuartileMillis * 3
        var isFirstQuartile = false
        var isMidpoint = false
        var isThirdQuartile = false

        // Starts one interval below zero because the task runs at once (delay 0) and adds 1000
        // first, so the first tick sees 0.
        var playedTime: Long = -1000

        val startList = mutableListOf<VastAd.TrackingEvent>()
        val firstQuartileList = mutableListOf<VastAd.TrackingEvent>()
        val midPointList = mutableListOf<VastAd.TrackingEvent>()
        val thirdQuartileList = mutableListOf<VastAd.TrackingEvent>()
        val completeList = mutableListOf<VastAd.TrackingEvent>()

        // Events with any other name are ignored, and so is the whole list when it is null.
        trackingEvents?.forEach {
            when (it.event) {
                "start" -> {
                    startList.add(it)
                }

                "firstQuartile" -> {
                    firstQuartileList.add(it)
                }

                "midpoint" -> {
                    midPointList.add(it)
                }

                "thirdQuartile" -> {
                    thirdQuartileList.add(it)
                }

                "complete" -> {
                    completeList.add(it)
                }

            }
        }

        trackStart(context, startList, impressions)

        val interval: Long = 1000

        timer = createTimer(null, false)

        // Runs every 1000 ms. For a 30 s ad, the first quartile fires on the tick at 8000, the
        // midpoint at 15000, the third quartile at 23000 and complete at 30000.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                playedTime += 1000
                if (playedTime >= totalTime) {
                    //on complete
                    trackComplete(context, completeList)
                    // Cancels only this task, which stops further ticks; the Timer object stays in
                    // the field until the next cancelTimer.
                    this.cancel()
                }

                // The else-if chain sends at most one quartile per tick, so later marks passed on
                // the same tick wait for following ticks; the flags stop any mark from repeating.
                if (playedTime >= firstQuartileMillis && !isFirstQuartile) {
                    trackFirstQuartile(context, firstQuartileList)
                    isFirstQuartile = true
                } else if (playedTime >= midPoint && !isMidpoint) {
                    trackMidpoint(context, midPointList)
                    isMidpoint = true
                } else if (playedTime >= thirdQuartile && !isThirdQuartile) {
                    trackThirdQuartile(context, thirdQuartileList)
                    isThirdQuartile = true
                }

            }
        }, 0, interval)
    }

    private fun cancelTimer() {
        timer?.purge()
        timer?.cancel()
    }

    /**
     * Impression URLs are sent before the start events, and both are logged as AdStart.
     */
    private fun trackStart(context: Context, trackingEvents: List<VastAd.TrackingEvent>?, impressions: List<VastAd.Impression>?) {
        sendTrackingUrls(context, impressions, "AdStart")
        sendTrackingUrls(context, trackingEvents, "AdStart")
    }

    private fun trackFirstQuartile(context: Context, trackingEvents: List<VastAd.TrackingEvent>?) {
        sendTrackingUrls(context, trackingEvents, "AdFirstQuartile")
    }

    private fun trackMidpoint(context: Context, trackingEvents: List<VastAd.TrackingEvent>?) {
        sendTrackingUrls(context, trackingEvents, "AdMidpoint")
    }

    private fun trackThirdQuartile(context: Context, trackingEvents: List<VastAd.TrackingEvent>?) {
        sendTrackingUrls(context, trackingEvents, "AdThirdQuartile")
    }

    private fun trackComplete(context: Context, trackingEvents: List<VastAd.TrackingEvent>?) {
        sendTrackingUrls(context, trackingEvents, "AdComplete")
    }

    /**
     * Accepts event or impression items and reads the URL from value. Other types and null URLs
     * are skipped, and a null list sends nothing.
     */
    private fun <T> sendTrackingUrls(context: Context, trackingEvents: List<T>?, eventName: String) {
        trackingEvents?.forEach {
            val url: String? = when (it) {
                is VastAd.TrackingEvent -> { it.value }
                is VastAd.Impression -> { it.value }
                else -> null
            }
            if (url != null) {
                TrackingLogger.log(context, "VastTracking", "$eventName - > url:$url")
                ApiClient2.getInstance(context).trackUrl(url)
            }
        }
    }

    companion object {
        @JvmStatic
        fun trackCompanionBanner(context: Context, bannerInfo: BannerInfo) {
            bannerInfo.targetEndpoints?.forEach {
                TrackingLogger.log(context, "VastTracking", "AdCompanionBanner - >url:$it")
                ApiClient2.getInstance(context).trackUrl(it)
            }
        }
    }

    /**
     * Shared across calls so that a later startTracking can stop the earlier schedule.
     */
    private var timer: Timer? = null

}
