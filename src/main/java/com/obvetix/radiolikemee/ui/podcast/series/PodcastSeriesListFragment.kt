/*
 * Shows a podcast series' episodes in a RecyclerView and keeps the rows in step with playback,
 * downloads and heard status. Series info comes from the parent fragment's PodcastSeriesViewModel.
 * Playing and heard flags are set on each episode, and the list is then handed to EpisodeAdapter.
 * Playback-state and download LiveData then update rows in place. The local broadcasts
 * "download_podcast" and "episode_podcast_heard" carry download progress and errors and heard
 * changes; they are registered in onActivityCreated and unregistered in onDestroy. Download
 * actions go through a bound DownloadService that stays null until the binding connects.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsEvents2
import analytics.PodcastEvent

import playback.PlaybackState

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment

import de.regiocast.barbaradio.R

import injection.Injector

import com.obvetix.radiolikemee.music.EpisodeProgressStore

import podcast.series.screen.DeletePodcastDialog
import podcast.series.screen.DownloadViewModel
import podcast.series.screen.EpisodeAdapter
import podcast.series.screen.PodcastSeriesActions
import podcast.series.screen.PodcastSeriesViewModel
import podcast.series.screen.millisToSeconds

class PodcastSeriesListFragment : MainBaseFragment(), DeletePodcastDialog.OnDialogFinish, PodcastSeriesActions {
    /**
     * Set by showSeriesInfo. Until the first info arrives it is null, so onItemClick returns early
     * and download analytics get null series fields.
     */
    private var seriesInfo: PodcastSeriesInfo? = null
    /**
     * Filled in by serviceConnection once binding completes. Every download call uses a safe call,
     * so clicks made before then do nothing.
     */
    private var downloadService: DownloadService? = null
    /**
     * True for any non-idle scroll state, so it covers both dragging and settling.
     */
    private var scrolling = false

    /**
     * Lazy, so the view model is built from the inherited viewModel on first access, which is
     * onViewCreated or onDestroy.
     */
    private val downloadViewModel: DownloadViewModel by lazy { DownloadViewModel(viewModel) }
    private val adapter = EpisodeAdapter(this)
    /**
     * Looked up again on every access through requireView, which throws if the fragment has no
     * view at that moment.
     */
    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private val downloadPodcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // -1 when the broadcast has no progress extra. That value still reaches updateProgress
            // when the list is idle.
            val progress = intent.getIntExtra("progress", -1)
            val episodeId = intent.getStringExtra("id")

            // Any error extra clears the row's download state and skips the rest, including the
            // completion check below.
            if (intent.getStringExtra("error") != null) {
                adapter.clearDownload(episodeId)
                return
            }

            // Only exactly 100 counts as finished. If no episode with this id is loaded, the
            // number becomes the string "null" through toString on a null receiver.
            if (progress == 100) {
                val episode = seriesInfo?.episodes?.firstOrNull { it.id == episodeId }
                AnalyticsEvents2.trackEpisodeDownload(
                    activity,
                    PodcastEvent(
                        episodeId = episode?.id,
                        episodeNumber = episode?.number.toString(),
                        episodeTitle = episode?.title,
                        seriesName = seriesInfo?.title,
                        seriesId = seriesInfo?.id
                    )
                )
                viewModel.requestPlayOnConnect()
            }

            // Progress rows are not redrawn while the list is scrolling
            if (!scrolling) {
                // A value dropped during a scroll is not replayed. The row shows the next
                // broadcast that arrives after the scrolling stops.
                adapter.updateProgress(progress, episodeId)
            }
        }
    }

    private val heardPodcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {

            val isEpisodeHeard = intent.getBooleanExtra("episode_heard", false)
            // Broadcasts without an id are ignored. A missing flag counts as false and marks the
            // episode unheard.
            val episodeStringHeard = intent.getStringExtra("episode_heard_id") ?: return

            adapter.setEpisodePlayed(episodeStringHeard, isEpisodeHeard)
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast assumes the binder is DownloadService's own binder.
            val binder = service as DownloadService.DownloadBinder
            downloadService = binder.getService()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {}
    }

    private fun bindDownloadService() {
        val intent = Intent(context, DownloadService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private val PodcastSeriesEpisode.isDownloaded: Boolean
        get() = downloadViewModel.isDownloaded(id)

    private fun showSeriesInfo(info: PodcastSeriesInfo) {
        // Only STATE_PLAYING marks the current episode as playing. In paused or buffering states
        // the flags stay as received.
        if (viewModel.getPlaybackStateCode() == PlaybackStateCompat.STATE_PLAYING) {
            viewModel.getPlayableMediaId()
                ?.let { playableMediaId ->
                    info.episodes.firstOrNull { it.id == playableMediaId }
                        ?.also { it.isPlaying = true }
                }
        }

        // Each episode's heard flag is read from the heard store before the list is handed to the
        // adapter.
        val heardStore = EpisodeProgressStore(requireContext())
        // Episodes with no stored value default to not heard.
        info.episodes.forEach { episode ->
            episode.isHeard = heardStore.getHeard(episode.id) ?: false
        }

        // Stored before the adapter update, so the receivers and onItemClick look up the same list
        // the adapter shows.
        seriesInfo = info
        adapter.setEpisodes(info.episodes)
    }

    private fun onPlaybackStateChanged(state: PlaybackState) {
        val playing = viewModel.isActivelyPlaying()
        // When playable media exists, its row follows isActivelyPlaying. With no media id, rows
        // are reset only on STATE_STOPPED, and every other state leaves them untouched.
        viewModel.getPlayableMediaId()?.let {
            adapter.setEpisodePlaying(it, playing)
        } ?: run {
            if (state.stateCode == PlaybackStateCompat.STATE_STOPPED) {
                adapter.stopPlayback()
            }
        }
    }

    private fun onEpisodeProgressChanged(items: List<Pair<String, Number>>) {
        // Only the first pair is used. For example, [("ep1", 90000), ("ep2", 5000)] updates only
        // ep1. An empty list returns without change.
        val (mediaId, progress) = items.takeIf { it.isNotEmpty() }?.first() ?: return
        updateEpisodeProgress(mediaId, progress.toLong())
    }

    private fun updateEpisodeProgress(mediaId: String, progress: Long) {
        // Ids that are not in the adapter are ignored.
        val position = adapter.indexOf(mediaId) ?: return

        // Writes straight to the visible row's ProgressBar instead of rebinding it. Off-screen
        // positions have no view, so the lookup yields null and the update is skipped. Played
        // episodes, and cases with no playable media, are left alone.
        if (viewModel.getPlayableMediaId() != null && !adapter.isPlayed(position)) {
            val pb =
                (recyclerView.layoutManager as LinearLayoutManager)
                    .findViewByPosition(position)
                    ?.findViewById<ProgressBar>(R.id.progressBarPosition)

            pb?.setProgress(millisToSeconds(progress))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both receivers are registered on the local broadcast manager here and unregistered in
        // onDestroy, so they only receive while between those two calls.
        context?.apply {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(downloadPodcastReceiver, IntentFilter("download_podcast"))
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(heardPodcastReceiver, IntentFilter("episode_podcast_heard"))
        }

        bindDownloadService()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_podcast_series_list, parent, false)

    override fun onDestroy() {
        super.onDestroy()
        // Marks the download model inactive when the fragment itself is destroyed, not just its
        // view.
        downloadViewModel.setActive(false)
        context?.apply {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadPodcastReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(heardPodcastReceiver)
        }
    }

    override fun onPlayClick(mediaId: String) {
        // Tapping the episode that is actively playing pauses it. Any other tap, including a
        // paused current episode, calls playMedia.
        if (viewModel.isActivelyPlaying() && viewModel.getPlayableMediaId() == mediaId) {
            viewModel.pauseIfPlaying()
        } else {
            viewModel.playMedia(mediaId)
        }
    }

    override fun onDownloadClick(media: PodcastSeriesEpisode) {
        context?.run {
            val downloadService = this@PodcastSeriesListFragment.downloadService
            // Uses the application context for the download.
            downloadService?.startDownload(applicationContext, media.id, media.url)
        }
    }

    override fun getDownloadProgress(mediaId: String) =
        millisToSeconds(viewModel.getSeekPosition(mediaId))

    override fun onRemoveDownloadClick(media: PodcastSeriesEpisode) {
        // Nothing is deleted here. Removal happens only when the dialog calls back
        // onDeleteConfirmed.
        DeletePodcastDialog.show(childFragmentManager, media.id, tag)
    }

    override fun onCancelDownloadClick(media: PodcastSeriesEpisode) {
        val context: Context = this.context ?: return
        downloadService?.cancelDownload(media.id)
    }

    override fun onItemClick(mediaId: String) {
        // Clicks before any series info has loaded are ignored.
        val seriesTitle = seriesInfo?.title ?: return
        PodcastEpisodeFragment
            .show(childFragmentManager, seriesTitle, seriesInfo?.id, mediaId, tag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The view model is scoped to the parent fragment, so it lives as long as the parent does.
        // Without a parent fragment, no series info is ever observed and the list stays empty.
        parentFragment?.also { fragment ->
            ViewModelProviders
                .of(fragment, Injector.providePodcastSeriesViewModelFactory())
                .get(PodcastSeriesViewModel::class.java).info.observe(viewLifecycleOwner) { showSeriesInfo(it) }
        }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Read by downloadPodcastReceiver to hold back progress redraws.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed even though
        // the fragment may remain.
        viewModel.positionState.observe(viewLifecycleOwner) { onPlaybackStateChanged(it) }

        downloadViewModel.downloads.observe(viewLifecycleOwner) { onEpisodeProgressChanged(it) }
        downloadViewModel.refresh()
    }

    override fun onDeleteConfirmed(episodeId: String) {
        val context: Context? = this.context
        // False when there is no context, the service is not yet bound, or deleteDownloadedFile
        // reports failure.
        val deleted: Boolean =
            context?.applicationContext?.let { appContext ->
                downloadService?.deleteDownloadedFile(episodeId, appContext)
            } ?: false

        if (deleted) {
            // The row's download state is cleared only after a deletion that succeeded.
            adapter.clearDownload(episodeId)
            viewModel.requestPlayOnConnect()
        }
    }

    companion object {
        /**
         * Takes no arguments, because the series data comes from the parent fragment's view model.
         */
        fun createInstance(): Fragment = PodcastSeriesListFragment()
    }
}
