/*
 * Plays the app's catalogue in a background media session whose parts the application supplies
 * through AppMediaInterface, all obtained once in onCreate. Play requests go from
 * MediaSessionConnector to UampPlaybackPreparer, which calls playContent to fill currentItems and
 * the ExoPlayer playlist; the two must stay in step, because metadata, queue entries and updaters
 * look items up by the player's window index. The service watches its own session through a
 * MediaControllerCompat, so each state change updates the notification and foreground state and
 * informs the display metadata updaters, which can send richer metadata back through
 * setNewMetadata. A catalogue reload rebuilds the browse tree, notifies every loaded parent and,
 * after COMMAND_APPLY_QUALITY, plays the current stream again.
 */
package com.example.android.uamp.media

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import app.media.DeviceInfo
import com.example.android.uamp.media.library.AbstractBrowseTree
import com.example.android.uamp.media.library.DisplayMetadataUpdater
import com.example.android.uamp.media.library.IMediaMetadataUpdate
import com.example.android.uamp.media.library.IStreamMetadata
import com.example.android.uamp.media.library.MusicSource
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem as ExoMediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

/**
 * The media service: a media session driven by ExoPlayer through MediaSessionConnector, the
 * browse tree for its clients, the media notification and the foreground state while playing.
 * Its parts come from the application through [AppMediaInterface].
 */
class MusicService : MediaBrowserServiceCompat(), IMediaMetadataUpdate {

    companion object {
        /** True keeps the ad loaders' debug toasts off. */
        @JvmStatic
        var isShowOnlyToast: Boolean = true

        /**
         * Read as a long from each browse tree item and passed on as the MediaItem's flags, such
         * as browsable or playable; an item without the key gets 0.
         */
        const val METADATA_KEY_UAMP_FLAGS = "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
        /**
         * Placed in the session extras in onCreate so that controllers can read the Cast receiver
         * id from the session.
         */
        const val SESSION_EXTRA_CAST_RECEIVER_ID = "com.example.android.uamp.media.CAST_RECEIVER_ID"
        /**
         * Id of the low-importance channel that buildNotification creates on Android O and later
         * when it does not exist yet.
         */
        private const val NOTIFICATION_CHANNEL = "com.example.android.uamp.media.NOW_PLAYING"
        private const val NOTIFICATION_ID = 0xb339
        /**
         * The only root id handed out; every client browses from it, whatever its package or
         * hints.
         */
        private const val BROWSE_ROOT = "/"
        /** Session command: reload the catalogue. */
        const val COMMAND_REFRESH = "com.example.android.uamp.media.REFRESH"
        /** Session command: once the catalogue has reloaded, play the stream playing now again (new quality). */
        const val COMMAND_APPLY_QUALITY = "com.example.android.uamp.media.APPLY_QUALITY"
    }

    /**
     * The lateinit fields are all set in onCreate, and any use before that throws.
     */
    private lateinit var app: AppMediaInterface
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaController: MediaControllerCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var musicSource: MusicSource
    private lateinit var notificationContentProvider: NotificationContentProvider
    private lateinit var notificationManager: NotificationManager
    private lateinit var dataSourceFactory: DataSource.Factory
    /**
     * Null until the catalogue is ready; whenReady, the reload callback and onLoadChildren each
     * build it from musicSource.
     */
    private var browseTree: AbstractBrowseTree? = null
    private var displayMetadataUpdaters: List<DisplayMetadataUpdater> = emptyList()
    private var streamMetadataListeners: List<IStreamMetadata> = emptyList()
    /**
     * Moves catalogue and metadata callbacks, which may come from other threads, onto the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Every parent id a client has loaded. Entries are only ever added, so after a reload all of
     * them are notified again.
     */
    private val loadedParents = mutableSetOf<String>()

    /** The playlist being played, in the player's order. */
    private val currentItems = ArrayList<MediaMetadataCompat>()
    /** Metadata set by the updaters for the media playing now (media id must match). */
    @Volatile
    private var updatedMetadata: MediaMetadataCompat? = null
    /**
     * Last result of buildMetadata, also handed to the stream metadata listeners; volatile so that
     * callers of getCurrentMetadata on another thread see the latest value.
     */
    @Volatile
    private var currentMetadata: MediaMetadataCompat? = null
    /**
     * lastState and lastMediaId remember the last pair sent to the updaters, so a repeated state
     * is not sent twice.
     */
    private var lastState = PlaybackStateCompat.STATE_NONE
    private var lastMediaId: String? = null
    /**
     * True between startForeground and stopForeground, so each of them is called once per playing
     * phase.
     */
    private var isForeground = false
    /**
     * Set by COMMAND_APPLY_QUALITY and consumed by the next catalogue reload; if no reload comes,
     * it stays set.
     */
    private var replayAfterReload = false

    /**
     * Built on first use, which is connector.setPlayer in onCreate. dataSourceFactory is set just
     * before that, and playerListener already exists, because it is a property initialized with
     * the service object.
     */
    private val exoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .build().apply {
                // The true flag lets ExoPlayer request audio focus itself and react when it is
                // lost.
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                        .setUsage(C.USAGE_MEDIA)
                        .build(), true
                )
                // Pauses playback when headphones are unplugged.
                setHandleAudioBecomingNoisy(true)
                addListener(playerListener)
            }
    }

    override fun onCreate() {
        super.onCreate()
        // The application must implement AppMediaInterface; otherwise this cast fails and the
        // service cannot start.
        app = application as AppMediaInterface
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // HTTP requests carry the device user agent and may follow redirects between http and
        // https; DefaultDataSource also serves local and asset URIs.
        dataSourceFactory = DefaultDataSource.Factory(
            this,
            DefaultHttpDataSource.Factory()
                .setUserAgent(DeviceInfo.getUserAgent())
                .setAllowCrossProtocolRedirects(true)
        )

        // Active at once; publishing the token lets browser clients connect to this session.
        mediaSession = MediaSessionCompat(this, "MusicService").apply { isActive = true }
        sessionToken = mediaSession.sessionToken
        mediaSession.setExtras(Bundle().apply {
            putString(SESSION_EXTRA_CAST_RECEIVER_ID, app.getCastReceiverId())
        })
        // A controller on the service's own session sees the same states and metadata the
        // connector publishes, and these drive the notification and the updaters.
        mediaController = MediaControllerCompat(this, mediaSession).also {
            it.registerCallback(controllerCallback)
        }
        notificationContentProvider = app.createNotificationContentProvider()

        musicSource = app.createMusicSource {
            // The catalogue reloaded: rebuild the tree and tell the subscribed clients.
            mainHandler.post {
                browseTree = app.createBrowseTree(musicSource)
                // Copied first, so a client that loads a new parent during the loop does not
                // disturb the iteration.
                loadedParents.toList().forEach { notifyChildrenChanged(it) }
                // Consumed once: after a quality change only the next reload replays the current
                // stream, and later reloads do not.
                if (replayAfterReload) {
                    replayAfterReload = false
                    replayCurrentItem()
                }
            }
        }
        // The first build, once the catalogue is ready; later reloads rebuild through the callback
        // above.
        musicSource.whenReady { browseTree = app.createBrowseTree(musicSource) }

        mediaSessionConnector = MediaSessionConnector(mediaSession).also { connector ->
            connector.setPlayer(exoPlayer)
            // The preparer gets playContent and this very currentItems list, so the playlists it
            // starts and those played here share one list.
            connector.setPlaybackPreparer(
                UampPlaybackPreparer(
                    this, musicSource, exoPlayer, dataSourceFactory, app.createAdLoader(),
                    ::playContent, currentItems
                )
            )
            // Queue entries come from currentItems by window index; for example, window 3 with no
            // item there gets a bare description whose media id is "3".
            connector.setQueueNavigator(object : TimelineQueueNavigator(mediaSession) {
                override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat =
                    currentItems.getOrNull(windowIndex)?.description
                        ?: MediaDescriptionCompat.Builder().setMediaId(windowIndex.toString()).build()
            })
            connector.setMediaMetadataProvider { player -> buildMetadata(player) }
            // Returns true only for the two commands here, so others go on to later receivers.
            // COMMAND_APPLY_QUALITY only sets the replay flag, and only while playing; a reload
            // must still follow, for example through COMMAND_REFRESH.
            connector.registerCustomCommandReceiver { _, command, _, _ ->
                when (command) {
                    COMMAND_REFRESH -> musicSource.refresh()
                    COMMAND_APPLY_QUALITY -> replayAfterReload = exoPlayer.isPlaying
                    else -> return@registerCustomCommandReceiver false
                }
                true
            }
            connector.setCustomActionProviders(
                *app.createCustomActionProvider(mediaSession, musicSource).toTypedArray()
            )
        }
        // The service serves as both the context and the IMediaMetadataUpdate, so updaters can
        // push metadata back through setNewMetadata.
        displayMetadataUpdaters = app.createDisplayMetadataUpdaterList(this, this)
        streamMetadataListeners = app.createStreamMetadataListener(this, this) ?: emptyList()
    }

    /** Plays the item playing now again, as the reloaded catalogue describes it (its stream URL). */
    private fun replayCurrentItem() {
        // Nothing happens if no item sits at the player's index or the reloaded catalogue no
        // longer has that id; otherwise the playlist shrinks to that one item, played from
        // position 0.
        val mediaId = currentItems.getOrNull(exoPlayer.currentMediaItemIndex)
            ?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: return
        val item = musicSource.find { it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId } ?: return
        playContent(listOf(item), item, true, 0)
    }

    /** Plays [metadataList] from [itemToPlay] (or the first item) at [seekMs]. */
    private fun playContent(
        metadataList: List<MediaMetadataCompat>,
        itemToPlay: MediaMetadataCompat?,
        playWhenReady: Boolean,
        seekMs: Long
    ) {
        // Example: with the list a, b, c and itemToPlay b the index is 1; an item missing from the
        // list gives -1, raised to 0, the first item.
        val index = if (itemToPlay == null) 0 else metadataList.indexOfFirst {
            it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ==
                    itemToPlay.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        }.coerceAtLeast(0)
        // The list handed over is the new playlist; the preparer's earlier items go.
        val items = ArrayList(metadataList)
        // The copy is taken before clearing because metadataList may be currentItems itself;
        // currentItems is refilled in place because the preparer and the queue navigator hold that
        // same list.
        currentItems.clear()
        currentItems.addAll(items)
        // Metadata an updater sent for the previous playlist must not be merged into the new item.
        updatedMetadata = null
        exoPlayer.setMediaItems(items.map { it.toMediaItem() }, index, seekMs)
        exoPlayer.playWhenReady = playWhenReady
        exoPlayer.prepare()
    }

    /**
     * A missing id or URI becomes an empty string, so every item converts; only the id and URI
     * reach the player, and the rest stays in currentItems.
     */
    private fun MediaMetadataCompat.toMediaItem(): ExoMediaItem =
        ExoMediaItem.Builder()
            .setMediaId(getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: "")
            .setUri(Uri.parse(getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI) ?: ""))
            .build()

    /** The current item's metadata, with an updater's version of it and the player's duration. */
    private fun buildMetadata(player: Player): MediaMetadataCompat {
        // An empty playlist or an index past its end yields empty metadata.
        val item = currentItems.getOrNull(player.currentMediaItemIndex)
            ?: return MediaMetadataCompat.Builder().build()
        val mediaId = item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // The updater's metadata replaces the catalogue item only while its media id matches; for
        // example, metadata for "x" is ignored once "y" plays.
        val updated = updatedMetadata?.takeIf {
            it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId
        }
        val builder = MediaMetadataCompat.Builder(updated ?: item)
        // The catalogue names its items by display title; the session's metadata carries it as the title too, as
        // MediaSessionConnector's default provider does (PlaybackTracker reads the title).
        if (item.getString(MediaMetadataCompat.METADATA_KEY_TITLE) == null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
        }
        // An unknown duration, as for live streams or before the player is ready, leaves the key
        // out.
        if (player.duration != C.TIME_UNSET) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.duration)
        }
        // Stored so that getCurrentMetadata and the stream metadata listeners use what the session
        // shows.
        return builder.build().also { currentMetadata = it }
    }

    /**
     * Falls back to the controller's metadata before the first build, and to empty metadata when
     * neither exists.
     */
    override fun getCurrentMetadata(): MediaMetadataCompat =
        currentMetadata ?: mediaController.metadata ?: MediaMetadataCompat.Builder().build()

    /** May be called from any thread; only metadata of the media playing now is taken. */
    override fun setNewMetadata(metadata: MediaMetadataCompat) {
        // Posted to the main thread, where currentItems and the player are used; metadata whose
        // media id differs from that of the playing item is dropped.
        mainHandler.post {
            val playingId = currentItems.getOrNull(exoPlayer.currentMediaItemIndex)
                ?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (playingId != null && playingId == metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                updatedMetadata = metadata
                // Makes the connector call buildMetadata again, which merges the new metadata.
                mediaSessionConnector.invalidateMediaSessionMetadata()
            }
        }
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        // Every client is accepted; the application only learns its package name.
        app.appConnectedToService(clientPackageName)
        return BrowserRoot(BROWSE_ROOT, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaItem>>) {
        // Remembered so that the client gets notifyChildrenChanged after each reload.
        loadedParents += parentId
        // A false return means the block has not run yet, so the result is detached and sent once
        // the block runs.
        val resultsSent = musicSource.whenReady { initialized ->
            if (initialized) {
                val tree = browseTree ?: app.createBrowseTree(musicSource).also { browseTree = it }
                // An unknown parent id sends null to the client, just like a failed catalogue
                // load.
                val children = tree[parentId]?.map { metadata ->
                    MediaItem(metadata.toDescriptionWithExtras(), metadata.getLong(METADATA_KEY_UAMP_FLAGS).toInt())
                }
                result.sendResult(children?.toMutableList())
            } else {
                result.sendResult(null)
            }
        }
        if (!resultsSent) {
            result.detach()
        }
    }

    /** Browse clients read every metadata key from the description's extras. */
    private fun MediaMetadataCompat.toDescriptionWithExtras(): MediaDescriptionCompat {
        // The whole metadata bundle is copied into the extras, so keys such as
        // METADATA_KEY_UAMP_FLAGS reach clients.
        val desc = description
        return MediaDescriptionCompat.Builder()
            .setMediaId(desc.mediaId)
            .setTitle(desc.title)
            .setSubtitle(desc.subtitle)
            .setDescription(desc.description)
            .setIconUri(desc.iconUri)
            .setIconBitmap(desc.iconBitmap)
            .setMediaUri(desc.mediaUri)
            .setExtras(Bundle(bundle))
            .build()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Stopping and clearing the player when the task is swiped away moves the session to
        // STATE_NONE, so updateNotification cancels the notification and calls stopSelf.
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
    }

    override fun onDestroy() {
        // The callback is removed first so that the teardown does not rebuild notifications; the
        // player leaves the connector before it is released.
        mediaController.unregisterCallback(controllerCallback)
        mediaSession.run {
            isActive = false
            release()
        }
        mediaSessionConnector.setPlayer(null)
        exoPlayer.removeListener(playerListener)
        exoPlayer.release()
        super.onDestroy()
    }

    private val playerListener = object : Player.Listener {
        override fun onMetadata(metadata: Metadata) {
            // In-stream ICY or ID3 metadata goes to the listeners together with the session
            // metadata last built.
            streamMetadataListeners.forEach { it.onStreamMetadata(this@MusicService, currentMetadata, metadata) }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // The duration is known once ready; the session metadata carries it.
            if (playbackState == Player.STATE_READY) mediaSessionConnector.invalidateMediaSessionMetadata()
        }
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // A new item or title rebuilds the notification with the current state.
            mediaController.playbackState?.let { updateNotification(it) }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state ?: return
            updateNotification(state)
            dispatchToUpdaters(state)
        }
    }

    /** Tells the updaters of a change of state or of media, not of every position update. */
    private fun dispatchToUpdaters(state: PlaybackStateCompat) {
        // Without metadata nothing is recorded, so the first state after metadata arrives is still
        // sent.
        val metadata = mediaController.metadata ?: return
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // Example: PLAYING for "x" twice in a row is sent once, and PLAYING for "y" next is sent
        // again. A null media id is recorded but not sent, and states such as CONNECTING match no
        // branch.
        if (state.state == lastState && mediaId == lastMediaId) return
        lastState = state.state
        lastMediaId = mediaId
        if (mediaId == null) return
        displayMetadataUpdaters.forEach { updater ->
            when (state.state) {
                PlaybackStateCompat.STATE_PLAYING -> updater.onPlaybackStarted(this, metadata, state)
                PlaybackStateCompat.STATE_BUFFERING -> updater.onPlaybackBuffering(this, metadata)
                PlaybackStateCompat.STATE_PAUSED -> updater.onPlaybackPause(this, metadata)
                PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE,
                PlaybackStateCompat.STATE_ERROR -> updater.onPlaybackStopped(this, metadata)
            }
        }
    }

    /** Foreground with the notification while playing or buffering; a paused one stays removable. */
    private fun updateNotification(state: PlaybackStateCompat) {
        // A notification is built only with a media id and a state other than NONE.
        val metadata = mediaController.metadata
        val notification = if (metadata != null && metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null &&
            state.state != PlaybackStateCompat.STATE_NONE) buildNotification(metadata, state) else null
        when (state.state) {
            PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PLAYING -> {
                // Playing without a notification leaves the foreground state as it is.
                notification ?: return
                if (!isForeground) {
                    // First started as a service so that it survives clients unbinding, then
                    // promoted with the notification; later updates only replace the notification.
                    ContextCompat.startForegroundService(applicationContext, Intent(applicationContext, MusicService::class.java))
                    startForeground(NOTIFICATION_ID, notification)
                    isForeground = true
                } else {
                    notificationManager.notify(NOTIFICATION_ID, notification)
                }
            }
            else -> {
                if (isForeground) {
                    // false keeps the notification, so a paused one stays and can be swiped away,
                    // which sends STOP through its delete intent.
                    stopForeground(false)
                    isForeground = false
                }
                if (notification != null) {
                    notificationManager.notify(NOTIFICATION_ID, notification)
                } else {
                    // With nothing to show, the notification goes and the started state ends;
                    // clients that are still bound keep the service alive.
                    notificationManager.cancel(NOTIFICATION_ID)
                    stopSelf()
                }
            }
        }
    }

    private fun buildNotification(metadata: MediaMetadataCompat, state: PlaybackStateCompat): Notification {
        // The channel is created once, on Android O and later, at low importance so that updates
        // make no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL, getString(android.R.string.untitled), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Buffering counts as playing, so the button offers pause while loading.
        val isPlaying = state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING
        val playPause = if (isPlaying) {
            NotificationCompat.Action(android.R.drawable.ic_media_pause, "Pause",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE))
        } else {
            NotificationCompat.Action(android.R.drawable.ic_media_play, "Play",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY))
        }
        // The stop intent serves as both the delete intent and the cancel button's intent, so
        // dismissing the notification stops playback.
        val stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP)
        val description = metadata.description
        // The compact view shows only action 0, the play/pause button.
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
            .setContentIntent(notificationContentProvider.createContentIntent(this, metadata))
            .setContentTitle(description.title)
            .setContentText(description.subtitle)
            .setLargeIcon(description.iconBitmap)
            .setSmallIcon(notificationContentProvider.getSmallIcon() ?: android.R.drawable.ic_media_play)
            .setDeleteIntent(stopIntent)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(playPause)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.sessionToken)
                    .setShowActionsInCompactView(0)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(stopIntent)
            )
            .build()
    }
}
