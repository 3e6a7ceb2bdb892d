/*
 * Runs a sleep timer screen where the user picks a sleep sound and a duration of 1 to 60 minutes
 * on a snapping wheel, then starts a countdown. The optional media item from the arguments and
 * each emission of the view model's sleepAids fill the channel row and the sleep aid list, and
 * then set the first selection. Every selection goes through sleepViewModel.selectSleep, and the
 * selectedSleep observer applies it to both adapters, the button text and the wheel. The
 * fragment's state is selectedSleep and sleepDuration, which startSleep packs into the countdown's
 * arguments. The view lookups need the view that onCreateView inflates.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

import com.obvetix.radiolikemee.commons.CenterZoomLayoutManager
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import com.obvetix.regiocastapi.model.SleepAidsEntry
import com.obvetix.regiocastapi.model.SleepAidsEntryX

import de.regiocast.barbaradio.R

import injection.Injector

import alarm.AlarmRepository

import analytics.AnalyticsEvents2

import app.playback.PlayerViewModel

import android.widget.TextView

class SleepTimerFragment : MainBaseFragment(), SleepCallback, View.OnClickListener, SnapScrollListener.OnSnapPositionListener {

    /**
     * Stays -1 until onActivityCreated reads the display density, which bindChannels then passes
     * into toSleepDataList.
     */
    private var density: Float = -1f
    private lateinit var sleepViewModel: SleepViewModel
    private lateinit var sleepChannelsAdapter: SleepChannelsAdapter
    private lateinit var sleepAidsEntryAdapter: SleepAidsEntryAdapter
    private var selectedSleep: SleepData? = null
    private lateinit var wheelAdapter: WheelAdapter
    /**
     * Holds minutes, not a wheel position: position 0 is 1 minute and position 29 is 30 minutes.
     */
    private var sleepDuration = 1
    /**
     * Each of these getters looks the view up again on every access through requireView, which
     * throws before onCreateView or after the view is destroyed.
     */
    private val recyclerViewSleepChannels get() = requireView().findViewById<RecyclerView>(R.id.recyclerViewSleepChannels)
    private val recyclerViewSleepAids get() = requireView().findViewById<RecyclerView>(R.id.recyclerViewSleepAids)
    private val recyclerViewMinutes get() = requireView().findViewById<RecyclerView>(R.id.recyclerViewMinutes)
    private val textViewSleepChannelsTitle get() = requireView().findViewById<TextView>(R.id.textViewSleepChannelsTitle)
    private val textViewButtonText get() = requireView().findViewById<TextView>(R.id.textViewButtonText)

    /**
     * These three overrides defer to the default implementations in SleepCallback.
     */
    override fun onPlayingChanged(playing: Boolean) = super<SleepCallback>.onPlayingChanged(playing)

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.containerPodcastsButton -> openPodcasts()
            R.id.buttonStartSleep -> {
                startSleep()
            }
        }
    }

    override fun onSoundUrlSelected(url: String) = super<SleepCallback>.onSoundUrlSelected(url)

    override fun onParentIdSelected(parentId: String) = super<SleepCallback>.onParentIdSelected(parentId)

    /**
     * Opens the list screen with the current selection and a copy of the entries in an ArrayList.
     */
    override fun onSleepDataSelected(entries: List<SleepData>) = navigateToFragment(
        SleepFragment.newInstance(parentId = null, selectedSleep = selectedSleep, sleepEntries = ArrayList(entries))
    )

    override fun onSnapPositionChanged(position: Int) {
        sleepDuration = position + 1
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity ?: return
        density = resources.displayMetrics.density
        // Scoped to the activity, so any fragment of the same activity that asks this way gets the
        // same SleepViewModel.
        sleepViewModel = ViewModelProviders.of(activity).get(SleepViewModel::class.java)

        // A grid with a span of 1 scrolled horizontally lays the channels out as a single row.
        recyclerViewSleepChannels.layoutManager = GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false)
        recyclerViewSleepAids.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        sleepChannelsAdapter = SleepChannelsAdapter(activity, sleepViewModel)
        recyclerViewSleepChannels.adapter = sleepChannelsAdapter
        sleepAidsEntryAdapter = SleepAidsEntryAdapter(activity, density, this)
        recyclerViewSleepAids.adapter = sleepAidsEntryAdapter

        setupMinuteWheel(activity)

        val bundle = arguments
        // Null when the fragment has no arguments or no item was stored under the key.
        val item =
            if (bundle != null) {
                bundle.getParcelable<MediaItemData>(EXTRA_SLEEP_ITEM)
            } else null

        // In each emission, the "list" group fills the channel row and its title, and the "popup"
        // groups go to the sleep aid list. Any other listType is ignored. If several "list" groups
        // come, the last one decides what the row shows.
        sleepViewModel.sleepAids.observe(this, Observer { list ->
            val availableSleepAids = arrayListOf<SleepAidsEntry>()

            list.forEach {
                when (it.listType) {
                    "list" -> {
                        textViewSleepChannelsTitle.text = it.groupName
                        bindChannels(sleepChannelsAdapter, item, it.entry)
                    }
                    "popup" -> {
                        availableSleepAids.add(it)
                    }
                }
            }

            if(availableSleepAids.isNotEmpty()){
                recyclerViewSleepAids.visibility = View.VISIBLE
                sleepAidsEntryAdapter.updateEntries(availableSleepAids)
            }else{
                recyclerViewSleepAids.visibility = View.GONE
            }

            // Runs on every emission, so the first selection from the media item is applied again
            // each time the list changes.
            updateFromMedia(item)

        })

        sleepViewModel.selectedSleep.observe(this, Observer { data ->
            applySleepData(data)
        })
    }

    private fun setupMinuteWheel(context: Context) {
        val layoutManager = CenterZoomLayoutManager(context, RecyclerView.VERTICAL, false, false)
        recyclerViewMinutes.layoutManager = layoutManager
        recyclerViewMinutes.setHasFixedSize(true)

        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerViewMinutes)

        // Positions 0 to 59 show 1 to 60 minutes, each value at its own position.
        wheelAdapter = WheelAdapter(
            context,
            ArrayList((1..60).map { it.toString() }),
            false,
            true
        ) {
            // The callback receives the item height. Padding by half the wheel minus half an item
            // lets the first and last values reach the centre. For example, a 200 px wheel with 40
            // px items gives 100 - 20 = 80 px.
            val padding = (resources.getDimension(R.dimen.wheel_view_height) / 2).toInt() - (it / 2)
            recyclerViewMinutes.setPadding(0, padding, 0, padding)
        }
        recyclerViewMinutes.adapter = wheelAdapter
        // Reports each snapped position to onSnapPositionChanged, which keeps sleepDuration in
        // step with the wheel.
        recyclerViewMinutes.addOnScrollListener(SnapScrollListener(snapHelper, layoutManager, this))
    }

    /**
     * Expects a non-empty list, because list.last() throws on an empty one. loadPodcast only calls
     * it after checking isNotEmpty.
     */
    private fun selectItemFromList(
        itemId: String?,
        list: List<MediaItemData>
    ) {
        // Always select last item in case there is no proper podcast found
        val lastSleepData = list.last().toSleepData()

        if (itemId != null) {
            val targetPodcast = list.find { it.mediaId == itemId }
            if (targetPodcast == null) {
                sleepViewModel.selectSleep(lastSleepData)
            } else {
                sleepViewModel.selectSleep(targetPodcast.toSleepData())
            }
        } else {
            sleepViewModel.selectSleep(lastSleepData)
        }
    }

    /**
     * Resolves a podcast asynchronously. It subscribes to the series with the given uid, picks the
     * episode whose mediaId matches id (or else the last one), then unsubscribes after the first
     * emission. It does nothing if the activity is gone or uid is null.
     */
    private fun loadPodcast(sleepData: SleepData) {
        val activity = activity ?: return
        val series = sleepData.uid
        val id = sleepData.id
        if (series == null) return
        // This PlayerViewModel is scoped to this fragment and is built by the factory from
        // Injector.
        val playerFragmentViewModel = ViewModelProviders.of(this, Injector.provideViewModelFactory(activity)).get(PlayerViewModel::class.java)
        playerFragmentViewModel.subscribe(series)
        playerFragmentViewModel.podcasts.observe(this, Observer {
            if (it.isNotEmpty()) {
                selectItemFromList(id, it)
            }

            playerFragmentViewModel.unsubscribe(series)
        })
    }

    /**
     * With no media item, it clears the selection and presets the wheel to 30 minutes. A "stream"
     * item is selected at once, a "podcast" item is resolved through loadPodcast, and any other
     * type leaves the selection unchanged.
     */
    private fun updateFromMedia(mediaItem: MediaItemData?) {
        if (mediaItem == null) {
            sleepViewModel.selectSleep(null)
            selectMinute(29)
        } else {
            val sleepData = mediaItem.toSleepData()
            when (sleepData.type) {
                "stream" -> sleepViewModel.selectSleep(sleepData)
                "podcast" -> loadPodcast(sleepData)
            }
        }
    }

    private fun bindChannels(
        adapter: SleepChannelsAdapter,
        item: MediaItemData?,
        list: List<SleepAidsEntryX>?
    ) {
        // A stream item shows alone in the channel row. Otherwise the group's entries are shown,
        // and a null list gives an empty row.
        if (item != null) {
            val sleepData = item.toSleepData()
            if (sleepData.type == "stream") {
                adapter.updateEntries(listOf(sleepData))
            } else {
                adapter.updateEntries(list.orEmpty().toSleepDataList(density))
            }
        } else {
            adapter.updateEntries(list.orEmpty().toSleepDataList(density))
        }
    }

    // Stores the minutes the wheel shows at the position, as a snap does.
    private fun selectMinute(position: Int) {
        sleepDuration = position + 1
        recyclerViewMinutes.visibility = View.VISIBLE
        // Defers the scroll to the next layout pass so it lands after the wheel has its size and
        // padding. The listener removes itself so the scroll happens only once.
        recyclerViewMinutes.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerViewMinutes.scrollToPosition(position)
                recyclerViewMinutes.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun startSleep() {
        // Without a selection, it shows a message dialog instead of navigating.
        val sleep = selectedSleep
        if (sleep != null) {
            AnalyticsEvents2.trackPodcastSleepTimerSet(requireContext(), sleep)
            // The run block fills the new Bundle with the selection and minutes and returns the
            // countdown fragment built from it.
            navigateToFragmentWithSubtitle(Bundle().run {
                putParcelable("extraSelectedSleep", sleep)
                putInt("extraSleepDuration", sleepDuration)
                SleepCountdownFragment.newInstance(this)
            }, getString(R.string.sleep_screen_title), SleepCountdownFragment::class.java.simpleName)
        } else {
            showMessageDialog(0, getString(R.string.no_sleep_type_selected), null)
        }
    }

    /**
     * Opens the list screen rooted at "podcast_root" with the current selection and no preset
     * entries.
     */
    fun openPodcasts() {
        navigateToFragmentTitled(
            SleepFragment.newInstance(
                parentId = "podcast_root",
                selectedSleep = this.selectedSleep,
                sleepEntries = null
            ),
            getString(R.string.alarm_select_tone_screen_title)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sleep_timer, container, false).apply {
            findViewById<RecyclerView>(R.id.recyclerViewSleepChannels).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.recyclerViewSleepAids).setHasFixedSize(true)
            findViewById<View>(R.id.containerPodcastsButton).setOnClickListener(this@SleepTimerFragment)
            findViewById<View>(R.id.buttonStartSleep).setOnClickListener(this@SleepTimerFragment)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears the menu after the superclass call, so this screen shows no options items.
        menu.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up button triggers back navigation, and the result still comes from the
            // superclass.
            android.R.id.home -> {
                activity?.onBackPressed()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun applySleepData(sleepData: SleepData?) {
        // Null values and a value equal to the current selection are ignored, so repeated
        // emissions do not reset the wheel or the adapters.
        if (sleepData != null && sleepData != selectedSleep) {
            selectedSleep = sleepData
            val type = sleepData.type

            sleepAidsEntryAdapter.setSelectedSleep(sleepData)
            sleepChannelsAdapter.setSelectedSleep(sleepData)
            textViewButtonText.text = if (type == "podcast") sleepData.title else getString(R.string.sleep_settings_choose_sound)

            when (type) {
                "static", "stream" -> {
                    // Static and stream sounds reset the wheel to position 29 (30 minutes) unless
                    // it already shows 30 minutes.
                    if (sleepDuration != 30) {
                        selectMinute(29)
                    }
                }
                "podcast" -> {
                    // If there is no duration, the method returns with the wheel left as it was.
                    // Otherwise, 1800 s gives 30 - 1 = 29 (30 minutes), 45 s gives -1, raised to 0
                    // (1 minute), and 7200 s gives 119, capped at 59 (60 minutes).
                    val duration = sleepData.duration ?: return
                    // Seconds to minutes, then to the zero-based position, kept within 0 and 59
                    selectMinute((duration.toInt() / 60 - 1).let { if (it > 59) 59 else if (it < 0) 0 else it })
                }
            }
        }
    }

    companion object {
        private const val EXTRA_SLEEP_ITEM = "extraSleepItem"

        @JvmStatic
        fun newInstance(mediaItem: MediaItemData?) = SleepTimerFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_SLEEP_ITEM, mediaItem)
            }
        }
    }

}
