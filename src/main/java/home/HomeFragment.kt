/*
 * The start page. It lists the sections HomeViewModel delivers, marks the item that is playing,
 * and reacts to taps, long presses and the context menu's follow, alarm and sleep actions.
 * onViewCreated connects to the media session and builds HomeViewModel with that connection. It
 * observes the model's sections and messages and the shared view model's current item and
 * position, subscribes to the favourites root, and then runs any command from the arguments. A tap
 * passes the login check and then goes, by element type, to a podcast series, in-place audio, the
 * player, an info dialog or a web page.
 */
package home

import android.content.ComponentName
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AccountSession
import app.api.ApiClient2
import app.api2.StatusListener
import app.media.browse.MediaSessionConnection
import app.podcast.model.ApiError
import com.example.android.uamp.media.MusicService
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.CommandNew
import com.obvetix.radiolikemee.model.HomeSection
import com.obvetix.radiolikemee.music.RadioMediaSource
import com.obvetix.radiolikemee.music.model.ElementInfo
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import com.obvetix.radiolikemee.ui.fragments.WebViewFragment
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmFragment
import com.obvetix.radiolikemee.ui.player.PlayerFragment
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import com.obvetix.radiolikemee.ui.views.ContextMenu
import com.obvetix.regiocastapi.model.PodcastLibrary
import de.regiocast.barbaradio.R
import home.adapter.HomeAdapter
import podcast.series.screen.PodcastSeriesDetailFragment

/**
 * The start page: the sections of the stored start page (HomeViewModel), the playing item marked
 * in its tile, a long press opens the channel's context menu. A command in the arguments
 * (deep link) is carried out once.
 */
class HomeFragment : MainBaseFragment(), ContextMenu.ContextMenuListener {

    private lateinit var homeViewModel: HomeViewModel
    private var adapter: HomeAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The playing item's id, shared by the sections observer and the playback updates so that an
     * adapter built from new sections starts with the right tile marked.
     */
    private var currentItemId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.home_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(view.context)
        val context = view.context.applicationContext
        val connection = MediaSessionConnection.connect(context, ComponentName(context, MusicService::class.java))
        // Scoped to this fragment, so the model and its subscription are kept across a re-created
        // view.
        homeViewModel = ViewModelProviders.of(this, HomeViewModel.ViewModelFactory(context, connection)).get(HomeViewModel::class.java)
        // Every emission replaces the whole adapter rather than updating the old one.
        homeViewModel.sections.observe(viewLifecycleOwner) { sections ->
            adapter = HomeAdapter(sections, ::onItemClicked, currentItemId)
            recyclerView?.adapter = adapter
        }
        homeViewModel.message.observe(viewLifecycleOwner) { message -> showMessageDialog(2, message, null) }
        // A null current item clears the mark, since currentItemId becomes null.
        viewModel?.currentItem?.observe(viewLifecycleOwner) { item ->
            currentItemId = item?.mediaUri
            adapter?.setCurrentItemId(currentItemId)
        }
        viewModel?.getPositionLiveData()?.observe(viewLifecycleOwner) { position ->
            adapter?.updateProgress(position.position, position.duration)
        }
        homeViewModel.subscribeToParent("favorite_root/")
        // Runs last, because the stream command observes homeViewModel.sections, which must exist
        // by then.
        handleCommand()
    }

    /** Not MainBaseFragment's dismiss (that asks the activity, which calls this): reloads the favourites. */
    override fun dismiss() {
        // dismiss can arrive before onViewCreated has built the model; then there is nothing to
        // refresh.
        if (::homeViewModel.isInitialized) homeViewModel.refresh()
    }

    private fun handleCommand() {
        val command = arguments?.getParcelable<CommandNew>(ARG_COMMAND) ?: return
        // Removed so that a re-created view does not run the same command again. A command without
        // a value is dropped as well.
        arguments?.remove(ARG_COMMAND)
        val value = command.value ?: return
        when (command.type) {
            // The sections may not yet hold the station on the first emission. The observer waits
            // for one that holds the flow id and removes itself after the first match; otherwise
            // it stays until the view's lifecycle ends.
            CommandNew.Type2.STREAM -> homeViewModel.sections.observe(viewLifecycleOwner, object : Observer<List<HomeSection>> {
                // A link names the station's flow id: it opens as its home tile does, once the sections hold it.
                override fun onChanged(sections: List<HomeSection>) {
                    val section = sections.firstOrNull { section -> section.channelItems.any { it.flowId == value } } ?: return
                    homeViewModel.sections.removeObserver(this)
                    onItemClicked(false, section.channelItems.first { it.flowId == value }, section)
                }
            })
            CommandNew.Type2.AUDIO -> playAudio(value)
            CommandNew.Type2.WEB -> navigateToFragment(WebViewFragment.newInstance(value))
            CommandNew.Type2.PODCAST_EPISODE -> showEpisode(value)
            else -> {}
        }
    }

    /** A link names the episode only; the dialog reads it from its series, found in the podcast library. */
    private fun showEpisode(episodeId: String) {
        ApiClient2.getInstance(requireContext()).fetchPodcastLibrary(object : StatusListener<PodcastLibrary> {
            override fun onResult(response: PodcastLibrary, rawBody: ApiError?) {
                val series = response.feeds?.firstOrNull { feed -> feed.episodes.any { it.uuid == episodeId } } ?: return
                // The library answer can come after the fragment has left its activity, and
                // isAdded keeps the dialog from being shown then. A library without a matching
                // series, or an error, shows nothing.
                if (isAdded) PodcastEpisodeFragment.show(childFragmentManager, series?.title, series?.uuid, episodeId, PodcastEpisodeFragment::class.java.name)
            }

            override fun onError(statusCode: Int, message: String) {}

            override fun onStatus(message: String?) {}
        })
    }

    /**
     * Two literal type names plus the names of two MediaType values count as podcast.
     */
    private fun isPodcast(item: ChannelItem): Boolean =
        item.elementType == "podcast" || item.elementType == "podcast_series" ||
            item.elementType == RadioMediaSource.MediaType.FAVOURITE_PODCAST.toString() || item.elementType == RadioMediaSource.MediaType.PODCAST.toString()

    private fun isFavorite(item: ChannelItem): Boolean =
        item.elementType == RadioMediaSource.MediaType.FAVOURITE_STREAM.toString()

    /**
     * A long press opens the menu only. A short tap is checked for login and then goes to the
     * first matching branch, so a podcast type wins over any other field. Example: an "audioplay"
     * item with no audioUrl is not a stream type, so it falls to the messenger check and then to
     * its target; with neither it does nothing.
     */
    private fun onItemClicked(isLongClick: Boolean, item: ChannelItem, section: HomeSection) {
        if (isLongClick) {
            val menu = ContextMenu()
            menu.arguments = Bundle().apply {
                putParcelable("context_menu_channel", item)
                putBoolean("context_menu_is_podcast", isPodcast(item))
            }
            // The menu takes its listener from its parent fragment, so it goes on the child manager.
            menu.show(childFragmentManager, ContextMenu::class.java.name)
            return
        }
        // Without an activity there is nothing to start or navigate to.
        val activity = activity ?: return
        // A login-only item opens registration instead, and this method does not open the item
        // afterwards.
        if (item.isMustLogin && !AccountSession.getInstance(activity).isLoggedIn()) {
            startActivity(RegisterActivity.createDefaultIntent(activity))
            return
        }
        when {
            isPodcast(item) && item.elementId != null ->
                navigateToFragmentWithSubtitle(PodcastSeriesDetailFragment.newInstance(item.elementId), null, PodcastSeriesDetailFragment::class.java.name)
            item.elementType == "audioplay" && item.audioUrl != null -> playAudio(item.audioUrl)
            item.elementType == "streamplay" || item.elementType == RadioMediaSource.MediaType.STREAM.toString() ||
                item.elementType == RadioMediaSource.MediaType.FAVOURITE_STREAM.toString() -> openPlayer(item.elementId, section.sectionId, isFavorite(item))
            TextUtils.equals(item.linkTarget, "messenger") || item.chatKey != null ->
                showInfoDialog(item.elementId, item.linkTargetTopic, item.linkTargetCopy, item.chatAgentType, item.chatAgentId, item.chatKey, item.chatKeyValue)
            !TextUtils.isEmpty(item.target) -> navigateToFragment(WebViewFragment.newInstance(item.target))
        }
    }

    private fun openPlayer(mediaId: String?, section: String?, isFavorite: Boolean) {
        // The player asks for a station the session does not hold yet, with a first play's ads (PlayerFragment.startPlayback);
        // the one it holds is asked for here, as before.
        if (viewModel?.getPlayableMediaId() == mediaId) viewModel?.playMedia(mediaId)
        // The player screen opens in both cases, with the section id and the favourite flag.
        navigateToFragmentWithSubtitle(PlayerFragment.newInstance(mediaId, section, false, isFavorite), null, "PlayerFragment")
    }

    /** Audio tiles play in place; the tile shows the progress. */
    private fun playAudio(url: String) {
        viewModel?.playUrl(url)
        // Marks the tile at once, before the session reports its current item.
        currentItemId = url
        adapter?.setCurrentItemId(url)
    }

    override fun onFollowClicked(channelItem: ChannelItem) {
        // The podcast flag decides which kind of favourite is toggled.
        homeViewModel.toggleFavorite(channelItem, isPodcast(channelItem))
    }

    override fun onSetAlarmClicked(channelItem: ChannelItem) {
        val bundle = Bundle()
        // The alarm screen preselects the channel by its flow id.
        bundle.putString("selected_channel_flow_id", channelItem.flowId)
        navigateToFragmentWithSubtitle(SetAlarmFragment.newInstance(bundle), getString(R.string.alarm_setup_screen_title), "SetAlarmFragment")
    }

    override fun onSetSleepClicked(channelItem: ChannelItem) {
        // The item is rebuilt as MediaItemData for onSleep. A missing element id becomes an empty
        // string, and only the image, station id and flow id go into its ElementInfo.
        val type = if (isPodcast(channelItem)) RadioMediaSource.MediaType.PODCAST else RadioMediaSource.MediaType.STREAM
        onSleep(MediaItemData(channelItem.elementId ?: "", channelItem.name, null, type, channelItem.channelUrl, null, null, null,
            ElementInfo(channelItem.image, channelItem.stationId, null, null, channelItem.flowId, null, null, null, null, null, null)))
    }

    companion object {
        /**
         * Argument key for the command; handleCommand removes it after reading it.
         */
        private const val ARG_COMMAND = "command_new"

        @JvmStatic
        fun newInstance(): MainBaseFragment = HomeFragment()

        @JvmStatic
        fun newInstanceWithCommand(command: CommandNew): MainBaseFragment =
            HomeFragment().apply { arguments = Bundle().apply { putParcelable(ARG_COMMAND, command) } }
    }
}
