/*
 * Callbacks through which EpisodeAdapter reports row and button taps and reads a bar value for
 * unheard episodes.
 */
package podcast.series.screen

import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesEpisode

interface PodcastSeriesActions {
    fun onItemClick(episodeId: String)
    fun onDownloadClick(episode: PodcastSeriesEpisode)
    fun onRemoveDownloadClick(episode: PodcastSeriesEpisode)
    fun onPlayClick(episodeId: String)
    fun onCancelDownloadClick(episode: PodcastSeriesEpisode)
    fun getDownloadProgress(episodeId: String): Int
}
