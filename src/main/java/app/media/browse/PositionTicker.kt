package app.media.browse

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.Player

/**
 * Publishes the player's position to a [MutableLiveData] at a fixed interval.
 *
 * Use [start] and [stop] to control the ticker. This is not a
 * [LifecycleObserver][androidx.lifecycle.LifecycleObserver], so users of this class must make sure
 * to [stop] the ticker when needed.
 */
internal class PositionTicker(
    exoPlayer: Player,
    positionLiveData: MutableLiveData<PlaybackPosition>,
    private val handler: Handler) {
    /**
     * Each run schedules itself again, so updates continue until stop removes the pending posts.
     */
    internal class TickRunnable(private val player: Player,
                                private val positionData: MutableLiveData<PlaybackPosition>,
                                private val handler: Handler) : Runnable {
        override fun run() {
            val time = player.duration
            val position = player.currentPosition

            positionData.value = PlaybackPosition(position, time)

            // Remember to repeat!
            handler.postDelayed(this, POSITION_UPDATE_INTERVAL_MILLIS)
        }
    }

    /**
     * A single runnable instance is kept so that removeCallbacks in stop matches every post of it.
     */
    private var positionTicker: TickRunnable = TickRunnable(exoPlayer, positionLiveData, handler)

    fun start() {
        // One chain only: a pending run is dropped before posting anew.
        handler.removeCallbacks(positionTicker)
        handler.post(positionTicker)
    }

    fun stop() {
        // This drops every pending post of the runnable, stopping the chain after the current run.
        handler.removeCallbacks(positionTicker)
    }

    companion object {
        // Update the progress position at most every this many milliseconds.
        private const val POSITION_UPDATE_INTERVAL_MILLIS = 200L
    }
}
