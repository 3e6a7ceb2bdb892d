/*
 * Connects a MediaBrowserCompat to the service as soon as it is built. On connection it creates a
 * MediaControllerCompat whose callback feeds four LiveData: connection status, playback state,
 * now-playing metadata and the favourite flag. Values are always posted, and the EMPTY_
 * placeholders stand in for null state or metadata. Commands and transport controls go through the
 * controller, which exists only after onConnected. connect() builds the instance lazily with
 * double-checked locking.
 */
package app.media.browse

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import com.example.android.uamp.media.MusicService
import de.regiocast.barbaradio.R

/**
 * The UI's link to the media service (UAMP's MusicServiceConnection): connects a
 * [MediaBrowserCompat] and publishes the session's state as LiveData. One per process.
 */
class MediaSessionConnection(context: Context, serviceComponent: ComponentName) {

    /**
     * These are declared before mediaBrowser, so they already exist when connect() starts and the
     * callbacks post to them.
     */
    val isConnected = MutableLiveData<Boolean>().apply { postValue(false) }
    val playbackState = MutableLiveData<PlaybackStateCompat?>().apply { postValue(EMPTY_PLAYBACK_STATE) }
    val nowPlaying = MutableLiveData<MediaMetadataCompat?>().apply { postValue(EMPTY_MEDIA_METADATA) }
    /** Whether the playing station is followed, read from the session's favourite action. */
    val favourite = MutableLiveData<Boolean>().apply { postValue(false) }

    /**
     * Reading this before onConnected has set mediaController throws
     * UninitializedPropertyAccessException.
     */
    val transportControls: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    /**
     * Must be initialized before mediaBrowser, whose constructor takes it.
     */
    private val mediaBrowserConnectionCallback = MediaBrowserConnectionCallback(context)
    private val mediaBrowser = MediaBrowserCompat(
        context, serviceComponent, mediaBrowserConnectionCallback, null
    ).apply { connect() }
    private lateinit var mediaController: MediaControllerCompat

    fun subscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) {
        mediaBrowser.subscribe(parentId, callback)
    }

    fun unsubscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) {
        mediaBrowser.unsubscribe(parentId, callback)
    }

    fun sendCommand(command: String, parameters: Bundle?) {
        // Before connection the command is dropped, which also keeps the unset controller from
        // being touched.
        if (mediaBrowser.isConnected) {
            mediaController.sendCommand(command, parameters, null)
        }
    }

    /** Reloads the media service's catalogue (a downloaded episode's file, a deleted one's URL, favourites, alarm). */
    fun requestPlayback() = sendCommand(MusicService.COMMAND_REFRESH, null)

    private inner class MediaBrowserConnectionCallback(private val context: Context) :
        MediaBrowserCompat.ConnectionCallback() {

        override fun onConnected() {
            // A new controller is built on each connection from the browser's session token, which
            // is available from onConnected on.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(MediaControllerCallback())
            }
            playbackState.postValue(mediaController.playbackState ?: EMPTY_PLAYBACK_STATE)
            // With no playback state, favourite keeps its last posted value.
            mediaController.playbackState?.let { favourite.postValue(isFavourite(it)) }
            nowPlaying.postValue(mediaController.metadata ?: EMPTY_MEDIA_METADATA)
            isConnected.postValue(true)
        }

        override fun onConnectionSuspended() {
            isConnected.postValue(false)
        }

        override fun onConnectionFailed() {
            isConnected.postValue(false)
        }
    }

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)
            // A null state clears the favourite flag.
            favourite.postValue(state != null && isFavourite(state))
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Metadata without a media id is replaced by EMPTY_MEDIA_METADATA, so observers check
            // for an empty id rather than for null.
            nowPlaying.postValue(
                if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == null) EMPTY_MEDIA_METADATA else metadata
            )
        }

        override fun onSessionDestroyed() {
            // A destroyed session is reported like a suspended connection, which posts isConnected
            // = false.
            mediaBrowserConnectionCallback.onConnectionSuspended()
        }
    }

    /** The favourite action shows the filled star when the station is followed. */
    private fun isFavourite(state: PlaybackStateCompat): Boolean =
        state.customActions.any {
            // Both the action name and the icon id must match; the same action with any other icon
            // means not followed.
            it.action == ACTION_ADD_TO_FAVORITES && it.icon == R.drawable.ic_star_black_36dp
        }

    companion object {
        private const val ACTION_ADD_TO_FAVORITES = "com.obvetix.radiolikemee.music.actions.ACTION_ADD_TO_FAVORITES"

        @Volatile
        private var instance: MediaSessionConnection? = null

        @JvmStatic
        fun connect(context: Context, serviceComponent: ComponentName): MediaSessionConnection =
            instance ?: synchronized(this) {
                instance ?: MediaSessionConnection(context.applicationContext, serviceComponent).also { instance = it }
            }
    }
}

/**
 * STATE_NONE at position 0 and speed 0, posted instead of a null playback state.
 */
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()

/**
 * An empty media id and a zero duration; onMetadataChanged posts this whenever the metadata has no
 * id.
 */
val EMPTY_MEDIA_METADATA: MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
    .build()
