/*
 * Feeds the episode list one LiveData of (media id, position) pairs. Normally it repeats each list
 * the heard tracker emits, and refresh can post a single pair directly.
 */
package podcast.series.screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.media.browse.PlaybackViewModel
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService

/**
 * The episode list's view of downloads and listening progress: whether an episode is stored locally, and the playback
 * position (ms) of the episode that plays, as (media id, position) pairs, while the list is active.
 */
class DownloadViewModel(private val mediaViewModel: PlaybackViewModel) {

    /**
     * Built on the same player view model that isDownloaded and refresh query.
     */
    private val heardTracker = PodcastHeardTracker(mediaViewModel)
    private val downloadsMutable = MediatorLiveData<List<Pair<String, Number>>>().apply {
        addSource(heardTracker.progress) { value = it }
    }
    val downloads: LiveData<List<Pair<String, Number>>> = downloadsMutable

    /**
     * A null result from the download lookup means the episode is not stored.
     */
    fun isDownloaded(id: String): Boolean = DownloadService.findDownloadedFile(id, mediaViewModel.getContext()) != null

    fun setActive(active: Boolean) {
        if (active) heardTracker.startTracking() else heardTracker.stopTracking(true)
    }

    /** Posts the stored position of the episode in the player, so the list shows it before playback reports. */
    fun refresh() {
        val mediaId = mediaViewModel.getPlayableMediaId() ?: return
        // setValue needs the main thread, and the next list from the tracker replaces this pair.
        downloadsMutable.value = listOf(Pair(mediaId, mediaViewModel.getSeekPosition(mediaId)))
    }
}
