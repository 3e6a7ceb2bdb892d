/*
 * Backs the player screen. It subscribes to one media-browser parent at a time, splits the loaded
 * children into stream and podcast lists, and exposes them as LiveData along with the EPG, the
 * favourite flag and controls visibility. Browser results reach handleChildren through
 * subscriptionCallback, and only non-empty lists are posted. Toggling a favourite updates local
 * preferences and observers first, then confirms with the account session and reverts if that
 * fails. currentParentId is the state that ties subscribe, unsubscribe and onCleared together.
 */
package app.playback

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import app.airship.AirshipTagManager
import app.api.AccountSession
import app.api.ApiClient2
import app.api.model.ResponseError
import app.api.model.Update
import app.api2.StatusListener
import app.media.browse.EPGEntryListToken
import app.media.browse.GsonHolder
import app.media.browse.MediaSessionConnection
import app.media.browse.PlaybackViewModel
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType
import com.obvetix.radiolikemee.music.model.ElementInfo
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.regiocastapi.model.EPG
import com.obvetix.regiocastapi.model.EPGEntry
import com.obvetix.regiocastapi.model.Taxonomy
import app.podcast.model.ApiError
import preferences.UserPreferences
import ui.sticky.PlayerCallback
import util.DateFormatter
import java.util.ArrayList

class PlayerViewModel(
    mediaSessionConnection: MediaSessionConnection,
    context: Context
) : PlaybackViewModel(context, mediaSessionConnection) {

    /**
     * Holds the application context, which the API client and account session use, so no
     * shorter-lived context is kept.
     */
    private val appContext = context.applicationContext

    private var epgMutable = MutableLiveData<List<EPGEntry>>()
    val epgEntries: LiveData<List<EPGEntry>> = epgMutable

    private var podcastsMutable = MutableLiveData<List<MediaItemData>>()
    val podcasts: LiveData<List<MediaItemData>> = podcastsMutable

    /**
     * The empty list is seeded through postValue, so value reads null until the main thread runs
     * the posted update.
     */
    private val streamsMutable =
        MutableLiveData<List<MediaItemData>>().apply { postValue(emptyList()) }
    val streams: LiveData<List<MediaItemData>> = streamsMutable

    private val selectedFavouriteMutable = MutableLiveData<Boolean>()
    val selectedFavourite: LiveData<Boolean> = selectedFavouriteMutable

    private val controlsVisibleMutable = MutableLiveData<Boolean>()
    val controlsVisible: LiveData<Boolean> = controlsVisibleMutable

    /**
     * Holds the parent that is currently subscribed. It is null before the first subscribe, and
     * onCleared unsubscribes whatever it holds.
     */
    private var currentParentId: String? = null

    private val subscriptionCallback =
        object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(
                parentId: String,
                children: List<MediaBrowserCompat.MediaItem>
            ) {
                handleChildren(parentId, children)
            }
        }

    /**
     * Drops the browser subscription so subscriptionCallback stops receiving children once the
     * view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        unsubscribe(currentParentId)
    }

    /**
     * Converts each child that has a media id into MediaItemData and skips children without one.
     * For example, under favorite_root/ a browsable child is typed FAVOURITE_PODCAST but still
     * lands in streamItems, because the first branch tests isBrowsable and isFavoriteRoot before
     * the type.
     */
    private fun handleChildren(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
        val streamItems = ArrayList<MediaItemData>()
        val podcastItems = ArrayList<MediaItemData>()
        val isFavoriteRoot = parentId == "favorite_root/"

        children.forEach { item ->
            val desc = item.description
            val extras = desc.extras

            desc.mediaId?.let {
                val data = MediaItemData(
                    mediaId = it,
                    mediaTitle = "${desc.title}",
                    mediaArtist = "${desc.subtitle}",
                    mediaType = resolveMediaType(
                        extras?.getString("metadata_key_media_type"),
                        isFavoriteRoot,
                        item.isBrowsable
                    ),
                    mediaUri = "${desc.mediaUri}",
                    duration = extras?.getLong("metadata_key_duration"),
                    description = "${desc.description}",
                    art = desc.iconBitmap,
                    elementInfo = ElementInfo(
                        coverUrl = "${desc.iconUri}",
                        stationId = extras?.getString("metadata_key_station_id"),
                        section = extras?.getString("metadata_key_section"),
                        epgId = extras?.getString("metadata_key_epg_id"),
                        flowId = extras?.getString("metadata_key_flow_id"),
                        elementDescription = extras?.getString("metadata_key_element_description"),
                        episodeNumber = extras?.getString("metadata_key_episode_number"),
                        releaseDate = if (extras == null) null
                        else DateFormatter.parseDate(extras.getString("metadata_key_release_date")),
                        taxonomy = if (extras == null) null
                        else GsonHolder.gson.fromJson(
                            extras.getString("metadata_key_element_taxonomy"),
                            Taxonomy::class.java
                        ),
                        isDefaultFavorite = extras?.getString("metadata_key_is_default_favorite")
                            ?.toBoolean(),
                        epgList = if (extras == null) null
                        else GsonHolder.gson.fromJson(
                            extras.getString("metadata_key_epg_list"),
                            EPGEntryListToken().type
                        ),
                        seriesId = extras?.getString("metadata_key_secondary_id"),
                        seriesName = extras?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    )
                )

                // Branch order matters: anything browsable or under the favourite root goes to
                // streams. Podcasts only receive non-browsable items whose type resolved to
                // PODCAST or FAVOURITE_PODCAST, and other non-browsable items, such as UNKNOWN
                // ones, are dropped.
                when {
                    item.isBrowsable ||
                            isFavoriteRoot ||
                            data.mediaType == MediaType.STREAM ||
                            data.mediaType == MediaType.FAVOURITE_STREAM ->
                        streamItems.add(data)

                    !item.isBrowsable ->
                        if (data.mediaType == MediaType.PODCAST ||
                            data.mediaType == MediaType.FAVOURITE_PODCAST
                        ) {
                            podcastItems.add(data)
                        }
                }
            }
        }

        // Empty results are never posted, so the previous list stays. This also keeps
        // podcasts.value either null or non-empty, which getSelectedElementId and setFavouriteFor
        // rely on when they read index 0.
        if (streamItems.isNotEmpty()) {
            streamsMutable.postValue(streamItems)
        }
        if (podcastItems.isNotEmpty()) {
            podcastsMutable.postValue(podcastItems)
        }
    }

    /**
     * Placement under the favourite root wins over the type string: there, browsable means
     * FAVOURITE_PODCAST and playable means FAVOURITE_STREAM. Elsewhere a browsable item is PODCAST
     * and a blank string is UNKNOWN. Any other string must exactly match a MediaType constant
     * name, since valueOf throws IllegalArgumentException otherwise.
     */
    private fun resolveMediaType(
        mediaTypeStr: String?,
        isFavoriteRoot: Boolean,
        isBrowsable: Boolean
    ): MediaType =
        when {
            isFavoriteRoot -> if (isBrowsable) MediaType.FAVOURITE_PODCAST else MediaType.FAVOURITE_STREAM
            isBrowsable -> MediaType.PODCAST
            mediaTypeStr.isNullOrEmpty() -> MediaType.UNKNOWN
            else -> MediaType.valueOf(mediaTypeStr)
        }

    /**
     * A stream is identified by its own stationId, and a podcast by the stationId of the first
     * loaded podcast item rather than its own. Other types and a null item yield null.
     */
    private fun getSelectedElementId(mediaItemData: MediaItemData?): String? {
        val podcasts = this.podcasts.value
        return when (mediaItemData?.mediaType) {
            MediaType.STREAM, MediaType.FAVOURITE_STREAM -> mediaItemData.elementInfo?.stationId
            MediaType.PODCAST, MediaType.FAVOURITE_PODCAST -> podcasts?.get(0)?.elementInfo?.stationId
            else -> null
        }
    }

    /**
     * Only a successful result is used; status and error callbacks do nothing, so the previous EPG
     * stays shown. The client call receives epgId first and flowId second.
     */
    private fun fetchEpg(flowId: String, epgId: String) {
        ApiClient2.Factory.getInstance(appContext).fetchEpg(epgId, flowId, object :
            StatusListener<EPG> {
            override fun onResult(result: EPG, error: ApiError?) {
                setEpgEntries(result.result.flowElements.entry)
            }

            override fun onStatus(status: String?) {}
            override fun onError(responseCode: Int, errorMessage: String) {}
        })
    }

    /**
     * Applies the change optimistically: preferences, the listener and selectedFavourite flip at
     * once, and then setFavoriteStation sends it to the server. A non-null response requests play
     * on connect and adds or removes the flow id and title as Airship tags, while a null response
     * rolls everything back. The method does nothing when no element id can be resolved.
     */
    fun toggleFavourite(
        mediaItemData: MediaItemData,
        userPreferences: UserPreferences,
        mediaActionsListener: PlayerCallback
    ) {
        val selectedElementId = getSelectedElementId(mediaItemData) ?: return
        val flowId = mediaItemData.elementInfo?.flowId
        val isPodcastMediaType = mediaItemData.mediaType == MediaType.FAVOURITE_PODCAST || mediaItemData.mediaType == MediaType.PODCAST
        val accountSession = AccountSession.getInstance(appContext)

        // A signed-out user gets onLoginRequired on the listener and no preference change.
        if (!accountSession.isLoggedIn()) {
            mediaActionsListener.onLoginRequired()
            return
        }

        var isFavourite = userPreferences.isFavourite(selectedElementId)
        if (!isFavourite) {
            userPreferences.addFavourite(selectedElementId)
        } else {
            userPreferences.removeFavourite(selectedElementId)
        }
        // From here on isFavourite holds the new state, and the callback captures it to choose
        // between a tag update and a rollback.
        isFavourite = !isFavourite

        mediaActionsListener.onFavouriteChanged(mediaItemData, isFavourite, isPodcastMediaType)
        // setValue must run on the main thread, so this method has to be called from it.
        selectedFavouriteMutable.setValue(isFavourite)

        accountSession.setFavoriteStation(appContext,
            isFavourite,
            selectedElementId,
            object : AccountSession.Callback2<Update> {
                override fun onResult(`object`: Update?, error: ResponseError?) {
                    if (`object` != null) {
                        requestPlayOnConnect()
                        if (!isFavourite) {
                            /* Remove Stream Id and Name */
                            flowId?.let {
                                AirshipTagManager.removeStreamId(
                                    it
                                )
                            }
                            mediaItemData.mediaTitle?.let {
                                AirshipTagManager.removeStreamName(
                                    it
                                )
                            }
                        } else {
                            /* Add Stream Id and Name */
                            flowId?.let {
                                AirshipTagManager.addStreamId(
                                    it
                                )
                            }
                            mediaItemData.mediaTitle?.let {
                                AirshipTagManager.addStreamName(
                                    it
                                )
                            }
                        }
                    } else {
                        // The server update failed: restore the previous favourite state
                        if (!isFavourite) {
                            userPreferences.addFavourite(selectedElementId)
                        } else {
                            userPreferences.removeFavourite(selectedElementId)
                        }
                        mediaActionsListener.onFavouriteChanged(
                            mediaItemData,
                            !isFavourite,
                            isPodcastMediaType
                        )
                        selectedFavouriteMutable.setValue(!isFavourite)
                    }
                }
            })
    }

    /**
     * Refreshes selectedFavourite from preferences without changing them. With isPodcasts the id
     * comes from the first podcast, otherwise from the given item, and when neither applies the
     * lookup receives null.
     */
    fun setFavouriteFor(
        mediaItemData: MediaItemData?,
        userPreferences: UserPreferences,
        isPodcasts: Boolean
    ) {
        val id = when {
            isPodcasts ->
                podcasts.value?.get(0)?.elementInfo?.stationId

            mediaItemData != null ->
                mediaItemData.elementInfo?.stationId

            else ->
                null
        }
        selectedFavouriteMutable.setValue(userPreferences.isFavourite(id))
    }

    /**
     * The EPG is fetched only when the item carries both a flow id and an epg id; otherwise
     * nothing happens.
     */
    fun fetchEpgFor(mediaItemData: MediaItemData) {
        val flowId = mediaItemData.elementInfo?.flowId
        val epgId = mediaItemData.elementInfo?.epgId
        if (epgId != null && flowId != null) {
            fetchEpg(flowId, epgId)
        }
    }

    /**
     * Playback counts as stopped when there is no playback state at all or the state is
     * STATE_NONE, because let runs on the nullable state.
     */
    fun isPlaybackStopped(): Boolean =
        mediaSessionConnection.playbackState.value
            ?.state.let { it == null || it == PlaybackStateCompat.STATE_NONE }

    /**
     * Returns true only while the session is connected and is playing, buffering or paused on an
     * item whose metadata type names STREAM or FAVOURITE_STREAM. Podcasts and unknown types give
     * false.
     */
    fun isPlayingStream(): Boolean {
        if (mediaSessionConnection.isConnected.value != true) return false

        val mediaMetadata = mediaSessionConnection.nowPlaying.value
        val playbackState = mediaSessionConnection.playbackState.value
        val mediaTypeStr = mediaMetadata?.getString("metadata_key_media_type")
        val mediaType =
            if (mediaTypeStr.isNullOrEmpty()) MediaType.UNKNOWN else MediaType.valueOf(
                mediaTypeStr
            )

        return playbackState?.run {
            (state == PlaybackStateCompat.STATE_PLAYING ||
                    state == PlaybackStateCompat.STATE_BUFFERING ||
                    state == PlaybackStateCompat.STATE_PAUSED) &&
                    (mediaType == MediaType.STREAM || mediaType == MediaType.FAVOURITE_STREAM)
        } ?: false
    }

    fun setControlsVisible(visible: Boolean) {
        controlsVisibleMutable.setValue(visible)
    }

    /**
     * A null or empty list is ignored, so an empty response does not clear the EPG already shown.
     */
    fun setEpgEntries(list: List<EPGEntry>?) {
        if (!list.isNullOrEmpty()) {
            epgMutable.setValue(list)
        }
    }

    /**
     * With reset, a refresh is needed whenever no stream is active; otherwise it is needed when id
     * differs from the playable media id. For example, needsRefresh(id = "a") returns false while
     * "a" is playable.
     */
    fun needsRefresh(reset: Boolean = false, id: String? = null): Boolean =
        if (reset) !isPlayingStream() else id != getPlayableMediaId()

    /**
     * Any earlier subscription to the same parent is dropped first so the callback is not
     * registered twice; a different earlier parent is unsubscribed as well.
     */
    fun subscribe(parentId: String) {
        if (currentParentId != parentId) unsubscribe(currentParentId)
        unsubscribe(parentId)
        // Recorded so that a later subscribe or onCleared can unsubscribe this parent with the
        // same callback.
        currentParentId = parentId
        mediaSessionConnection.subscribe(parentId, subscriptionCallback)
    }

    /**
     * A null id is ignored, which covers onCleared running before any subscribe.
     */
    fun unsubscribe(mediaId: String?) {
        mediaId ?: return
        mediaSessionConnection.unsubscribe(mediaId, subscriptionCallback)
    }

    /**
     * Always builds a PlayerViewModel whatever modelClass is requested, and the cast to T is
     * unchecked.
     */
    class ViewModelFactory(
        private val mediaSessionConnection: MediaSessionConnection,
        private val context: Context
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PlayerViewModel(mediaSessionConnection, context) as T
        }
    }

}
