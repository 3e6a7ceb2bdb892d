package podcast.series.screen

import android.content.Intent
import android.os.CountDownTimer
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.media.browse.PlaybackViewModel
import playback.PlaybackState
import com.obvetix.radiolikemee.music.EpisodeProgressStore
import java.util.concurrent.TimeUnit

/**
 * Keep track of which podcast episodes were marked as heard.
 *
 * There are two ways to mark a podcast as heard. It can be marked as heard when it was listened to
 * almost until the end (90%), or it can be marked manually by toggling its 'heard' state.
 * Once marked as heard, the episode won't be marked as heard automatically again.
 */
class PodcastHeardTracker(private val mediaViewModel: PlaybackViewModel, mediaId: String? = null) {
  /**
   * Heard flags are read from and written to this store, so they outlast this tracker.
   */
  private val heardStore = EpisodeProgressStore(mediaViewModel.getContext())

  private val progressMutable: MutableLiveData<List<Pair<String, Long>>> = MutableLiveData()
  val progress: LiveData<List<Pair<String, Long>>> = progressMutable

  /**
   * When an episode is manually marked as *not heard*, it won't be automatically marked as heard
   * until playback is below 90% again. 'canAutoMark' flag is true if podcast can be automatically
   * marked as heard.
   */
  private var canAutoMark = true
  private var episodeHeard = false
  private var timer: CountDownTimer? = null

  /**
   * An episode with no stored value counts as not heard.
   */
  fun isMediaHeard(mediaId: String): Boolean = heardStore.getHeard(mediaId) ?: false

  /** Mark the media as heard, or un-heard if [heard] is false. */
  fun markHeard(mediaId: String, heard: Boolean) {
    heardStore.setHeardEnabled(mediaId, heard)
    heardStore.setHeard(mediaId, heard)
    // Keeps the countdown from broadcasting "heard" again for this episode.
    episodeHeard = heard
    broadcastHeard(mediaId, heard)

    // If episode was manually marked as NOT heard, don't allow an automatic "mark as heard"
    // until the playback position is below 90% again
    if (!heard) canAutoMark = false
  }

  fun startTracking() {
    mediaViewModel.positionState.observeForever(stateObserver)
  }

  /**
   * The default keeps the observer, so the next playing state starts a new countdown. Only
   * unobserve = true detaches it.
   */
  fun stopTracking(unobserve: Boolean = false) {
    timer?.cancel()
    if (unobserve) mediaViewModel.positionState.removeObserver(stateObserver)
  }

  private val stateObserver = Observer<PlaybackState> { onPlaybackStateChanged(it) }

  private fun onPlaybackStateChanged(state: PlaybackState) {
    when (state.code) {
      STATE_PLAYING -> startHeardCountdown(state)
      STATE_PAUSED, STATE_STOPPED -> stopTracking()
    }
  }

  private fun broadcastHeard(mediaId: String, heard: Boolean) {
    LocalBroadcastManager.getInstance(mediaViewModel.getContext())
      .sendBroadcast(
        Intent("episode_podcast_heard")
          .putExtra("episode_heard", heard)
          .putExtra("episode_heard_id", mediaId)
      )
  }

  private fun startHeardCountdown(state: PlaybackState) {
    val mediaId = mediaViewModel.getPlayableMediaId()
    // Scaled by 1000 so it is in the same milliseconds as the position, e.g. 1800 -> 1,800,000.
    val duration = mediaViewModel.getDuration()?.times(1000)
    // A zero duration would divide by zero in the percent calculation.
    if (mediaId == null || duration == null || duration == 0L) {
      stopTracking()
      return
    }

    when (state.code) {
      STATE_PAUSED,
      STATE_BUFFERING -> stopTracking()
      STATE_PLAYING -> {
        val position = state.position ?: 0L
        val updateTimeMillis = state.updatedAt ?: 0L
        var elapsed = 0L
        // Repeated playing updates must not leave several countdowns ticking at once.
        timer?.cancel()
        timer =
          object : CountDownTimer(Long.MAX_VALUE, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
              // Position at the last state update plus the whole seconds passed since then.
              val unit = TimeUnit.MILLISECONDS
              // Both clocks are truncated to whole seconds first, e.g. updated at 10,400 ms and
              // now 12,900 ms gives 12 - 10 = 2 s = 2000 ms.
              val timeSinceLastUpdate =
                (unit.toSeconds(SystemClock.elapsedRealtime()) - unit.toSeconds(updateTimeMillis)) * 1000

              elapsed = position + timeSinceLastUpdate
              progressMutable.postValue(
                ArrayList<Pair<String, Long>>().apply { add(Pair(mediaId, elapsed)) }
              )

              // E.g. 1,620,000 ms elapsed of 1,800,000 ms gives 90.
              val percent = ((elapsed * 100) / duration).toInt()

              // Auto-mark as heard from 90% on, unless already heard or manually marked as not heard.
              if (percent < 90) {
                // Falling below 90% undoes a manual "not heard", so a later pass can auto-mark
                // again.
                canAutoMark = true
              } else if (!episodeHeard && canAutoMark) {
                // Auto-marking only broadcasts; it does not write to heardStore.
                broadcastHeard(mediaId, true)
                episodeHeard = true
              }
            }

            override fun onFinish() {}
          }.start()
      }
    }
  }

  companion object {
    private const val STATE_STOPPED = 1
    private const val STATE_PAUSED = 2
    private const val STATE_PLAYING = 3
    private const val STATE_BUFFERING = 6
  }
}
