/*
 * Holds the loaded series detail as LiveData for the detail screen and its info page. loadEpisodes
 * asks ApiClient2 for the series detail, and a private listener turns the response into a
 * PodcastSeriesInfo, marking which episodes are already downloaded. The result is posted with
 * postValue, so it is delivered on the main thread even if the listener runs elsewhere. On error
 * or status reports, the optional callback runs and nothing is posted.
 */
package podcast.series.screen

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.ApiClient2
import app.podcast.model.ApiError
import app.podcast.model.PodcastLibraryResponse
import app.api2.StatusListener
import util.DateFormatter
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesEpisode
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesInfo

class PodcastSeriesViewModel : ViewModel() {
    private val infoLiveData = MutableLiveData<PodcastSeriesInfo>()
    val info: LiveData<PodcastSeriesInfo> = infoLiveData

    /**
     * Factory for this view model.
     */
    class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The result does not depend on modelClass; the unchecked cast is valid only when the
            // request is for PodcastSeriesViewModel.
            return PodcastSeriesViewModel() as T
        }
    }

    /**
     * Get series detail data and load episodes.
     */
    fun loadEpisodes(context: Context?, seriesId: String?, callback: (() -> Unit)?) {
        // With a null context or id, no request is made and the callback never runs, so the screen
        // stays without data.
        if (context != null && seriesId != null) {
            val client = ApiClient2.getInstance(context)
            client.fetchSeriesDetail(seriesId, EpisodeLoadCallback(context, this, callback))
        }
    }

    /**
     * Builds the series info from the API response; invokes the callback when loading fails.
     */
    private class EpisodeLoadCallback(private val context: Context,
                                      private val viewModel: PodcastSeriesViewModel,
                                      private val callback: (() -> Unit)?) : StatusListener<PodcastLibraryResponse> {
        /**
         * A status report is handled the same way as an error: the callback is invoked.
         */
        override fun onStatus(status: String?) {
            callback?.invoke()
        }

        override fun onError(statusCode: Int, message: String) {
            callback?.invoke()
        }

        /**
         * The error argument is not checked; any result is turned into info and posted.
         */
        override fun onResult(response: PodcastLibraryResponse, error: ApiError?) {
            // build list of episodes
            val episodesList = ArrayList<PodcastSeriesEpisode>()

            // check downloaded episodes
            val downloadedEpisodes = DownloadService.listDownloadedIds(context)

            // A null episode list gives an empty list. Duration and publication are multiplied by
            // 1000 before formatting, so a duration of 90 is formatted as 90000; the raw values
            // are stored unchanged.
            for (episode in response.episodes.orEmpty()) {
                val id = episode.uuid
                val title = episode.title
                val number = episode.number
                val duration = episode.duration
                val durationText = DateFormatter.formatDuration(episode.duration * 1000L)
                val dateMillis = episode.publication
                val dateText = DateFormatter.formatDate(episode.publication * 1000L)
                val streamUrl = episode.url
                // An episode counts as downloaded when its uuid is among the ids from
                // DownloadService, found by a linear scan per episode.
                episodesList.add(PodcastSeriesEpisode(id, title, number, duration, durationText,
                        dateMillis, dateText, streamUrl, downloaded = downloadedEpisodes.firstOrNull { it == episode.uuid } != null))
            }

            // update live data
            viewModel.infoLiveData.postValue(PodcastSeriesInfo(response.uuid.orEmpty(),
                    response.title.orEmpty(),
                    response.image?.getImageForDensity(context),
                    response.description.orEmpty(),
                    response.count,
                    episodesList,
                    response.miscellaneous?.iab))
        }
    }
}
