/*
 * Shows one podcast episode in a dialog with play/pause, 30-second forward and 10-second back
 * buttons, a seek bar, a heard checkbox, and share, sleep and close actions. The static show
 * method packs the series name, series id and episode id into arguments. onActivityCreated gets
 * the EpisodeViewModel, observes its selected episode, current media and playback state, and asks
 * it to load the requested episode; each path ends in bindEpisode, which fills the views and
 * attaches the listeners. currentEpisode and playbackPosition (in milliseconds) are shared by all
 * handlers. The parent fragment must implement EpisodeCallback.
 */
package com.obvetix.radiolikemee.ui.podcast.episode

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obvetix.radiolikemee.music.RadioMediaSource
import com.obvetix.radiolikemee.music.model.MediaItemData
import de.regiocast.barbaradio.R
import app.image.ImageLoader
import podcasts.EpisodeViewModel
import analytics.AnalyticsEvents2
import analytics.PodcastEvent
import analytics.TrackerDispatcher
import util.DateFormatter
import playback.PlaybackState
import injection.Injector

class PodcastEpisodeFragment : DialogFragment() {

    /**
     * Assigned in onCreate by casting parentFragment, so the cast fails unless the dialog's parent
     * fragment implements EpisodeCallback.
     */
    private lateinit var episodeCallback: EpisodeCallback
    private lateinit var episodeViewModel: EpisodeViewModel

    /**
     * Position in milliseconds. While the shown episode plays, observed progress sets it;
     * otherwise the seek buttons and seek bar move it locally.
     */
    private var playbackPosition: Long = 0
    private var currentEpisode: MediaItemData? = null
    /**
     * Set once another podcast episode than the shown one starts playing, and never cleared in
     * this class; updatePlayButton reads it to keep the pause icon.
     */
    private var episodeChanged = false
    /**
     * parentName and parentId start from the arguments and are replaced by the episode's series
     * info in bindEpisode; both only feed the analytics events.
     */
    private var parentName: String? = null
    private var parentId: String? = null

    /**
     * Lets the first current-media emission be skipped when an episode id was passed, so the
     * playing item does not replace the requested episode on open.
     */
    private var initialLoad = true

    /**
     * Each getter looks the view up on every access; requireView throws if the view does not exist
     * yet or was destroyed.
     */
    private val imageViewPlay get() = requireView().findViewById<ImageView>(R.id.imageViewPlay)
    private val imageViewSeek get() = requireView().findViewById<ImageView>(R.id.imageViewSeek)
    private val imageViewRewind get() = requireView().findViewById<ImageView>(R.id.imageViewRewind)
    private val seekBarEpisode get() = requireView().findViewById<SeekBar>(R.id.seekBarEpisode)
    private val textViewElapsedTime get() = requireView().findViewById<TextView>(R.id.textViewElapsedTime)
    private val textViewDuration get() = requireView().findViewById<TextView>(R.id.textViewDuration)
    private val imageViewClose get() = requireView().findViewById<ImageView>(R.id.imageViewClose)
    private val textViewClose get() = requireView().findViewById<TextView>(R.id.textViewClose)
    private val textViewSleep get() = requireView().findViewById<TextView>(R.id.textViewSleep)
    private val textViewShare get() = requireView().findViewById<TextView>(R.id.textViewShare)
    private val checkBoxHeard get() = requireView().findViewById<CheckBox>(R.id.checkBoxHeard)
    private val textViewTitle get() = requireView().findViewById<TextView>(R.id.textViewTitle)
    private val textViewDescription get() = requireView().findViewById<TextView>(R.id.textViewDescription)
    private val imageViewEpisode get() = requireView().findViewById<ImageView>(R.id.imageViewEpisode)
    private val textViewContent get() = requireView().findViewById<TextView>(R.id.textViewContent)

    /**
     * Lazy reads of the arguments; each is null when show received null for it, because show then
     * leaves the key out.
     */
    private val parentNameArg by lazy { arguments?.getString(ARG_PODCAST_EPISODE_PARENT_NAME) }
    private val parentIdArg by lazy { arguments?.getString(ARG_PODCAST_EPISODE_PARENT_ID) }
    private val episodeIdArg by lazy { arguments?.getString(ARG_PODCAST_EPISODE_ID) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PodcastEpisodeDialog)

        episodeCallback = parentFragment as EpisodeCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TrackerDispatcher.trackEpisodeDetailScreen()

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_podcast_episode, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parentName = parentNameArg
        parentId = parentIdArg

        // Applies the enter and exit animation to this dialog's window only.
        dialog?.window?.attributes?.apply {
            windowAnimations = R.style.ContextMenuAnimation
        }

        // Without an activity nothing is observed or loaded, and episodeViewModel stays
        // uninitialized.
        val activity = activity ?: return
        episodeViewModel = ViewModelProviders.of(this, Injector.provideViewModelFactory(activity)).get(
            EpisodeViewModel::class.java)

        // The observers use the fragment itself as lifecycle owner, so they last until the
        // fragment is destroyed.
        episodeViewModel.selectedEpisode.observe(this, Observer { episode ->
            onEpisodeChanged(episode)
        })

        episodeViewModel.currentMedia.observe(this, Observer { episode ->
            onCurrentMediaChanged(episode)
        })

        episodeViewModel.playbackState.observe(this, Observer { playbackState ->
            onPlayerStateChanged(playbackState)
        })

        // Loads the requested episode, which then arrives through selectedEpisode.
        loadEpisode()

        // Keeps the heard checkbox in sync with local broadcasts; onDestroy unregisters the
        // receiver.
        context?.apply {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                heardPodcastReceiver, IntentFilter("episode_podcast_heard"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        context?.apply {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(heardPodcastReceiver)
        }
    }

    private fun loadEpisode() {
        val parentName = parentNameArg
        val episodeId = episodeIdArg
        // Both the series name and the episode id are needed; if either is missing, only the
        // current media can fill the dialog.
        if (parentName != null && episodeId != null) {
            episodeViewModel.loadEpisodeData(parentName, episodeId)
        }
    }

    private fun onEpisodeChanged(episode: MediaItemData) {
        // Skips emissions for the episode already shown.
        if (currentEpisode?.mediaId != episode.mediaId) {
            bindEpisode(episode)
        }
    }

    private fun onCurrentMediaChanged(episode: MediaItemData) {
        // Ignores empty ids and any media that is not a podcast.
        if (episode.mediaId.isEmpty() ||
            episodeViewModel.currentMedia.value?.mediaType != RadioMediaSource.MediaType.PODCAST
        ) {
            // Only podcast media is shown here
            return
        }

        // Only counts as a change once an episode is already shown.
        if (currentEpisode != null && episode.mediaId != currentEpisode?.mediaId) {
            // Another episode than the shown one is playing
            episodeChanged = true
        }

        // Example: argument id "A". The first emission "B" is skipped while initialLoad is true; a
        // later "B" binds B. An emission of "A" is never bound here, because selectedEpisode
        // delivers it. With no argument id, every podcast emission is bound.
        if (episodeIdArg != null) {
            if (episodeIdArg != episode.mediaId && !initialLoad) {
                bindEpisode(episode)
            }
        } else {
            bindEpisode(episode)
        }

        initialLoad = false
    }

    private fun onPlayerStateChanged(playbackState: PlaybackState) {
        // Progress is followed only while playing, and only for the requested episode when an id
        // was passed.
        if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            if (episodeIdArg == null) {
                observeProgress()
            } else {
                if (episodeViewModel.getPlayableMediaId() == episodeIdArg) {
                    observeProgress()
                }
            }
        }

        updatePlayButton()
    }

    private fun setupListeners() {
        imageViewPlay.setOnClickListener {
            togglePlayback()
        }

        // If this episode is playing, the player seeks 30 s ahead. Otherwise the local position
        // moves and is clamped to duration × 1000. Example: duration 600 s caps at 600000 ms, so
        // 590000 + 30000 = 620000 becomes 600000.
        imageViewSeek.setOnClickListener {
            if (episodeViewModel.isActivelyPlaying() && currentEpisode?.mediaId == episodeViewModel.getPlayableMediaId()) {
                val seekPosition = playbackPosition + 30 * 1000
                episodeViewModel.seekTo(seekPosition)
            } else {
                playbackPosition += 30 * 1000
                currentEpisode?.duration?.let {
                    val maxPosition = it * 1000
                    if (playbackPosition > maxPosition) {
                        playbackPosition = maxPosition
                    }
                }
                refreshProgress()
            }
        }

        // Rewinds 10 s. Only the local path clamps at zero: 4000 − 10000 = −6000 becomes 0.
        imageViewRewind.setOnClickListener {
            if (episodeViewModel.isActivelyPlaying() && currentEpisode?.mediaId == episodeViewModel.getPlayableMediaId()) {
                episodeViewModel.seekTo(playbackPosition - 10000)
            } else {
                playbackPosition -= 10 * 1000
                if (playbackPosition < 0) playbackPosition = 0
                refreshProgress()
            }
        }

        seekBarEpisode.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            // Seek bar values are milliseconds, because bindEpisode sets max to duration × 1000.
            override fun onStopTrackingTouch(p0: SeekBar?) {
                p0?.let {
                    val position = p0.progress

                    if (episodeViewModel.isActivelyPlaying() && currentEpisode?.mediaId == episodeViewModel.getPlayableMediaId()) {
                        episodeViewModel.seekTo(position.toLong())
                    } else {
                        // When this episode is not playing, the chosen position is stored under
                        // the media id so playback can start from it later.
                        currentEpisode?.mediaId?.let {
                            episodeViewModel.storeSeekPosition(it, position.toLong())

                            playbackPosition = position.toLong()
                        }
                    }

                    textViewElapsedTime.text = DateFormatter.formatDuration(position.toLong())
                }
            }

        })

        imageViewClose.setOnClickListener {
            dismiss()
        }

        textViewClose.setOnClickListener {
            dismiss()
        }

        // The callback only fires when an episode is bound, but the dialog closes either way.
        textViewSleep.setOnClickListener {
            currentEpisode?.let { episode ->
                episodeCallback.onSleep(episode)
            }
            dismiss()
        }

        textViewShare.setOnClickListener {
            currentEpisode?.let { episode ->
                episodeCallback.onShare(episode.mediaId, episode.mediaTitle)
            }
        }

        // Stores the heard flag for the bound episode; the finished event is tracked only when the
        // box becomes checked.
        checkBoxHeard.setOnClickListener {
            currentEpisode?.mediaId?.let { mediaId ->
                episodeViewModel.heardStore.setHeard(mediaId, checkBoxHeard.isChecked)
            }

            val podcastEvent = PodcastEvent(
                episodeId = currentEpisode?.mediaId,
                episodeNumber = currentEpisode?.elementInfo?.episodeNumber,
                episodeTitle = currentEpisode?.mediaTitle,
                seriesName = parentName,
                seriesId = parentId
            )
            if (checkBoxHeard.isChecked)
                AnalyticsEvents2.trackPodcastFinished(context, podcastEvent)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindEpisode(episode: MediaItemData) {
        // Rebinding the same id would reset the shown position and listeners, so it returns early.
        if (episode.mediaId == currentEpisode?.mediaId) {
            return
        }

        currentEpisode = episode

        // Series info from the episode overrides the values taken from the arguments.
        episode.elementInfo?.seriesId?.let {
            parentId = it
        }

        episode.elementInfo?.seriesName?.let {
            parentName = it
        }

        val info = episode.elementInfo

        textViewTitle.text = episode.mediaTitle
        // Fills the "{{current}}" and "{{total}}" placeholders of the subtitle resource with the
        // episode number and episode count.
        textViewDescription.text = activity?.getString(R.string.podcasts_episode_subtitle)
            ?.replace("{{current}}", info?.episodeNumber.toString())
            ?.replace("{{total}}", info?.episodeCount.toString())

        // Falls back to size 0 when no context is attached.
        val coverSize = context?.resources?.getInteger(R.integer.episode_size_image) ?: 0
        activity?.run {
            ImageLoader.get().loadPlaceholder(
                this,
                this@PodcastEpisodeFragment.imageViewEpisode,
                episode.elementInfo?.coverUrl,
                coverSize
            )
        }

        // Duration is in seconds and becomes milliseconds for the Int seek bar: 3600 s gives a max
        // of 3600000.
        seekBarEpisode.max = ((episode?.duration ?: 0L) * 1000).toInt()
        textViewDuration.text = DateFormatter.formatDuration((episode.duration ?: 0L) * 1000)
        // Restores the stored position for this episode into the seek bar, the local cursor and
        // the elapsed label.
        seekBarEpisode.progress = episodeViewModel.getSeekPosition(episode.mediaId).toInt()
        playbackPosition = episodeViewModel.getSeekPosition(episode.mediaId)
        textViewElapsedTime.text = DateFormatter.formatDuration(episodeViewModel.getSeekPosition(episode.mediaId))

        // LinkMovementMethod makes links in the HTML description clickable.
        textViewContent.movementMethod = LinkMovementMethod.getInstance()
        textViewContent.text = episode.description?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }

        checkBoxHeard.isChecked = episodeViewModel.heardStore.isHeard(episode.mediaId)

        val episodeShown = PodcastEvent(
            episodeId = episode.mediaId,
            episodeNumber = episode.elementInfo?.episodeNumber,
            episodeTitle = episode.mediaTitle,
            seriesName = parentName,
            seriesId = parentId
        )
        AnalyticsEvents2.trackEpisodeInfoViewed(context, episodeShown)
        updatePlayButton()

        // Runs on every bind; each call replaces the previous listeners on the same views.
        setupListeners()
    }

    /**
     * Leaves the icon alone unless the current media is a podcast.
     */
    private fun updatePlayButton() {
        if (episodeViewModel.currentMedia.value?.mediaType != RadioMediaSource.MediaType.PODCAST) {
            return
        }

        // Pause is the default icon. Play replaces it when nothing is playing, or when an episode
        // other than the requested one plays and no episode change has been seen.
        imageViewPlay.setImageResource(R.drawable.pause_btn_big70_drawable)

        if (episodeViewModel.isActivelyPlaying()) {
            // Another episode than the requested one is playing
            if (episodeIdArg != null && episodeViewModel.getPlayableMediaId() != episodeIdArg && !episodeChanged) {
                imageViewPlay.setImageResource(R.drawable.play_btn_big70_drawable)
            }
        } else {
            imageViewPlay.setImageResource(R.drawable.play_btn_big70_drawable)
        }
    }

    private fun observeProgress() {
        // Only the last entry of the progress list is used; its second component is the position
        // in milliseconds. An empty list changes nothing.
        episodeViewModel.episodeProgress.observe(this, Observer {
            when (it.isNotEmpty()) {
                true -> it.last()
                else -> null
            }?.let { (_, progress) ->
                playbackPosition = progress
                seekBarEpisode?.progress = progress.toInt()
                textViewElapsedTime.text = DateFormatter.formatDuration(progress)
            }
        })
    }

    /**
     * Pushes the local position to the seek bar, the stored seek position and the elapsed label,
     * so a later play starts from it.
     */
    private fun refreshProgress() {
        seekBarEpisode.progress = playbackPosition.toInt()
        currentEpisode?.mediaId?.let {
            episodeViewModel.storeSeekPosition(it, playbackPosition)
        }
        textViewElapsedTime.text = DateFormatter.formatDuration(playbackPosition)
    }

    /**
     * Pauses if this episode is already playing; otherwise starts it, even when a different
     * episode was playing.
     */
    private fun togglePlayback() {
        val episodeId = currentEpisode?.mediaId

        if (episodeViewModel.isActivelyPlaying() &&
            episodeViewModel.getPlayableMediaId() == episodeId) {
            episodeViewModel.pauseIfPlaying()
            updatePlayButton()
            return
        }

        episodeViewModel.playEpisode(episodeId)

        updatePlayButton()
    }

    private val heardPodcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A missing extra reads as false and unchecks the box.
            val heard = intent.getBooleanExtra("episode_heard", false)
            checkBoxHeard.isChecked = heard
        }
    }

    /**
     * Implemented by the parent fragment; share receives the id and title, and sleep receives the
     * whole episode.
     */
    interface EpisodeCallback {

        fun onShare(mediaId: String, mediaTitle: String?)

        fun onSleep(episode: MediaItemData)
    }

    companion object {

        private const val ARG_PODCAST_EPISODE_PARENT_NAME = "ARG_PODCAST_EPISODE_PARENT_NAME"
        private const val ARG_PODCAST_EPISODE_PARENT_ID = "ARG_PODCAST_EPISODE_PARENT_ID"
        private const val ARG_PODCAST_EPISODE_ID = "ARG_PODCAST_EPISODE_ID"

        /**
         * Only non-null values go into the bundle, so the lazy argument reads return null for the
         * rest. The dialog can be dismissed by back or an outside tap.
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, parentName: String?, parentId: String?, mediaId: String?, tag: String?) {
            val fragment = PodcastEpisodeFragment()
            val bundle = Bundle()
            parentName?.let {
                bundle.putString(ARG_PODCAST_EPISODE_PARENT_NAME, it)
            }
            parentId?.let {
                bundle.putString(ARG_PODCAST_EPISODE_PARENT_ID, it)
            }
            mediaId?.let {
                bundle.putString(ARG_PODCAST_EPISODE_ID, it)
            }

            fragment.arguments = bundle
            fragment.isCancelable = true
            fragment.show(fragmentManager, tag)
        }
    }
}
