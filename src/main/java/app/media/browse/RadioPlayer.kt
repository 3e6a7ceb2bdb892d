package app.media.browse

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.o_2
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource

class RadioPlayer(c: Context) : Player.EventListener {
    private val appContext: Context = c.applicationContext
    var currentUrl: String? = null
        private set
    /**
     * Starts at position 0 of duration 0 so observers never see an empty value.
     */
    val playbackState: o_2<PlaybackPosition> = o_2<PlaybackPosition>().apply { l(PlaybackPosition(0, 0)) }

    var isPlaying: o_2<Boolean> = o_2<Boolean>().apply { l(false) }
        private set
    private val audioAttributes = AudioAttributes.Builder()
        .b(2)
        .c(1)
        .a()

    /**
     * Lazy so the player is built on first use; the ticker below forces it during construction.
     */
    private val exoPlayer: ExoPlayer by lazy {
        ExoPlayerFactory.newSimpleInstance(appContext).apply {
            setAudioAttributes(audioAttributes, true)

            addListener(this@RadioPlayer)
        }
    }

    private val playbackNotifier = PositionTicker(exoPlayer, playbackState, Handler(Looper.getMainLooper()))

    /**
     * Starts playback for the given url, resuming when the url is already the current one.
     */
    fun resume(url: String) {
        // Compared after the https upgrade, because currentUrl holds the upgraded form.
        val secUrl = secureUrl(url)
        "resuming url=$secUrl"
        "resuming currentUrl=$currentUrl"
        // The same URL resumes the prepared player instead of rebuilding the source, keeping the
        // buffer.
        if (currentUrl == secUrl) {
            exoPlayer.x(true)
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
        val mediaSource = ProgressiveMediaSource.Factory { dataSourceFactory.createDataSource() }.createMediaSource(Uri.parse(secUrl))
        // Set before prepare so resume calls during preparation match this URL.
        currentUrl = secUrl
        exoPlayer.x(true)
        exoPlayer.prepare(mediaSource, true, true)
        "playing, currentUrl=$currentUrl"
    }

    fun playRawResource(resourceId: Int, loop: Boolean) {
        val resDataFactory = RawResourceDataSource(appContext)
        DataSpec(RawResourceDataSource.buildRawResourceUri(resourceId))
            .also { resDataFactory.open(it) }
        val source = ProgressiveMediaSource.Factory { resDataFactory }
            .createMediaSource(resDataFactory.d())
        // The data source is closed before prepare; the factory hands the same instance out again.
        resDataFactory.close()
        exoPlayer.x(true)
        exoPlayer.prepare(if (loop) LoopingMediaSource(source) else source)
    }

    fun seekTo2(i: Long) = exoPlayer.seekTo(i)

    /**
     * Pauses the currently playing url but leaves the player prepared for immediate resume.
     */
    fun pause() {
        if (exoPlayer.h()) {
            exoPlayer.x(false)
            "pausing currentUrl=$currentUrl"
        }
    }

    fun stop() {
        // Resetting the player means the next resume has to prepare the source again.
        exoPlayer.k(true)
        isPlaying.n(false)
        // Cleared so a later resume on the same URL prepares it again.
        currentUrl = null
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // IDLE counts as playing while playWhenReady is set, so the ticker keeps running after a
        // failed prepare.
        isPlaying.n(playWhenReady && (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE))
        if (isPlaying.f() == true) {
            playbackNotifier.start()
        } else {
            playbackNotifier.stop()
            if (playbackState == Player.STATE_ENDED) {
                // invalidate currentUrl as we have reached an end
                currentUrl = null
            }
        }
    }

    fun togglePlayPause() {
        exoPlayer.x(!exoPlayer.h())
    }

    companion object

}
