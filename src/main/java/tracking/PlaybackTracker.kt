/*
 * Turns playback callbacks into analytics events for streams and podcast episodes, and skips any
 * item marked as an ad. When play starts, the stopwatch starts, and then either a stream play is
 * reported and a minute heartbeat begins, or an episode start is reported. The variant that takes
 * a playback state runs a one-second timer instead. It estimates the position, reports quartiles
 * through EpisodeProgressStore and marks the episode heard past 90%. Buffering and pause only
 * cancel the timers. Paused and stopped read the stopwatch, reset it and report a stop with that
 * duration.
 */
package tracking

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import analytics.AnalyticsEvents2
import analytics.PodcastEvent

import app.media.browse.GsonHolder

import com.obvetix.radiolikemee.music.EpisodeProgressStore
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType
import com.obvetix.regiocastapi.model.Taxonomy
import com.example.android.uamp.media.library.SingleShotMetadataUpdater

import timing.PlaybackStopwatch

class PlaybackTracker : SingleShotMetadataUpdater() {

    /**
     * Podcast progress timer. It is replaced on each podcast start and cancelled on buffering,
     * pause and podcast stop.
     */
    private var progressTimer: CountDownTimer? = null
    /**
     * Stream heartbeat timer. It is cancelled before being replaced, so at most one heartbeat
     * started here keeps running.
     */
    private var streamTimer: CountDownTimer? = null

    /**
     * Started on each play start and stopped, read and reset in reportStopped. Its elapsed value
     * becomes the duration in the stop events.
     */
    private val tracker: PlaybackStopwatch = PlaybackStopwatch()
    /**
     * Title saved at podcast start. reportPodcastStop sends this value, not its own title
     * argument.
     */
    private var episodeName: String? = null

    override fun onPlayStarted(context: Context, metadata: MediaMetadataCompat) {
        // String.toBoolean is true only for "true", ignoring case, so any other value lets the
        // item be tracked.
        if (metadata.getString("metadata_key_is_ad_media")?.toBoolean() == true) {
            return
        }
        // A missing media type ends the call. A name that is not a MediaType constant makes
        // valueOf throw.
        val mediaType =
            metadata.getString("metadata_key_media_type")?.let { MediaType.valueOf(it) } ?: return
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val episodeNumber = metadata.getString("metadata_key_episode_number")
        val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        val taxonomyM = metadata.getString("metadata_key_element_taxonomy")
        // Gson returns null for a null JSON string, so the event may carry a null taxonomy.
        val taxonomy = GsonHolder.gson.fromJson(taxonomyM, Taxonomy::class.java)
        val seriesName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
        val seriesId = metadata.getString("metadata_key_secondary_id")
        val name = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)

        // Runs for every non-ad typed item, even one that fits neither branch below.
        tracker.start()

        // The stream check comes first, so an item that passes both checks is only ever counted as
        // a stream.
        if (isStreamTrackable(mediaType, name)) {
            AnalyticsEvents2.trackStreamPlay(
                context,
                mediaId,
                name,
                metadata.getString("metadata_key_station_id")
            )

            // Cancelling first keeps an earlier heartbeat from ticking on after its reference is
            // overwritten.
            streamTimer?.cancel()
            streamTimer = HeartbeatTimer(
                context,
                mediaId,
                metadata.getString("metadata_key_station_id"),
                name
            )
            streamTimer?.start()
        } else if (isPodcastTrackable(mediaType, episodeNumber, title, seriesName)) {
            episodeName = title
            AnalyticsEvents2.trackEpisodeStarted(
                context, PodcastEvent(
                    episodeId = mediaId,
                    episodeNumber = episodeNumber.toString(),
                    episodeTitle = title,
                    seriesName = seriesName,
                    seriesId = seriesId,
                    taxonomy = taxonomy,
                )
            )
        }
    }

    /**
     * Requires a podcast type, a non-blank episode number and non-null title and series. An empty
     * title still passes.
     */
    private fun isPodcastTrackable(
        mediaType: MediaType,
        episodeNumber: String?,
        episodeName: String?,
        seriesName: String?
    ): Boolean {
        return (mediaType == MediaType.PODCAST || mediaType == MediaType.FAVOURITE_PODCAST) &&
                episodeNumber != null &&
                episodeNumber.isNotBlank() &&
                episodeName != null &&
                seriesName != null
    }

    /**
     * Requires a stream type and a non-empty title. A title of spaces passes, because only
     * emptiness is checked.
     */
    private fun isStreamTrackable(
        mediaType: MediaType,
        episodeName: String?
    ): Boolean {
        return (episodeName != null && episodeName.isNotEmpty() &&
                (mediaType == MediaType.STREAM || mediaType == MediaType.FAVOURITE_STREAM))
    }

    /**
     * Starts the podcast progress timer from the playback state's position snapshot. It also
     * builds the event that the timer sends when the episode counts as heard.
     */
    override fun onPlayStarted(context: Context, metadata: MediaMetadataCompat, state: PlaybackStateCompat) {
        if (metadata.getString("metadata_key_is_ad_media")?.toBoolean() == true) {
            return
        }
        val mediaId =
            metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val id = metadata.getString("metadata_key_secondary_id")
        val taxonomyM = metadata.getString("metadata_key_element_taxonomy")
        var taxonomy = GsonHolder.gson.fromJson(taxonomyM, Taxonomy::class.java)

        val mediaType =
            metadata.getString("metadata_key_media_type")?.let { MediaType.valueOf(it) } ?: return
        val episodeNumber: String? = metadata.getString("metadata_key_episode_number")
        val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        val seriesName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)

        // Built before the check and captured by the timer below. Unlike the quartile events, it
        // carries the taxonomy.
        val podcastEvent = PodcastEvent(mediaId, episodeNumber.toString(), title, seriesName, id, taxonomy)

        if (isPodcastTrackable(mediaType, episodeNumber, title, seriesName)) {
            val progressStore = EpisodeProgressStore(context)
            val totalDuration = metadata.getLong("metadata_key_duration") * 1000
            val divisions = arrayListOf<Long>()
            // Quartile marks in milliseconds (the stored duration is in seconds); a duration of 4000 ms gives 1000, 2000 and 3000. A
            // missing duration yields zeros, so every mark is reached on the first tick.
            val d = (totalDuration / 4)
            divisions.add(d)
            divisions.add(2 * d)
            divisions.add(3 * d)

            // Stops the previous episode's timer, so only one timer updates the progress store.
            progressTimer?.cancel()
            // The position and its update time are taken once. Every tick estimates the position
            // as pos plus the wall time since lastTime. For example, pos 30000, lastTime 100000
            // and now 105000 give 35000 ms.
            val lastTime = state.lastPositionUpdateTime
            val pos = state.position

            progressTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
                // Belongs to this timer instance. It stops the finished event being sent more than
                // once per pass over 90%.
                private var calledHeard = false
                override fun onFinish() {
                }

                override fun onTick(millisUntilFinished: Long) {
                    val now = SystemClock.elapsedRealtime()
                    val elapsedTime = now - lastTime
                    val survivedTime: Long = pos + elapsedTime

                    reportQuartileProgress(context, metadata, progressStore, survivedTime, divisions)

                    // The stored duration is in seconds, so it is scaled to ms. For example, 54000
                    // ms of a 60 s episode gives 90.
                    val percent =
                        (survivedTime * 100 / (metadata.getLong("metadata_key_duration") * 1000)).toInt()
                    // Past 90% the episode counts as heard, once per playback below that mark
                    if (percent >= 90) {
                        // heardEnabled is set for this media id whenever a tick falls below 90%.
                        // So heard is only recorded after this timer has seen progress below 90%
                        // for the episode at least once.
                        val heardEnabled =
                            progressStore.getHeardEnabled(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) ?: false
                        val heard =
                            progressStore.getHeard(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) ?: false
                        if (!calledHeard && heardEnabled && !heard) {
                            progressStore.setHeard(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), true)
                            AnalyticsEvents2.trackPodcastFinished(context, podcastEvent)
                            calledHeard = true
                        }
                    } else {
                        // Below 90% the heard report is armed again for this timer.
                        progressStore.setHeardEnabled(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), true)
                        calledHeard = false
                    }
                }
            }
            progressTimer?.start()
        }
    }

    /**
     * Cancels the timers without reporting anything. The stopwatch keeps running.
     */
    override fun onPlaybackBuffering(context: Context, metadata: MediaMetadataCompat) {
        progressTimer?.cancel()
        streamTimer?.cancel()
    }

    /**
     * Same as buffering, after the base class handling.
     */
    override fun onPlaybackPause(context: Context, metadata: MediaMetadataCompat) {
        super.onPlaybackPause(context, metadata)
        progressTimer?.cancel()
        streamTimer?.cancel()
    }

    /**
     * Paused and stopped share one reporting path.
     */
    override fun onPaused(context: Context, metadata: MediaMetadataCompat) {
        reportStopped(context, metadata)
    }

    override fun onStopped(context: Context, metadata: MediaMetadataCompat) {
        reportStopped(context, metadata)
    }

    private fun reportStopped(
        context: Context,
        metadata: MediaMetadataCompat
    ) {
        if (metadata.getString("metadata_key_is_ad_media")?.toBoolean() == true) {
            return
        }
        // A missing type returns before the stopwatch is stopped, so the stopwatch keeps running.
        val mediaType = metadata.getString("metadata_key_media_type") ?: return
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val mediaTypeEnum = MediaType.valueOf(mediaType)
        val episodeNumber = metadata.getString("metadata_key_episode_number")
        val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        val seriesName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)

        val name = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)

        // The duration is read between stop and reset. Resetting it leaves the stopwatch cleared
        // for the next start.
        tracker.stop()
        val duration = tracker.elapsed()
        tracker.reset()
        if (isStreamTrackable(mediaTypeEnum, name)) {
            reportStreamStop(
                context,
                mediaId,
                name,
                metadata.getString("metadata_key_station_id"),
                duration
            )
        } else if (isPodcastTrackable(mediaTypeEnum, episodeNumber, title, seriesName)) {
            reportPodcastStop(title, seriesName, duration, context, episodeNumber)
        }
    }

    private fun reportPodcastStop(
        episodeName: String?,
        seriesName: String?,
        duration: Long,
        context: Context,
        episodeNumber: String?
    ) {
        // A zero duration sends nothing and leaves the progress timer running.
        if (duration == 0L) {
            return
        }
        AnalyticsEvents2.trackPodcastStop(context, this.episodeName, seriesName, episodeNumber, duration)
        progressTimer?.cancel()
        tracker.reset()
    }

    private fun reportStreamStop(
        context: Context,
        mediaId: String,
        name: String?,
        stationId: String?,
        duration: Long
    ) {
        // Cancelled before the zero check, so the heartbeat stops even when no stop event is sent.
        streamTimer?.cancel()
        if (duration == 0L) {
            return
        }
        AnalyticsEvents2.trackStreamStop(context, name, mediaId, stationId, duration)
        // Rounds the duration down to a multiple of 60. For example, 150 gives 120, and 59 gives
        // 0, so no listen-time event is sent.
        val per_min = 60L
        val trackedMinutes = (duration / per_min) * per_min
        if (trackedMinutes == 0L) {
            tracker.reset()
            return
        }
        AnalyticsEvents2.trackListenTime(context, name, trackedMinutes)
        tracker.reset()
    }

    /**
     * Finds the highest mark the position has reached and compares it with the stored quartile. It
     * advances the stored value one step per call and sends that step's event, so several marks
     * passed at once are reported over later ticks. For example, stored FIRST and a position at or
     * past divisions[1] gives SECOND.
     */
    fun reportQuartileProgress(
        context: Context,
        metadata: MediaMetadataCompat,
        progressStore: EpisodeProgressStore,
        survivedTime: Long,
        divisions: MutableList<Long>
    ) {
        val mediaId =
            metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val episodeNumber: String? = metadata.getString("metadata_key_episode_number")
        val mediaTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        val seriesTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
        val seriesId = metadata.getString("metadata_key_secondary_id")

        val podcastEvent = PodcastEvent(mediaId, episodeNumber.toString(), mediaTitle, seriesTitle, seriesId)

        val stored: EpisodeProgressStore.Quartile? = progressStore.getQuartile(mediaId)
        var current: EpisodeProgressStore.Quartile? = null
        // The marks rise in order, so each later match overwrites the earlier one.
        if (survivedTime >= divisions[0]) {
            current = EpisodeProgressStore.Quartile.FIRST_QUARTILE
        }
        if (survivedTime >= divisions[1]) {
            current = EpisodeProgressStore.Quartile.SECOND_QUARTILE
        }
        if (survivedTime >= divisions[2]) {
            current = EpisodeProgressStore.Quartile.THIRD_QUARTILE
        }
        // Fourth is reached within the last second of the duration, compared in whole seconds. For
        // a 60 s episode, 59000 ms gives 59 >= 59. It needs stored THIRD and does not return, so
        // the checks below still run.
        if (survivedTime / 1000 >= metadata.getLong("metadata_key_duration") - 1 &&
            stored == EpisodeProgressStore.Quartile.THIRD_QUARTILE
        ) {
            progressStore.setQuartile(mediaId, EpisodeProgressStore.Quartile.FOURTH_QUARTILE)
            AnalyticsEvents2.trackPodcastFourthQuartile(context, podcastEvent)
        }
        // Each step needs the previous stored value, and the early returns keep it to one event
        // per call.
        if (stored == null && current == EpisodeProgressStore.Quartile.FIRST_QUARTILE) {
            progressStore.setQuartile(mediaId, EpisodeProgressStore.Quartile.FIRST_QUARTILE)
            AnalyticsEvents2.trackPodcastFirstQuartile(context, podcastEvent)
            return
        }
        if (stored == EpisodeProgressStore.Quartile.FIRST_QUARTILE && current == EpisodeProgressStore.Quartile.SECOND_QUARTILE) {
            progressStore.setQuartile(mediaId, EpisodeProgressStore.Quartile.SECOND_QUARTILE)
            AnalyticsEvents2.trackPodcastSecondQuartile(context, podcastEvent)
            return
        }
        if (stored == EpisodeProgressStore.Quartile.SECOND_QUARTILE && current == EpisodeProgressStore.Quartile.THIRD_QUARTILE) {
            progressStore.setQuartile(mediaId, EpisodeProgressStore.Quartile.THIRD_QUARTILE)
            AnalyticsEvents2.trackPodcastThirdQuartile(context, podcastEvent)
        }
    }

    companion object
}
