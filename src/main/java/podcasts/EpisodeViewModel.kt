/*
 * Extends the player view model with one episode's state. loadEpisodeData subscribes to the series
 * in the media tree and posts the matching child as selectedEpisode. currentMedia and
 * playbackState come from the parent's session data. A heard tracker, started in init and stopped
 * in onCleared, supplies episodeProgress and the heard flags through HeardStore.
 */
package podcasts

import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.media.browse.MediaSessionConnection
import app.media.browse.PlaybackViewModel
import com.obvetix.radiolikemee.music.RadioMediaSource
import com.obvetix.radiolikemee.music.model.ElementInfo
import com.obvetix.radiolikemee.music.model.MediaItemData
import playback.PlaybackState
import podcast.series.screen.PodcastHeardTracker

/**
 * The episode dialog's model: the episode chosen from its series in the media tree, the item in the player, the
 * playback state, the listening progress (media id, position in ms) and the heard flags.
 */
class EpisodeViewModel(context: Context, mediaSessionConnection: MediaSessionConnection) :
    PlaybackViewModel(context, mediaSessionConnection) {

    private val selectedEpisodeMutable = MutableLiveData<MediaItemData>()
    val selectedEpisode: LiveData<MediaItemData> = selectedEpisodeMutable
    /** The item in the player, passed on when it changes; the session sends the same item again (on ready, on timeline changes). */
    val currentMedia: LiveData<MediaItemData> = MediatorLiveData<MediaItemData>().apply {
        // Repeats are dropped by comparing media ids: while "e1" is set, another "e1" item changes
        // nothing, but "e2" replaces it. The first item always passes because value is still null.
        addSource(currentItem) { if (it.mediaId != value?.mediaId) value = it }
    }
    val playbackState: LiveData<PlaybackState> = positionState

    /**
     * Receives this view model, the same object through which the dialog plays and seeks.
     */
    private val heardTracker = PodcastHeardTracker(this)
    val episodeProgress: LiveData<List<Pair<String, Long>>> = heardTracker.progress
    val heardStore = HeardStore(heardTracker)

    init {
        // Tracking runs from construction until onCleared stops it.
        heardTracker.startTracking()
    }

    /** Reads the series' children from the media tree and selects the one with the episode id. */
    fun loadEpisodeData(parentName: String, episodeId: String) {
        mediaSessionConnection.subscribe(parentName, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                // When no child has the episode id, nothing is posted and the callback stays
                // subscribed.
                val item = children.firstOrNull { it.mediaId == episodeId } ?: return
                val description = item.description
                // postValue may be called from any thread; observers receive the item later on the
                // main thread.
                selectedEpisodeMutable.postValue(
                    MediaItemData(
                        episodeId, description.title?.toString(), description.subtitle?.toString(),
                        RadioMediaSource.MediaType.PODCAST, description.mediaUri?.toString(),
                        description.extras?.getLong("metadata_key_duration"), description.description?.toString(),
                        description.iconBitmap, description.extras?.let {
                            // Missing extras leave both the duration and the element info null;
                            // the literal nulls are fields not read from the extras.
                            ElementInfo(it.getString("metadata_key_series_image"), it.getString("metadata_key_station_id"),
                                it.getString("metadata_key_section"), null, null, it.getString("metadata_key_element_description"),
                                it.getString("metadata_key_episode_number"), null, null, null, null,
                                it.getString("metadata_key_episode_count"), it.getString("metadata_key_secondary_id"), parentName)
                        }
                    )
                )
                // Unsubscribing after the first match makes the load one-shot, so later child
                // updates of the series do not select the episode again.
                mediaSessionConnection.unsubscribe(parentName, this)
            }
        })
    }

    fun seekTo(position: Long) = seekSessionTo(position)

    fun playEpisode(mediaId: String?) = playMedia(mediaId)

    override fun onCleared() {
        // Tracking stops before the parent clears its own state.
        heardTracker.stopTracking(true)
        super.onCleared()
    }

    /** The heard flags of the episodes; a change is broadcast to the episode list. */
    class HeardStore(private val tracker: PodcastHeardTracker) {
        fun setHeard(mediaId: String, heard: Boolean) = tracker.markHeard(mediaId, heard)
        fun isHeard(mediaId: String): Boolean = tracker.isMediaHeard(mediaId)
    }
}
