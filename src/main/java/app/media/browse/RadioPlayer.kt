/*
 * Wraps a single ExoPlayer for streaming URLs and raw resources. URLs are upgraded to https before
 * use. Playing state and position are exposed as LiveData. Player state callbacks set isPlaying
 * and start or stop the position ticker. currentUrl records what is prepared, so resume can
 * continue the same stream without preparing it again.
 */
package app.media.browse

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource

class RadioPlayer(c: Context) : Player.Listener {
    private val appContext: Context = c.applicationContext
    var currentUrl: String? = null
        private set
    /**
     * postValue delivers the initial (0, 0) position asynchronously on the main thread, not
     * immediately.
     */
    val playbackState: MutableLiveData<PlaybackPosition> = MutableLiveData<PlaybackPosition>().apply { postValue(PlaybackPosition(0, 0)) }

    var isPlaying: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { postValue(false) }
        private set
    private val audioAttributes = AudioAttributes.Builder()
        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()

    private val exoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(appContext).build().apply {
            // Passing true makes the player manage audio focus itself, using the music/media
            // attributes.
            setAudioAttributes(audioAttributes, true)

            // Registering here routes every state change into onPlayerStateChanged, which drives
            // isPlaying and the ticker.
            addListener(this@RadioPlayer)
        }
    }

    /**
     * Passing exoPlayer here reads the lazy property, so the player is built while RadioPlayer is
     * being constructed.
     */
    private val playbackNotifier = PositionTicker(exoPlayer, playbackState, Handler(Looper.getMainLooper()))

    /**
     * Starts playback for the given url, resuming when the url is already the current one.
     */
    fun resume(url: String) {
        val secUrl = secureUrl(url)
        if (currentUrl == secUrl) {
            exoPlayer.playWhenReady = true
        } else {
            play(secUrl)
        }
    }

    /**
     * Starts playback for the given url.
     */
    fun play(url: String) {
        val secUrl = secureUrl(url)
        val dataSourceFactory = DefaultDataSourceFactory(appContext, "user-agent", null)
        val mediaSource = ProgressiveMediaSource.Factory { dataSourceFactory.createDataSource() }.createMediaSource(MediaItem.fromUri(Uri.parse(secUrl)))
        currentUrl = secUrl
        exoPlayer.playWhenReady = true
        // The two true flags reset both the position and the player state, so each new URL starts
        // from the beginning.
        exoPlayer.prepare(mediaSource, true, true)
    }

    /**
     * currentUrl is left unchanged here.
     */
    fun playRawResource(resourceId: Int, loop: Boolean) {
        val resDataFactory = RawResourceDataSource(appContext)
        // The data source is opened once only to resolve the resource's URI, then closed. The
        // factory later hands the same instance to the loader.
        DataSpec(RawResourceDataSource.buildRawResourceUri(resourceId))
            .also { resDataFactory.open(it) }
        val source = ProgressiveMediaSource.Factory { resDataFactory }
            .createMediaSource(MediaItem.fromUri(resDataFactory.uri!!))
        resDataFactory.close()
        exoPlayer.playWhenReady = true
        // A looping source repeats the resource until the player is stopped or re-prepared.
        exoPlayer.prepare(if (loop) LoopingMediaSource(source) else source)
    }

    fun seekTo(i: Long) = exoPlayer.seekTo(i)

    fun release() {
        // The ticker is stopped before the player is released, so it no longer polls a released
        // player.
        playbackNotifier.stop()
        exoPlayer.release()
    }

    /**
     * Pauses the currently playing url but leaves the player prepared for immediate resume.
     */
    fun pause() {
        // Once paused, the player stays prepared, and resume with the same URL restarts it.
        if (exoPlayer.playWhenReady) {
            exoPlayer.playWhenReady = false
        }
    }

    fun stop() {
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        // setValue updates isPlaying synchronously, so stop must run on the main thread. Clearing
        // currentUrl makes the next resume prepare the stream again.
        isPlaying.setValue(false)
        currentUrl = null
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // IDLE counts as playing while playWhenReady is set only until an error leaves the player
        // idle, so the ticker stops after a failed prepare.
        isPlaying.setValue(playWhenReady && (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING || (playbackState == Player.STATE_IDLE && exoPlayer.playerError == null)))
        if (isPlaying.value == true) {
            playbackNotifier.start()
        } else {
            playbackNotifier.stop()
            // With currentUrl cleared after the end, resume with the same URL prepares a fresh
            // source instead of setting playWhenReady on an ended player.
            if (playbackState == Player.STATE_ENDED) {
                // invalidate currentUrl as we have reached an end
                currentUrl = null
            }
        }
    }

    fun togglePlayPause() {
        // isPlaying is not set here; it follows through the state callback that this change
        // triggers.
        exoPlayer.playWhenReady = !exoPlayer.playWhenReady
    }

    companion object

}
