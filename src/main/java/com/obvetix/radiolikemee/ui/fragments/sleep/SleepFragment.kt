/*
 * Shows one level of sleep sounds in a RecyclerView and reacts to taps that the adapter reports
 * back through SleepCallback. The arguments decide the list mode: either a static list of
 * SleepData passed in, or podcast episodes loaded through PlayerViewModel for a parent id.
 * Choosing a series entry pushes another SleepFragment for that parent id, and it carries the
 * current selection along. The player's ready state sets the URL that the adapter marks as
 * playing. Playback stops when the fragment is destroyed.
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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import de.regiocast.barbaradio.R
import injection.Injector
import app.playback.PlayerViewModel

class SleepFragment : MainBaseFragment(), SleepCallback {
  companion object {
    /**
     * The three bundle keys must match the ones read back in onActivityCreated; a parent id with null entries
     * opens a podcast level, entries with a null parent id open a static list.
     */
    fun newInstance(parentId: String?, selectedSleep: SleepData?, sleepEntries: ArrayList<SleepData>?): SleepFragment {
      val f = SleepFragment()

      val b = Bundle()
      b.putString(
        "extraParentId",
        parentId
      )
      b.putParcelable("extraSelectedSleep", selectedSleep)
      b.putParcelableArrayList(
        "extraSleepEntries",
        sleepEntries
      )
      f.arguments = b

      return f
    }
  }

  private lateinit var playerFragmentViewModel: PlayerViewModel
  private lateinit var sleepViewModel: SleepViewModel
  private var selectedSleep: SleepData? = null

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    // Clearing after super removes every item already in the menu, so this screen shows no options
    // items.
    menu.clear()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The home arrow acts as back, but the call still falls through, so the return value is
    // whatever super returns.
    if (item.itemId == android.R.id.home) activity?.onBackPressed()
    return super.onOptionsItemSelected(item)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // This needs an attached activity, because the non-null cast throws if activity is null.
    val activity = activity as FragmentActivity
    // Both view models must exist before setupSoundList, which reads both of them.
    initViewModels(activity)

    val parentId = arguments?.getString("extraParentId")
    val sleepEntries = arguments?.getParcelableArrayList<SleepData>("extraSleepEntries")
    // selectedSleep is read before setupSoundList because the adapter takes it once, at
    // construction.
    selectedSleep = arguments?.getParcelable<SleepData?>("extraSelectedSleep")
    setupSoundList(activity, parentId, sleepEntries)
  }

  override fun onParentIdSelected(parentId: String) {
    // The child gets the parent id and null entries, so setupSoundList resolves it to "podcast"
    // mode, or to "series" for "podcast_root".
    navigateToFragmentTitled(
      newInstance(parentId, selectedSleep, null),
      getString(R.string.alarm_select_tone_screen_title)
    )
  }

  // Tones
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val v: View = inflater.inflate(R.layout.fragment_sleep_sound, container, false)

    v.findViewById<RecyclerView>(R.id.recyclerViewSleepSounds).setHasFixedSize(true)

    return v
  }

  private fun initViewModels(activity: FragmentActivity) {
    // The player model is scoped to this fragment, so each level gets its own instance. The sleep
    // model is scoped to the activity, so every level shares the same selection.
    playerFragmentViewModel = ViewModelProviders.of(this, Injector.provideViewModelFactory(activity)).get(
      PlayerViewModel::class.java
    )
    sleepViewModel = ViewModelProviders.of(activity).get(
      SleepViewModel::class.java
    )
  }

  private fun setupSoundList(
    context: Context,
    parentId: String?,
    sleepEntries: List<SleepData>?
  ) {
    // For example, (null, list) gives "static", ("podcast_root", null) gives "series" and ("x",
    // null) gives "podcast". If both are null or both are set, the mode is null: no data loads and
    // the list stays empty.
    val soundType: String?
    soundType = if (parentId == null && sleepEntries != null) "static"
    else if (parentId != null && sleepEntries == null)
      if (parentId == "podcast_root") "series" else "podcast"
    else null

    val adapter =
      SleepSoundsAdapter(context, soundType, selectedSleep, sleepViewModel, this)
    // view is non-null here only because onCreateView has already returned the inflated layout.
    view!!.findViewById<RecyclerView>(R.id.recyclerViewSleepSounds).layoutManager =
      LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    view!!.findViewById<RecyclerView>(R.id.recyclerViewSleepSounds).adapter = adapter

    // Load new data
    when (soundType) {
      "series", "podcast" -> {
        loadPodcastSounds(parentId, adapter)
      }
      "static" -> {
        // A null or empty list leaves the adapter empty.
        if (sleepEntries != null && sleepEntries.isNotEmpty()) {
          adapter.setSleepEntries(sleepEntries)
        }
      }
    }

    // Obtain when a sound is selected
    playerFragmentViewModel.getReadyLiveData().observe(this, { ready ->
      adapter.setSelectedUrl(if (ready) playerFragmentViewModel.getCurrentUrl() else null)
    })
  }

  /**
   * Both streams and podcasts feed setEpisodes, so whichever emits last replaces the whole list.
   */
  private fun loadPodcastSounds(parentId: String?, adapter: SleepSoundsAdapter) {
    if (parentId == null) return
    playerFragmentViewModel.subscribe(parentId)
    playerFragmentViewModel.streams
      .observe(this, { adapter.setEpisodes(it) })
    playerFragmentViewModel.podcasts
      .observe(this, { adapter.setEpisodes(it) })
  }

  override fun onDestroy() {
    super.onDestroy()
    playerFragmentViewModel.stopPlayback()
  }

  override fun onPlayingChanged(isPlaying: Boolean) {
    // Without a fragment manager nothing is popped. The adapter passes true from the podcast
    // level, which has an extra series screen above it, so it pops two entries; false from the
    // static list pops one.
    val mediaManager = fragmentManager ?: return
    if (isPlaying) {
      mediaManager.popBackStack()
      mediaManager.popBackStack()
    } else {
      mediaManager.popBackStack()
    }
  }

  override fun onSoundUrlSelected(soundUrl: String) {
    // Tapping the sound that is already playing stops it, and any other URL starts playing
    // instead.
    if (soundUrl == playerFragmentViewModel.getCurrentUrl())
      playerFragmentViewModel.stopPlayback()
    else
      playerFragmentViewModel.playUrl(soundUrl)
  }

}
