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
import com.obvetix.radiolikemee.ui.fragments.sleep.PlayerFragmentViewModel

class SleepFragment : MainBaseFragment(), SleepCallback {
  companion object {
    /**
     * The three bundle keys must match the ones read back in F2; a parent id with null entries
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
      f.V3(b)

      return f
    }
  }

  private lateinit var playerFragmentViewModel: PlayerFragmentViewModel
  private lateinit var sleepViewModel: SleepViewModel
  private var selectedSleep: SleepData? = null

  override fun O2(menu: Menu, inflater: MenuInflater) {
    super.O2(menu, inflater)
    menu.clear()
  }

  override fun Z2(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) D1()?.onBackPressed()
    return super.Z2(item)
  }

  override fun F2(savedInstanceState: Bundle?) {
    super.F2(savedInstanceState)

    val activity = D1() as FragmentActivity
    initViewModels(activity)

    val parentId = I1()?.getString("extraParentId")
    val sleepEntries = I1()?.getParcelableArrayList<SleepData>("extraSleepEntries")
    selectedSleep = I1()?.getParcelable<SleepData?>("extraSelectedSleep")
    setupSoundList(activity, parentId, sleepEntries)
  }

  /**
   * Entries are passed as null so the new screen derives its type from the parent id alone.
   */
  override fun onParentIdSelected(parentId: String) {
    navigateToFragmentTitled(
      newInstance(parentId, selectedSleep, null),
      i2(R.string.alarm_select_tone_screen_title)
    )
  }

  // Tones
  override fun P2(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val v: View = inflater.inflate(R.layout.fragment_sleep_sound, container, false)

    v.findViewById<RecyclerView>(R.id.recyclerViewSleepSounds).setHasFixedSize(true)

    return v
  }

  private fun initViewModels(activity: FragmentActivity) {
    playerFragmentViewModel = ViewModelProviders.of(this, Injector.provideViewModelFactory(activity)).get(
      PlayerFragmentViewModel::class.java
    )
    // Scoped to the activity rather than this fragment, so every nested level shares one
    // selection.
    sleepViewModel = ViewModelProviders.of(activity).get(
      SleepViewModel::class.java
    )
  }

  private fun setupSoundList(
    context: Context,
    parentId: String?,
    sleepEntries: List<SleepData>?
  ) {
    // Exactly one of parentId and sleepEntries must be non-null; both set or both null gives a
    // null type, nothing is loaded and the list stays empty.
    val soundType: String?
    soundType = if (parentId == null && sleepEntries != null) "static"
    else if (parentId != null && sleepEntries == null)
      // The root id lists series, and any other id lists that series' podcast episodes.
      if (parentId == "podcast_root") "series" else "podcast"
    else null

    val adapter =
      SleepSoundsAdapter(context, soundType, selectedSleep, sleepViewModel, this)
    m2()!!.findViewById<RecyclerView>(R.id.recyclerViewSleepSounds).layoutManager =
      LinearLayoutManager(D1(), LinearLayoutManager.VERTICAL, false)
    m2()!!.findViewById<RecyclerView>(R.id.recyclerViewSleepSounds).adapter = adapter

    // Load new data
    when (soundType) {
      "series", "podcast" -> {
        loadPodcastSounds(parentId, adapter)
      }
      "static" -> {
        // An empty static list is skipped and the adapter keeps its empty state.
        if (sleepEntries != null && sleepEntries.isNotEmpty()) {
          adapter.setSleepEntries(sleepEntries)
        }
      }
    }

    // Obtain when a sound is selected
    playerFragmentViewModel.getReadyLiveData().h(this, { ready ->
      adapter.setSelectedUrl(if (ready) playerFragmentViewModel.getCurrentUrl() else null)
    })
  }

  private fun loadPodcastSounds(parentId: String?, adapter: SleepSoundsAdapter) {
    if (parentId == null) return
    // Both streams and podcasts feed setEpisodes, so whichever emits last replaces the whole list.
    playerFragmentViewModel.subscribe(parentId)
    playerFragmentViewModel.getStreams()
      .h(this, { adapter.setEpisodes(it) })
    playerFragmentViewModel.getPodcasts()
      .h(this, { adapter.setEpisodes(it) })
  }

  override fun Q2() {
    super.Q2()
    // Preview playback ends when the screen closes.
    playerFragmentViewModel.stopPlayback()
  }

  override fun onPlayingChanged(isPlaying: Boolean) {
    val mediaManager = Q1() ?: return
    if (isPlaying) {
      mediaManager.a1()
      mediaManager.a1()
    } else {
      mediaManager.a1()
    }
  }

  override fun onSoundUrlSelected(soundUrl: String) {
    // Tapping the sound that is already playing stops it; any other url starts playback.
    if (soundUrl == playerFragmentViewModel.getCurrentUrl())
      playerFragmentViewModel.stopPlayback()
    else
      playerFragmentViewModel.playUrl(soundUrl)
  }

}
