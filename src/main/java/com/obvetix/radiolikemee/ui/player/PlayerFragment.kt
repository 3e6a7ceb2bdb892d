/*
 * Shows the player screen as a vertical list of media items with a sticky dock header above it,
 * and connects that list to a shared player view model. The fragment reads its launch arguments
 * and subscribes the view model to one content root. It then binds a list adapter and observes the
 * current item, playback state, stream list, favourite flags, control visibility and programme
 * guide entries, pushing each into the adapter or the dock. The scroll listener, the adapter,
 * dialogs and the host activity call back through the dock and player callback interfaces, and the
 * fragment answers by toggling favourites, opening screens or showing and hiding the sticky
 * player.
 */
package com.obvetix.radiolikemee.ui.player

import analytics.AnalyticsEvents2
import analytics.TrackerDispatcher
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.obvetix.radiolikemee.music.EpisodeProgressStore
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.CustomLayoutManager
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmFragment
import com.obvetix.radiolikemee.ui.fragments.sleep.SleepTimerFragment
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import com.obvetix.radiolikemee.ui.views.ContextMenuDialogFragment
import com.obvetix.ui_controls.controls.fonts.CustomButton
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R
import app.dialog.AlarmDialogFragment
import app.ui.fragmentregistry.ViewProvider
import app.image.ImageLoader
import injection.Injector
import app.playback.MediaListAdapter
import app.playback.PlayerViewModel
import playback.PlaybackState
import preferences.UserPreferences
import ui.sticky.ItemSpacingDecoration
import ui.sticky.PlayerCallback
import ui.sticky.StickyDockCallback
import ui.sticky.StickyDockScrollListener
import androidx.core.widget.TextViewCompat

class PlayerFragment : MainBaseFragment(), StickyDockCallback, PlayerCallback, View.OnClickListener {
    /**
     * The adapter holds the current media, its follow flag, cover URL and info text; most
     * callbacks read from it instead of keeping their own copies.
     */
    private lateinit var mediaContentAdapter: MediaListAdapter
    private lateinit var playerFragmentViewModel: PlayerViewModel
    private lateinit var playerScrollListener: StickyDockScrollListener
    /**
     * Taken from the host context in onAttach, so the hosting activity must implement ViewProvider
     * or attaching fails with a cast error.
     */
    private lateinit var stickyPlayerInterface: ViewProvider
    private lateinit var rvMediaContent: RecyclerView
    private lateinit var clDock: ConstraintLayout
    private lateinit var buttonStreamFavoriteDock: CustomButton
    private lateinit var tvRadioToolbarTitleDock: CustomTextView
    private lateinit var ivBackDock: ImageView
    private lateinit var ivContextMenuDock: ImageView
    private lateinit var ivBlurryBackgroundDock: ImageView
    private lateinit var userPreferences: UserPreferences

    /**
     * Pixel density, which stays at -1 until onAttach sets it; the scroll listener and the item
     * spacing decoration both receive it.
     */
    private var density: Float = -1f

    companion object {
        private const val EXTRA_MEDIA_ID = "extraMediaId"
        private const val EXTRA_SECTION = "extraSection"
        private const val EXTRA_IS_FAVORITE = "extraIsFavorite"
        private const val EXTRA_IS_PODCAST = "extraIsPodCast"

        /**
         * Packs the four launch values into the arguments bundle, where onActivityCreated reads
         * them back under the same keys; a null mediaId or section is stored as is.
         */
        fun newInstance(
            mediaId: String?,
            section: String?,
            isPodcast: Boolean,
            isFavorite: Boolean
        ): PlayerFragment {
            return PlayerFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_MEDIA_ID, mediaId)
                    putString(EXTRA_SECTION, section)
                    putBoolean(EXTRA_IS_PODCAST, isPodcast)
                    putBoolean(EXTRA_IS_FAVORITE, isFavorite)
                }
            }
        }
    }

    /**
     * Runs after onCreateView, so every view field is already bound here; the scroll listener and
     * adapter are built before any observer is registered, because those observers call into them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity as FragmentActivity

        userPreferences = UserPreferences.getInstance(activity)
        EpisodeProgressStore(activity)

        playerFragmentViewModel = ViewModelProvider(
            this,
            Injector.provideViewModelFactory(activity)
        )[PlayerViewModel::class.java]

        // Kept as a var captured by the lambdas below: when the current item observer replaces it,
        // the streams observer later passes the newer id to updateMediaList.
        var mediaId: String? = arguments?.getString(EXTRA_MEDIA_ID)
        val section = arguments?.getString(EXTRA_SECTION)
        val isPodcast = arguments?.getBoolean(EXTRA_IS_PODCAST) ?: false
        val isFavorite = arguments?.getBoolean(EXTRA_IS_FAVORITE) ?: false

        playerScrollListener = StickyDockScrollListener(this, isPodcast, density)

        rvMediaContent.addOnScrollListener(playerScrollListener)

        // Passing isPodcast hides the follow button for podcasts and shows it for streams.
        setFavoriteButtonVisible(isPodcast)

        // Set only once a non-empty stream list has arrived; until then the current item observer
        // never changes the adapter's search query.
        var carouselItemsLoaded = false
        val subscriptionRoot: String = buildSectionRoot(section, isPodcast, isFavorite)

        playerFragmentViewModel.subscribe(subscriptionRoot)

        val layoutManager = CustomLayoutManager(activity, RecyclerView.VERTICAL, false)

        mediaContentAdapter = MediaListAdapter(
            activity,
            playerFragmentViewModel,
            layoutManager,
            this
        ) { lastPressedUrl, newServiceUrl ->
            toggleStream(newServiceUrl, lastPressedUrl)
        }

        rvMediaContent.layoutManager = layoutManager
        rvMediaContent.adapter = mediaContentAdapter

        playerFragmentViewModel.currentItem.observe(viewLifecycleOwner, Observer<MediaItemData> { currentItem ->
            val currentMediaId = currentItem.mediaId
            // Both checks are made before setCurrentMedia so that they describe the adapter as it
            // stood before this item arrived; an empty media id never counts as the same item.
            val isSamePlaying =
                currentMediaId.isNotEmpty() && mediaId == currentMediaId
            val isSameIndex = mediaContentAdapter.currentIndex == mediaContentAdapter.indexOfStream(currentMediaId)

            mediaContentAdapter.setCurrentMedia(currentItem)

            // For streams, a non-empty current id becomes the id that later list updates search
            // for, and the programme guide is refreshed only when the item sits at the adapter's
            // current index.
            if (!isPodcast) {
                if (currentMediaId.isNotEmpty()) mediaId = currentMediaId

                if (isSameIndex) {
                    playerFragmentViewModel.setEpgEntries(currentItem.elementInfo?.epgList)
                }
            }

            // The list jumps to the new item only after the list has loaded, and only when both
            // the id and the index differ, for example a switch to another station from outside
            // this screen.
            if (carouselItemsLoaded && !isSamePlaying && !isSameIndex && !isPodcast) {
                mediaContentAdapter.setSearchQuery(currentItem.mediaId)
            }
        })

        playerFragmentViewModel.positionState.observe(viewLifecycleOwner, Observer<PlaybackState>(::applyPlayerEvent))
        // Empty lists are ignored, so an empty emission keeps whatever items the adapter already
        // holds.
        playerFragmentViewModel.streams.observe(viewLifecycleOwner, Observer<List<MediaItemData>> { list ->
            if (list.isNotEmpty()) {
                carouselItemsLoaded = true
                updateMediaList(list, isFavorite, isPodcast, subscriptionRoot, mediaId)
            }
        })

        // Both favourite sources lead to the same dock update, so whichever of them emits last
        // sets the button and the star.
        playerFragmentViewModel.favourite.observe(viewLifecycleOwner, Observer<Boolean> { isFav ->
            updateFavoriteState(activity, isFav, isPodcast)
        })
        playerFragmentViewModel.selectedFavourite.observe(viewLifecycleOwner, Observer<Boolean> { isFav ->
            updateFavoriteState(activity, isFav, isPodcast)
        })

        playerFragmentViewModel.controlsVisible.observe(viewLifecycleOwner, Observer<Boolean> { enabled ->
            setFavoriteButtonEnabled(enabled)
        })

        // Playback starts only after every observer is registered.
        observePlayerData()
        startPlayback(mediaId, isPodcast, isFavorite)
    }

    /**
     * When disabled, the button is dimmed to 30 percent and its click listener is removed, so taps
     * do nothing until controls become visible again.
     */
    private fun setFavoriteButtonEnabled(enabled: Boolean) {
        buttonStreamFavoriteDock.isEnabled = enabled
        buttonStreamFavoriteDock.alpha = if (enabled) 1.0f else 0.3f
        buttonStreamFavoriteDock.setOnClickListener(if (enabled) this else null)
    }

    /**
     * For podcasts only the star beside the dock title and the adapter's follow flag change; the
     * follow button text and style are updated for streams only.
     */
    private fun updateFavoriteState(context: Context, isFavorite: Boolean, isPodcast: Boolean) {

        if (!isPodcast) {
            buttonStreamFavoriteDock.setText(if (isFavorite) R.string.button_unfollow else R.string.button_follow)
            buttonStreamFavoriteDock.isSelected = isFavorite

            TextViewCompat.setTextAppearance(
                buttonStreamFavoriteDock,
                if (isFavorite) R.style.followBtnTextActive else R.style.followBtnTextInactive
            )
        }

        tvRadioToolbarTitleDock.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (isFavorite) R.drawable.star_active_drawable else R.drawable.star_inactive_drawable,
            0
        )

        mediaContentAdapter.isFollowed = isFavorite
    }

    /**
     * The parameter means hidden: true gives GONE. The click listener is attached in either case.
     */
    private fun setFavoriteButtonVisible(hidden: Boolean) {
        buttonStreamFavoriteDock.visibility = if (hidden) View.GONE else View.VISIBLE
        buttonStreamFavoriteDock.setOnClickListener(this)
    }

    /**
     * Favourites take priority over podcasts. For example section "pop" with both flags false
     * gives "streams_root/pop", while a null section gives "streams_root/null".
     */
    private fun buildSectionRoot(section: String?, isPodcast: Boolean, isFavorite: Boolean) =
        when {
            isFavorite -> "favorite_root/"
            isPodcast -> "podcast_root"
            else -> "streams_root/$section"
        }

    /**
     * Podcasts never start playback here; streams start only when the view model reports that the
     * given id needs a refresh.
     */
    private fun startPlayback(mediaId: String?, isPodcast: Boolean, isFavorite: Boolean) {
        if (!isPodcast && playerFragmentViewModel.needsRefresh(id = mediaId)) {
            playerFragmentViewModel.playMedia(mediaId, 1, isFavorite)
        }
    }

    /**
     * The subscription is dropped after the first non-empty list is applied, so later changes to
     * the root do not reach this screen; the list then searches for the given media id.
     */
    private fun updateMediaList(
        streams: List<MediaItemData>,
        isFavorite: Boolean,
        isPodcast: Boolean,
        subscriptionRoot: String,
        mediaId: String?
    ) {
        if (isFavorite) {
            // In favourites mode only items of the matching favourite type remain, for example
            // FAVOURITE_PODCAST entries when isPodcast is true.
            mediaContentAdapter.setMediaItems(streams.filter {
                it.mediaType == if (isPodcast) MediaType.FAVOURITE_PODCAST
                else MediaType.FAVOURITE_STREAM
            })
        } else {
            mediaContentAdapter.setMediaItems(streams)
        }

        playerFragmentViewModel.unsubscribe(subscriptionRoot)
        mediaContentAdapter.setSearchQuery(mediaId)
    }

    private fun applyPlayerEvent(state: PlaybackState) {
        val playerState = state.status
        // STATE_NONE hides the sticky player without animation; every status is still passed on to
        // the adapter.
        if (playerState == PlaybackStateCompat.STATE_NONE) {
            setStickyPlayerVisible(false, false)
        }
        mediaContentAdapter.onPlayerStateChanged(playerState)
    }

    /**
     * Uses the adapter's current media, which may be null, together with the stored user
     * preferences.
     */
    private fun playCurrentItem() {
        playerFragmentViewModel.setFavouriteFor(mediaContentAdapter.currentMedia, userPreferences, false)
    }

    // Pressing the stream that is already playing stops it; returns the stream now playing, if any.
    private fun toggleStream(url: String, lastPressedUrl: String?): String? =
        if (playerFragmentViewModel.isPlaying() && url == lastPressedUrl) {
            playerFragmentViewModel.stopPlayback()
            null
        } else {
            playerFragmentViewModel.playUrl(url)
            url
        }

    /**
     * Request code 1001 is the one openRegistration uses, so a successful login repeats the
     * favourite toggle that required it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            onFavorite()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        stickyPlayerInterface = context as ViewProvider
        // density is read here so that onCreateView and onActivityCreated can use it; until then it stays at -1.
        density = resources.displayMetrics.density
    }

    /**
     * Closes the open dialog, records the follow change for analytics, then shows a confirmation
     * chosen from the podcast and favourite flags; nothing happens if the fragment is detached.
     */
    override fun onFavouriteChanged(mediaItemData: MediaItemData, isFavorite: Boolean, isPodcast: Boolean) {
        val activity = activity ?: return

        dismiss()

        AnalyticsEvents2.updateSeriesFollow(
            activity,
            mediaItemData.mediaTitle,
            mediaItemData.elementInfo?.taxonomy, mediaItemData.elementInfo?.stationId,
            isFavorite,
            isPodcast
        )

        val eventMessage = when {
            isFavorite && isPodcast -> activity.getString(R.string.podcasts_series_favorited)
            !isFavorite && isPodcast -> activity.getString(R.string.podcasts_series_unfavorited)
            isFavorite && !isPodcast -> activity.getString(R.string.channel_favorited)
            !isFavorite && !isPodcast -> activity.getString(R.string.channel_unfavorited)
            else -> null
        } ?: return

        // A timestamp is added to the tag, so each confirmation gets its own tag.
        AlarmDialogFragment.newInstance(2, eventMessage).show(
            activity.supportFragmentManager.beginTransaction(),
            "dialogFavoritesTag" + System.currentTimeMillis()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        TrackerDispatcher.trackStreamPlayScreen()

        // Every view lookup uses a non-null assertion, so a layout missing any of these ids fails
        // here.
        val view: View = inflater.inflate(R.layout.fragment_player_new, container, false)
        rvMediaContent = view.findViewById<RecyclerView>(R.id.rvMediaContent)!!
        clDock = view.findViewById<ConstraintLayout>(R.id.clDock)!!
        tvRadioToolbarTitleDock = view.findViewById<CustomTextView>(R.id.tvRadioToolbarTitle)!!
        ivBackDock = view.findViewById<ImageView>(R.id.ivBack)!!
        ivContextMenuDock = view.findViewById<ImageView>(R.id.ivContextMenu)!!
        ivBlurryBackgroundDock = view.findViewById<ImageView>(R.id.ivBlurryBackgroundDock)!!
        buttonStreamFavoriteDock = view.findViewById<CustomButton>(R.id.buttonStreamFavoriteDock)!!

        ivBackDock.setOnClickListener(this)
        ivContextMenuDock.setOnClickListener(this)

        rvMediaContent.setHasFixedSize(true)
        // Depends on density, which onAttach has already set before onCreateView runs.
        rvMediaContent.addItemDecoration(ItemSpacingDecoration(density))

        return view
    }

    /**
     * Does nothing when the adapter has no current media; the dialog reports its actions back to
     * this fragment.
     */
    override fun onContextMenuClick() {
        val mediaItem = mediaContentAdapter.currentMedia ?: return
        val contextMenuInfo = mediaContentAdapter.isFollowed

        val contextMenuDialog = ContextMenuDialogFragment.newInstance(mediaItem, contextMenuInfo)

        contextMenuDialog.setMediaActionsListener(this)
        contextMenuDialog.show(childFragmentManager, "dialogContextMenuTag")
    }

    override fun onScrollReset() {
        mediaContentAdapter.onResume()
    }

    override fun onSleepTimer(item: MediaItemData) {
        navigateToFragmentTitled(
            SleepTimerFragment.newInstance(item),
            getString(R.string.sleep_settings_screen_title)
        )
    }

    override fun onBackClick() {
        activity?.onBackPressed()
    }

    override fun setDockVisible(visible: Boolean) {
        clDock.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCoverChanged() {
        val activity = activity ?: return
        updateTitleAndBackground(activity)
    }

    /**
     * The title is replaced only when the adapter's info text is non-null and differs from it; in
     * that case the list also returns to the top and the scroll listener is reset, so the dock
     * state starts again for the new item.
     */
    private fun updateTitleAndBackground(context: Context) {
        val title: String = tvRadioToolbarTitleDock.text.toString()
        val name: String? = mediaContentAdapter.infoText

        if (title != name && name != null) {
            tvRadioToolbarTitleDock.text = name
            rvMediaContent.scrollToPosition(0)
            playerScrollListener.reset()
        }

        try {
            // Falls back to 0 when no configuration is available; blur radius and downsampling
            // come from integer resources.
            val screenWidthDp = context.resources?.configuration?.screenWidthDp ?: 0
            val resources = context.resources
            ImageLoader.get().loadCover(
                context, ivBlurryBackgroundDock, mediaContentAdapter.coverUrl,
                resources.getInteger(R.integer.playerBlurRadius),
                resources.getInteger(R.integer.playerBlurDownSample),
                R.drawable.cover_fallback_big_blur_drawable,
                screenWidthDp
            )
        } catch (ignored: IllegalArgumentException) {
        }
    }

    override fun onLoginRequired() {
        openRegistration()
    }

    private fun openRegistration() {
        val activity = activity ?: return
        val intent = RegisterActivity.createLoginIntent(activity)
        startActivityForResult(intent, 1001)
    }

    /**
     * The dock counts as shown whenever playback is not stopped, whatever the scroll position.
     */
    override fun isDockShown(): Boolean = playerFragmentViewModel.isPlaybackStopped().not()

    /**
     * Each new guide list goes to the adapter first and then triggers playCurrentItem, so the
     * favourite state is set again whenever the guide changes.
     */
    private fun observePlayerData() = playerFragmentViewModel.epgEntries.observe(viewLifecycleOwner, Observer { epgEntries ->
        mediaContentAdapter.setEpgList(epgEntries)
        playCurrentItem()
    })

    /**
     * Needs a current media item, otherwise it returns silently; the view model gets this fragment
     * so that it can report back through the callbacks here, such as onLoginRequired or
     * onFavouriteChanged.
     */
    override fun onFavorite() {
        val mediaData = mediaContentAdapter.currentMedia ?: return
        playerFragmentViewModel.toggleFavourite(mediaData, userPreferences, this)
    }

    /**
     * The channel flow id is passed to the alarm screen under a string key, and may be null.
     */
    override fun onSetAlarm(channelFlowId: String?) {
        val bundle = Bundle().apply {
            putString("selected_channel_flow_id", channelFlowId)
        }
        navigateToFragmentWithSubtitle(
            SetAlarmFragment.newInstance(bundle),
            resources.getString(R.string.alarm_setup_screen_title),
            "SetAlarmFragment"
        )
    }

    /**
     * Even when the scroll listener allows the player, it stays hidden while playback is stopped.
     */
    override fun updateStickyState(canVisible: Boolean, isScrolled: Boolean) {
        val shouldShow = canVisible && !playerFragmentViewModel.isPlaybackStopped()
        setStickyPlayerVisible(shouldShow, isScrolled)
    }

    override fun onEpgItemClicked(position: Int) {
        mediaContentAdapter.onEpgClicked(position)
    }

    /**
     * Re-arms the scroll listener and returns the list to the top each time the screen is shown.
     */
    override fun onShow() {
        playerScrollListener.arm()
        rvMediaContent.scrollToPosition(0)
    }

    /**
     * Returns at once when the host provides no root view. The animation runs only for
     * scroll-driven changes, so calls such as STATE_NONE handling switch visibility without it.
     */
    private fun setStickyPlayerVisible(visible: Boolean, isScrolled: Boolean) {
        val rootView = stickyPlayerInterface.rootView ?: return
        rootView.visibility = if (visible) View.VISIBLE else View.GONE

        if (isScrolled) {
            val animId =
                if (visible) R.anim.sticky_slide_up else R.anim.sticky_slide_down
            val anim = AnimationUtils.loadAnimation(activity, animId)
            rootView.startAnimation(anim)
        }
    }

    /**
     * Handles clicks from the dock's back button, context menu icon and follow button; clicks from
     * any other view are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.buttonStreamFavoriteDock -> onFavorite()
            R.id.ivBack -> onBackClick()
            R.id.ivContextMenu -> onContextMenuClick()
        }
    }
}
