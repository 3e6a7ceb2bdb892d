/*
 * Connects UI screens to two players: a media session, reached through mediaSessionConnection's
 * transport controls and LiveData, and a local RadioPlayer that plays raw resources and direct
 * URLs. Observers registered with observeForever in init do four things: they turn session
 * metadata and state into currentItem, positionState and favourite; they save podcast resume
 * points in JumpMarkers; and they replay play requests that were queued while the session was
 * disconnected. Before the local player starts, refreshPlayRequest records whether the session was
 * playing and then pauses it. When the local player later reports that it stopped, the session
 * item is played again. onCleared removes every observer and releases the local player.
 */
package app.media.browse

import com.example.android.uamp.media.MusicService
import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import alarm.AlarmPreferences
import playback.PlaybackState
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType
import com.obvetix.radiolikemee.music.model.ElementInfo
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.regiocastapi.model.EPGEntry
import com.obvetix.regiocastapi.model.Taxonomy
import com.example.android.uamp.media.library.PlayerExtras
import injection.Injector
import ads.vast.VastAdLoader
import util.DateFormatter

/**
 * Declared open, and refresh is open too, but ViewModelFactory and requestPlayForActivity always
 * build or fetch this base class itself.
 */
open class PlaybackViewModel(
        context: Context,
        protected val mediaSessionConnection: MediaSessionConnection
) : ViewModel() {
    private val appContext: Context = context
    /**
     * Resume positions keyed by media id. loadSeekPosition and getSeekPosition read them;
     * saveSeekPosition and storeSeekPosition write them.
     */
    private val seekStore = JumpMarkers(context)
    private val alarmScheduler = AlarmPreferences(context)

    private val currentItemMutable = MutableLiveData<MediaItemData>()
    val currentItem: LiveData<MediaItemData> = currentItemMutable

    private val positionStateMutable = MutableLiveData<PlaybackState>()
    val positionState: LiveData<PlaybackState> = positionStateMutable

    private val favouriteMutable = MutableLiveData<Boolean>()
    val favourite: LiveData<Boolean> = favouriteMutable

    /**
     * Set by requestPlayOnConnect while disconnected, and consumed once by connectionObserver.
     */
    private var playOnConnect = false
    /**
     * Holds the last playMedia call made while disconnected. A later call overwrites it, so only
     * the newest request is replayed on connect.
     */
    private var pendingMediaId: String? = null
    private var pendingPosition: Int? = null
    private var pendingIsLive = false
    private var pendingIsAlarm = false


    fun getContext() = appContext

    fun releasePlayer() {
        playbackController.release()
    }

    fun getReadyLiveData(): MutableLiveData<Boolean> {
        return readyState
    }

    /**
     * Local player, separate from the media session. Its isPlaying and playbackState LiveData
     * objects become readyState and positionData as they are, so callers of getReadyLiveData and
     * getPositionLiveData receive the player's own objects.
     */
    private val playbackController = RadioPlayer(context)
    private val readyState: MutableLiveData<Boolean> = playbackController.isPlaying
    private val positionData: MutableLiveData<PlaybackPosition> = playbackController.playbackState

    /**
     * Runs on every isPlaying change of the local player. A false value gives the session back its
     * item, but only if refreshPlayRequest recorded that the session was playing.
     */
    private val playbackObserver = Observer<Boolean> { isPlaying ->
        if (!isPlaying) {
            resumeIfRequested()
        }
    }

    fun isPlaying(): Boolean {
        // A null value, before the local player has published anything, counts as not playing.
        return playbackController.isPlaying.value ?: false
    }

    fun getPositionLiveData(): MutableLiveData<PlaybackPosition> {
        return positionData
    }

    /**
     * A null id is ignored. While disconnected, the request is kept and connectionObserver
     * replays it once the session connects.
     */
    fun playMedia(mediaId: String?, position: Int? = null, isLive: Boolean = false, isAlarm: Boolean = false) {
        if (mediaId == null) return
        if (mediaSessionConnection.isConnected.value == true) {
            playMediaConnected(mediaId, position, isLive, isAlarm)
        } else {
            // Any earlier pending request is replaced here.
            pendingMediaId = mediaId
            pendingPosition = position
            pendingIsLive = isLive
            pendingIsAlarm = isAlarm
        }
    }

    /**
     * Chooses between resuming the loaded item and starting a new one. If the session is playing,
     * paused or buffering and its now-playing id equals mediaId, the item is resumed through
     * playWithMetadata. Otherwise playFromMediaId starts it with extras holding the stored jump
     * marker, the position and the live and alarm flags. Example: tapping the podcast that is
     * already paused resumes it, while tapping any other id starts that id.
     */
    private fun playMediaConnected(mediaId: String, position: Int?, isLive: Boolean = false, isAlarm: Boolean = false) {
        val mediaItem = mediaSessionConnection.nowPlaying.value
        val controls = mediaSessionConnection.transportControls
        val currentState =  mediaSessionConnection.playbackState.value
        if ((currentState?.state == PlaybackStateCompat.STATE_PLAYING ||
                currentState?.state == PlaybackStateCompat.STATE_PAUSED ||
                currentState?.state == PlaybackStateCompat.STATE_BUFFERING) &&
                mediaId == mediaItem?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
            val playbackState = mediaSessionConnection.playbackState.value
            if (playbackState != null) {
                // Play is enabled if ACTION_PLAY is set, or ACTION_PLAY_PAUSE while paused
                if ((playbackState.actions and PlaybackStateCompat.ACTION_PLAY) != 0L ||
                        ((playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L &&
                                playbackState.state == PlaybackStateCompat.STATE_PAUSED)) {
                    playWithMetadata(mediaItem, controls, mediaId)
                } else {
                    StringBuilder().apply {
                        append("Playable item clicked but neither play nor pause are enabled!")
                        append(" (mediaId=$mediaId)")
                    }
                }
            }
        } else {
            // A different id, or an idle or stopped session, ends up here.
            controls.playFromMediaId(mediaId, PlayerExtras.preparePlaybackExtras(loadSeekPosition(mediaId), position, isLive, isAlarm))
        }
    }

    /**
     * With no name, the id is played as a plain item. Otherwise the stream id and name are saved
     * in the alarm preferences, session playback is requested (deferred until connection if
     * needed), and the fixed "alarm_service_id" is played with isAlarm set.
     */
    fun playAlarm(mediaId: String, name: String?) {
        if (name == null) {
            playMedia(mediaId)
        } else {
            alarmScheduler.saveStream(mediaId, name)
            requestPlayOnConnect()
            playMedia("alarm_service_id", isAlarm = true)
        }
    }

    /**
     * Pauses the session first and records whether it was playing, so the raw resource on the
     * local player does not overlap it. playbackObserver restores the session item once the local
     * player stops.
     */
    fun setPlayerOption(pulse: Int, loop: Boolean) {
        refreshPlayRequest()
        playbackController.playRawResource(pulse, loop)
    }

    fun resetPlayer() {
        playbackController.pause()
    }

    /**
     * Writes a resume point directly, without the podcast-only and playback-state filters that
     * saveSeekPosition applies.
     */
    fun storeSeekPosition(id: String, position: Long) {
        seekStore.setJumpMarker(id, position)
    }

    /**
     * Passes the url to the local player's resume. It does not touch the session or playRequested.
     */
    fun setStreamUrl(url: String) {
        playbackController.resume(url)
    }

    fun stopPlayback() {
        playbackController.stop()
    }

    /**
     * Unlike pauseIfPlaying, this also acts on a paused session.
     */
    fun stopIfPlaying() {
        if (mediaSessionConnection.isConnected.value == true) {
            val controls = mediaSessionConnection.transportControls
            val state = mediaSessionConnection.playbackState.value
            if (state?.state == PlaybackStateCompat.STATE_PLAYING ||
                    state?.state == PlaybackStateCompat.STATE_PAUSED ||
                    state?.state == PlaybackStateCompat.STATE_BUFFERING)
                controls.stop()
        }
    }

    /**
     * Restarts the current session item from its stored jump marker, but only while it is playing
     * or buffering; a paused item is left alone. The id passes through
     * VastAdLoader.stripVastPrefix first.
     */
    fun playCurrentItem() {
        val mediaId = getPlayableMediaId()
        if (isActivelyPlaying() && mediaId != null) {
            mediaSessionConnection.transportControls
                    .playFromMediaId(mediaId, PlayerExtras.preparePlaybackExtras(loadSeekPosition(mediaId)))
        }
    }

    fun playMediaItem(mediaId: String?) {
        playMedia(mediaId)
    }

    /**
     * Prepares without playing, and only when the session already has an active item.
     * prepareMediaItem below prepares unconditionally.
     */
    fun prepareIfPlaying(mediaId: String) {
        val controls = mediaSessionConnection.transportControls
        val state =  mediaSessionConnection.playbackState.value
        if (state?.state == PlaybackStateCompat.STATE_PLAYING ||
                state?.state == PlaybackStateCompat.STATE_PAUSED ||
                state?.state == PlaybackStateCompat.STATE_BUFFERING) {
            controls.prepareFromMediaId(mediaId, PlayerExtras.preparePlaybackExtras(loadSeekPosition(mediaId), null))
        }
    }

    fun prepareMediaItem(mediaId: String) {
        mediaSessionConnection.transportControls
                .prepareFromMediaId(mediaId, PlayerExtras.preparePlaybackExtras(loadSeekPosition(mediaId), null))
    }

    /**
     * Uses the same pause-and-record step as setPlayerOption, then plays the URL on the local
     * player.
     */
    fun playUrl(url: String) {
        refreshPlayRequest()
        playbackController.play(url)
    }

    /**
     * Moves the local player. seekSessionTo below moves the session's item instead.
     */
    fun seekPlayer(position: Long) {
        playbackController.seekTo(position)
    }

    fun seekSessionTo(position: Long) {
        mediaSessionConnection.transportControls.seekTo(position)
    }

    /**
     * Reads the duration from the now-playing metadata. Returns null when disconnected or when no
     * item is playing, paused or buffering. A missing duration key gives 0 from getLong, not null.
     */
    fun getDuration(): Long? {
        if (mediaSessionConnection.isConnected.value == true) {
            val state = mediaSessionConnection.playbackState.value
            if (state?.state == PlaybackStateCompat.STATE_PLAYING ||
                    state?.state == PlaybackStateCompat.STATE_PAUSED ||
                    state?.state == PlaybackStateCompat.STATE_BUFFERING) {
                val mData = mediaSessionConnection.nowPlaying.value
                return mData?.getLong("metadata_key_duration")
            }
        }
        return null
    }

    /**
     * A media id with no stored marker reads as 0L, the start.
     */
    fun getSeekPosition(id: String): Long {
        return seekStore.getJumpMarker(id) ?: 0L
    }

    /**
     * Returns 0, the value of PlaybackStateCompat.STATE_NONE, when disconnected or when no state
     * has arrived yet.
     */
    fun getPlaybackStateCode(): Int {
        if (mediaSessionConnection.isConnected.value == true) {
            val state =  mediaSessionConnection.playbackState.value
            if (state != null)
                return state.state
        }
        return 0
    }

    /**
     * Returns an empty string when the local player has no current URL.
     */
    fun getCurrentUrl(): String {
        return playbackController.currentUrl ?: ""
    }

    fun isCurrentPodcast(): Boolean {
        // Applies VastAdLoader.hasVastPrefix to the active session id, which is null when nothing
        // is active.
        return VastAdLoader.hasVastPrefix(getCurrentMediaId())
    }

    /**
     * Returns null when nothing is active. Otherwise returns the id after
     * VastAdLoader.stripVastPrefix; playCurrentItem and resumeIfRequested use this form.
     */
    fun getPlayableMediaId(): String? {
        return VastAdLoader.stripVastPrefix(getCurrentMediaId())
    }

    /**
     * A paused session counts as not playing. Only buffering or playing, while connected, gives
     * true.
     */
    fun isActivelyPlaying(): Boolean {
        var isPlaying = false

        if (mediaSessionConnection.isConnected.value == true) {
            val playbackState = mediaSessionConnection.playbackState.value
            if (playbackState?.state == PlaybackStateCompat.STATE_BUFFERING ||
                    playbackState?.state == PlaybackStateCompat.STATE_PLAYING) isPlaying = true
        }
        return isPlaying
    }

    private fun loadSeekPosition(id: String): Long? {
        val position = seekStore.getJumpMarker(id)
        return position
    }

    /**
     * Replays the session's active id through playMedia, which goes through playWithMetadata when
     * the session still holds that id. The flag is cleared even when no id was found, so each
     * recorded request is replayed at most once.
     */
    private fun resumeIfRequested() {
        if (playRequested) {
            getPlayableMediaId()?.let { id -> playMedia(id) }
            playRequested = false
        }
    }

    /**
     * Once set, playRequested stays true across repeated local plays. Example: a second sound
     * started while the first is running finds the session already paused, so isActivelyPlaying is
     * false; the guard keeps that false from overwriting the earlier true.
     */
    private fun refreshPlayRequest() {
        if (!playRequested) {
            playRequested = isActivelyPlaying()
        }
        pauseIfPlaying()
    }

    /**
     * The outer check lets a paused session through, but pause() is only called when the session
     * is playing or buffering, so a paused session receives no second pause.
     */
    fun pauseIfPlaying() {
        if (mediaSessionConnection.isConnected.value == true) {
            val controls = mediaSessionConnection.transportControls
            val state =  mediaSessionConnection.playbackState.value
            if (state?.state == PlaybackStateCompat.STATE_PLAYING ||
                    state?.state == PlaybackStateCompat.STATE_PAUSED ||
                    state?.state == PlaybackStateCompat.STATE_BUFFERING) {
                val playbackState = mediaSessionConnection.playbackState.value
                if (playbackState?.state == PlaybackStateCompat.STATE_BUFFERING ||
                        playbackState?.state == PlaybackStateCompat.STATE_PLAYING)
                    controls.pause()
            }
        }
    }

    /**
     * Resumes an item the session already holds. Streams and favourite streams are started again
     * with playFromMediaId. Every other type calls play() and then seeks to the stored jump
     * marker, if one exists. A missing or empty type string counts as UNKNOWN.
     */
    private fun playWithMetadata(mediaItem: MediaMetadataCompat?, controls: MediaControllerCompat.TransportControls, mediaId: String) {
        val mediaType = mediaItem?.getString("metadata_key_media_type").orEmpty()
        val itemMediaType = if (mediaType.isEmpty()) MediaType.UNKNOWN else MediaType.valueOf(mediaType)

        when (itemMediaType) {
            MediaType.STREAM, MediaType.FAVOURITE_STREAM -> {
                controls.playFromMediaId(mediaId, PlayerExtras.preparePlaybackExtras(loadSeekPosition(mediaId), null))
            }
            else -> {
                controls.play()
                val jumpTime = seekStore.getJumpMarker(mediaId)
                if (jumpTime != null) controls.seekTo(jumpTime)
            }
        }
    }

    /**
     * True when the session was playing at the moment the local player took over.
     * refreshPlayRequest sets it and resumeIfRequested consumes it.
     */
    private var playRequested = false

    /**
     * Each observeForever registration made in init must be undone here. Otherwise those LiveData
     * objects keep calling the observers and hold this ViewModel after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()

        // Remove the observers that were registered with observeForever.
        readyState.removeObserver(playbackObserver)
        releasePlayer()

        mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
        mediaSessionConnection.nowPlaying.removeObserver(metadataObserver)
        mediaSessionConnection.isConnected.removeObserver(connectionObserver)
        mediaSessionConnection.favourite.removeObserver(favouriteObserver)
    }

    /**
     * Returns null when disconnected or in any state other than playing, paused or buffering, even
     * if now-playing metadata is still present.
     */
    private fun getCurrentMediaId(): String? =
            if ((mediaSessionConnection.isConnected.value == true)) {
                val playbackState = mediaSessionConnection.playbackState.value
                if (playbackState?.state == PlaybackStateCompat.STATE_PLAYING ||
                        playbackState?.state == PlaybackStateCompat.STATE_PAUSED ||
                        playbackState?.state == PlaybackStateCompat.STATE_BUFFERING) {
                    val metaItem = mediaSessionConnection.nowPlaying.value
                    metaItem?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                } else {
                    null
                }
            } else {
                null
            }

    /**
     * Only podcasts get resume points. Stopped stores 0, so the next play starts at the beginning;
     * paused and playing store the reported position; buffering and other states keep the old
     * marker. Example: a podcast paused at 95000 ms stores 95000, and playMediaConnected later
     * passes that value in the extras.
     */
    private fun saveSeekPosition(position: Long, playbackState: Int) {
        val mediaItem = currentItem.value
        if (mediaItem?.isPodcast() == true) {
            val positionMark: Long? = when (playbackState) {
                PlaybackStateCompat.STATE_STOPPED -> 0L
                PlaybackStateCompat.STATE_PAUSED -> position
                PlaybackStateCompat.STATE_PLAYING -> position
                else -> null
            }
            if (positionMark == null) return
            seekStore.setJumpMarker(mediaItem.mediaId, positionMark)
        }
    }

    private fun MediaItemData.isPodcast(): Boolean =
            mediaType == MediaType.PODCAST || mediaType == MediaType.FAVOURITE_PODCAST

    /** Reloads the catalogue in the media service (start page, favourites). */
    open fun refresh() = mediaSessionConnection.sendCommand(MusicService.COMMAND_REFRESH, null)

    /** Plays the stream playing now again once the catalogue has reloaded, in the quality now set. */
    fun applyStreamQuality() = mediaSessionConnection.sendCommand(MusicService.COMMAND_APPLY_QUALITY, null)

    /**
     * When connected, asks the connection for playback at once. Otherwise the flag defers the
     * request to connectionObserver.
     */
    fun requestPlayOnConnect() {
        if (mediaSessionConnection.isConnected.value == true) {
            mediaSessionConnection.requestPlayback()
        } else {
            playOnConnect = true
        }
    }

    /**
     * On connect, the deferred play request runs before the pending playMedia call, which is the
     * same order playAlarm issues them in.
     */
    private val connectionObserver = Observer<Boolean> { connected ->
        if (connected) {
            if (playOnConnect) {
                playOnConnect = false
                mediaSessionConnection.requestPlayback()
            }
            pendingMediaId?.let { mediaId ->
                playMediaConnected(mediaId, pendingPosition, pendingIsLive, pendingIsAlarm)
                pendingMediaId = null
                pendingPosition = null
            }
        }
    }

    /**
     * Reads the connection's current value rather than the value delivered to the observer, and
     * postValue passes it on through the main thread.
     */
    private val favouriteObserver = Observer<Boolean> {
        favouriteMutable.postValue(mediaSessionConnection.favourite.value)
    }

    /**
     * A missing state is replaced with EMPTY_PLAYBACK_STATE, so saveSeekPosition and positionState
     * always receive numbers.
     */
    private val playbackStateObserver = Observer<PlaybackStateCompat?> {
        val state = mediaSessionConnection.playbackState.value ?: EMPTY_PLAYBACK_STATE
        saveSeekPosition(state.position, state.state)
        positionStateMutable.postValue(PlaybackState(state.position, state.lastPositionUpdateTime, state.state))
    }

    /**
     * Rebuilds MediaItemData on each metadata change. Metadata without a media id, including null,
     * is swapped for EMPTY_MEDIA_METADATA so the getters below run on a real object. Custom keys
     * are read as strings, and the taxonomy and EPG list are parsed from JSON with Gson, where a
     * null string yields null.
     */
    private val metadataObserver = Observer<MediaMetadataCompat?> { metadata ->
        val mData = if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
            metadata
        } else EMPTY_MEDIA_METADATA
        val mediaType = mData.getString("metadata_key_media_type")
        var iconUrl: String? = null
        try {
            iconUrl = Uri.parse(mData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)).toString()
        } catch (e: NullPointerException) {
            // a missing URI leaves the value null
        }
        var streamUrl: String? = null
        try {
            streamUrl = Uri.parse(mData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)).toString()
        } catch (e: NullPointerException) {
            // a missing URI leaves the value null
        }
        val mediaId = mData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val title = mData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
        val displaySubtitle = mData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
        // A missing type means UNKNOWN. A name that is not a MediaType constant makes valueOf
        // throw IllegalArgumentException.
        val itemMediaType = if (mediaType != null) {
            MediaType.valueOf(mediaType)
        } else {
            MediaType.UNKNOWN
        }
        val duration = mData.getLong("metadata_key_duration")
        val description = mData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION)
        // Prefers METADATA_KEY_ART and falls back to the album art bitmap. If both are missing,
        // image stays null.
        val image = mData.getBitmap(MediaMetadataCompat.METADATA_KEY_ART) ?: mData.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
        val stationId = mData.getString("metadata_key_station_id")
        val section = mData.getString("metadata_key_section")
        val epgId = mData.getString("metadata_key_epg_id")
        val flowId = mData.getString("metadata_key_flow_id")
        val elementDescription = mData.getString("metadata_key_element_description")
        val episodeNumber = mData.getString("metadata_key_episode_number")
        val releaseDate = DateFormatter.parseDate(mData.getString("metadata_key_release_date"))
        val elementTaxonomyJson = mData.getString("metadata_key_element_taxonomy")
        val elementTaxonomy = GsonHolder.gson.fromJson(elementTaxonomyJson, Taxonomy::class.java)
        val isDefaultFavorite = mData.getString("metadata_key_is_default_favorite")?.toBoolean()
        val epgListJson = mData.getString("metadata_key_epg_list")
        // fromJson needs the full List<EPGEntry> type, including its element type, and
        // EpgEntryListType's type property supplies it.
        val epgType = EpgEntryListType().type
        val epgList = GsonHolder.gson.fromJson<List<EPGEntry>>(epgListJson, epgType)
        val episodeCount = mData.getString("metadata_key_episode_count")
        val secondaryId = mData.getString("metadata_key_secondary_id")
        val metaElement = ElementInfo(iconUrl, stationId, section, epgId, flowId, elementDescription, episodeNumber,
                releaseDate, elementTaxonomy, isDefaultFavorite, epgList, episodeCount, secondaryId, mData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
        val itemData = MediaItemData(mediaId, title, displaySubtitle, itemMediaType, streamUrl, duration, description, image, metaElement)
        // postValue delivers on the main thread. If several posts happen before that, observers
        // receive only the last one.
        currentItemMutable.postValue(itemData)
    }

    // Registered after all properties are set up, since observeForever may deliver a value right away.
    init {
        readyState.observeForever(playbackObserver)
        mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
        mediaSessionConnection.nowPlaying.observeForever(metadataObserver)
        mediaSessionConnection.isConnected.observeForever(connectionObserver)
        mediaSessionConnection.favourite.observeForever(favouriteObserver)
    }

    /**
     * Ignores modelClass and always builds a PlaybackViewModel, so the unchecked cast only holds
     * when that class is requested.
     */
    class ViewModelFactory(
            private val context: Context,
            private val connection: MediaSessionConnection
    ) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PlaybackViewModel(context, connection) as T
        }
    }

    companion object {
        @JvmStatic
        fun requestPlayForActivity(activity: FragmentActivity) {
            // Fetches the instance scoped to the activity, so every requester using the same
            // activity and factory gets the same ViewModel, and with it the same pending play
            // state.
            val playbackModel = ViewModelProviders.of(activity, Injector.provideViewModelFactory(activity))
                    .get(PlaybackViewModel::class.java)
            playbackModel.requestPlayOnConnect()
        }
    }
}
