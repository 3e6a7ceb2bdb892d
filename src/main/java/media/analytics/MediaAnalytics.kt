/*
 * Builds analytics events for streams, podcasts, alarms, web views and account actions, and sends
 * all of them through one gate. Callers reach the object through sharedInstance, which creates it
 * on first use and repeats the tracker's initialization check on every access. Each public method
 * packs a Bundle of string parameters and hands it to logEvent. Most methods share the event name
 * "media_event" and tell the kinds apart with "media_type" and "media_event" keys. logEvent drops
 * everything while the user has analytics turned off, and otherwise forwards the event to
 * AnalyticsTracker and TrackingLogger.
 */
package media.analytics

import android.content.Context
import android.os.Bundle
import app.logging.TrackingLogger
import preferences.UserPreferences
import app.tracking.AnalyticsTracker

/**
 * The constructor is private, so instances come only from sharedInstance.
 */
class MediaAnalytics private constructor() {

    /**
     * AnalyticsTracker is used as a value here, so this field refers to one shared object rather
     * than a tracker per instance.
     */
    private val analytics = AnalyticsTracker

    companion object {
        /**
         * Filled on the first read of sharedInstance and kept for later reads.
         */
        private var instance: MediaAnalytics? = null

        @JvmStatic
        val sharedInstance : MediaAnalytics
            get() {
                if (instance == null) {
                    instance = MediaAnalytics()
                }
                // ensureInitialized runs on every access, not only on creation, so any caller
                // going through sharedInstance has passed that call before logging.
                instance!!.analytics.ensureInitialized()
                return instance!!
            }
    }

    /**
     * Reads the user's analytics preference on each call, so turning analytics off or on applies
     * to the next event without recreating this object.
     */
    private fun logEvent(context: Context,
                         event: String,
                         params: Bundle?) {
        if (!UserPreferences.get(context).isAnalyticsEnabled) {
            return
        }
        // Only names of 1 to 40 characters are sent, and other names are dropped without notice;
        // e.g. "media_event" has 11 characters and passes. Every event name used in this class
        // fits that range.
        if (event.length in 1..40) {
            analytics.trackEvent(context, event, params)
            // Runs only after both checks pass, so this log records exactly what was handed to the
            // tracker.
            TrackingLogger.logTracking(context, "Firebase", params, event)
        }
    }

    /**
     * The stream methods differ only in the media_event value (listen, play, stop, unfollow,
     * follow), and listen alone adds a duration.
     */
    fun logStreamListen(context: Context,
                        streamName: String,
                        duration: String) {
        val params = Bundle()
        params.putString("media_type", "stream")
        params.putString("media_event", "listen")
        params.putString("media_serie", streamName)
        // The duration is sent as text with an "s" appended, e.g. "90" becomes "90s"; the value is
        // not checked to be numeric.
        params.putString("duration", "${duration}s")
        logEvent(context, "media_event", params)
    }

    fun logStreamPlay(context: Context,
                      streamName: String) {
        val params = Bundle()
        params.putString("media_type", "stream")
        params.putString("media_event", "play")
        params.putString("media_serie", streamName)
        logEvent(context, "media_event", params)
    }

    fun logStreamStop(context: Context,
                      streamName: String) {
        val params = Bundle()
        params.putString("media_type", "stream")
        params.putString("media_event", "stop")
        params.putString("media_serie", streamName)
        logEvent(context, "media_event", params)
    }

    fun logStreamUnfollow(context: Context,
                          streamName: String) {
        val params = Bundle()
        params.putString("media_type", "stream")
        params.putString("media_event", "unfollow")
        params.putString("media_serie", streamName)
        logEvent(context, "media_event", params)
    }

    /**
     * Alarm events carry daytime_start in place of media_serie.
     */
    fun logAlarmSpecify(context: Context,
                        daytimeStart: String) {
        val params = Bundle()
        params.putString("media_type", "alarm")
        params.putString("media_event", "specify")
        params.putString("daytime_start", daytimeStart)
        logEvent(context, "media_event", params)
    }

    /**
     * On-demand and webview events reuse media_serie for the element name.
     */
    fun logAodPlay(context: Context,
                   elementName: String) {
        val params = Bundle()
        params.putString("media_type", "aod")
        params.putString("media_event", "play")
        params.putString("media_serie", elementName)
        logEvent(context, "media_event", params)
    }

    /**
     * Account events send no parameters, and the null Bundle is passed unchanged to both the
     * tracker and the logger.
     */
    fun logCallRegister(context: Context) {
        logEvent(context, "call_register", null)
    }

    fun logConfirmRegister(context: Context) {
        logEvent(context, "confirm_register", null)
    }

    fun logWebviewView(context: Context,
                       elementName: String) {
        val params = Bundle()
        params.putString("media_type", "webview")
        params.putString("media_event", "view")
        params.putString("media_serie", elementName)
        logEvent(context, "media_event", params)
    }

    /**
     * Login uses its own event name, "login", with the sign-in method as its only parameter.
     */
    fun logLogin(context: Context,
                 method: String) {
        val params = Bundle()
        params.putString("method", method)
        logEvent(context, "login", params)
    }

    fun logNoLogin(context: Context) = logEvent(context, "no_login", null)

    /**
     * Podcast episode events carry both the series and the track. Either may be null, and
     * Bundle.putString then stores the key with a null value rather than leaving it out.
     */
    fun logPodcastDownload(context: Context,
                           serie: String?,
                           track: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "downloaded")
        params.putString("media_serie", serie)
        params.putString("media_track", track)
        logEvent(context, "media_event", params)
    }

    /**
     * Each quartile method sends a matching media_event, e.g. logPodcastQuartile4 sends
     * "listened_4th_quartile"; the four are separate calls with no shared counter.
     */
    fun logPodcastQuartile4(context: Context,
                            serie: String?,
                            track: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "listened_4th_quartile")
        params.putString("media_serie", serie)
        params.putString("media_track", track)
        logEvent(context, "media_event", params)
    }

    /**
     * Sends the same media_event "inform" as logPodcastInform, so only the presence of media_track
     * tells a track event from a series event.
     */
    fun logPodcastTrackInform(context: Context,
                              serie: String?,
                              track: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "inform")
        params.putString("media_serie", serie)
        params.putString("media_track", track)
        logEvent(context, "media_event", params)
    }

    fun logPodcastQuartile1(context: Context,
                            serie: String?,
                            track: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "listened_1st_quartile")
        params.putString("media_serie", serie)
        params.putString("media_track", track)
        logEvent(context, "media_event", params)
    }

    fun logPodcastQuartile2(context: Context,
                            serie: String?,
                            track: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "listened_2nd_quartile")
        params.putString("media_serie", serie)
        params.putString("media_track", track)
        logEvent(context, "media_event", params)
    }

    fun logPodcastQuartile3(context: Context,
                            serie: String?,
                            track: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "listened_3rd_quartile")
        params.putString("media_serie", serie)
        params.putString("media_track", track)
        logEvent(context, "media_event", params)
    }

    /**
     * Records a manual mark, kept apart from the quartile events by its own media_event value.
     */
    fun logPodcastMarkListened(context: Context,
                               serie: String?,
                               track: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "marked_listened")
        params.putString("media_serie", serie)
        params.putString("media_track", track)
        logEvent(context, "media_event", params)
    }

    fun logPodcastTrackPlay(context: Context,
                            serie: String?,
                            track: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "play")
        params.putString("media_serie", serie)
        params.putString("media_track", track)
        logEvent(context, "media_event", params)
    }

    /**
     * Series-level podcast events take only the name, sent as media_serie, which may be null.
     */
    fun logPodcastFollow(context: Context,
                         streamName: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "follow")
        params.putString("media_serie", streamName)
        logEvent(context, "media_event", params)
    }

    fun logPodcastInform(context: Context,
                         streamName: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "inform")
        params.putString("media_serie", streamName)
        logEvent(context, "media_event", params)
    }

    fun logPodcastUnfollow(context: Context,
                           streamName: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "unfollow")
        params.putString("media_serie", streamName)
        logEvent(context, "media_event", params)
    }

    fun logPodcastView(context: Context,
                       streamName: String?) {
        val params = Bundle()
        params.putString("media_type", "podcast")
        params.putString("media_event", "view")
        params.putString("media_serie", streamName)
        logEvent(context, "media_event", params)
    }

    /**
     * Sign-up, like the other account events, sends no parameters.
     */
    fun logSignUp(context: Context) {
        logEvent(context, "sign_up", null)
    }

    /**
     * Unlike the podcast follow event, the stream follow event requires a non-null name.
     */
    fun logStreamFollow(context: Context,
                        streamName: String) {
        val params = Bundle()
        params.putString("media_type", "stream")
        params.putString("media_event", "follow")
        params.putString("media_serie", streamName)
        logEvent(context, "media_event", params)
    }
}
