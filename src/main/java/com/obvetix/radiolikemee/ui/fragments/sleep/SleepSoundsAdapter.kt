/*
 * Shows either podcast episodes or static sleep entries, chosen once by the soundType fixed at
 * construction. The fragment pushes data in through setEpisodes, setSleepEntries and
 * setSelectedUrl, and each of these rebinds every row. Each holder sends its taps back to the
 * adapter. From there they go either to SleepCallback, for playing or opening a series, or to
 * SleepViewModel plus a back-stack request, for selecting. The check mark comes from the
 * selectedSleep given at construction, and the play or pause icon comes from selectedSoundUrl.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R
import app.util.InputValidator

class SleepSoundsAdapter(
  private val context: Context,
  private val soundType: String?,
  private val selectedSleep: SleepData?,
  private val sleepViewModel: SleepViewModel,
  private val sleepSelectionListener: SleepCallback
) : RecyclerView.Adapter<SleepSoundsAdapter.SleepSoundViewHolder>() {

  /**
   * Only one list is used per mode: episodes for "series" and "podcast", sleepEntries otherwise.
   */
  private val sleepEntries: MutableList<SleepData> = mutableListOf()
  private val episodes: MutableList<MediaItemData> = mutableListOf()
  /**
   * This URL is the one playing now. The row whose URL equals it shows the pause drawable.
   */
  private var selectedSoundUrl: String? = null

  class SleepSoundViewHolder(
    view: View,
    soundType: String?,
    sleepSoundsAdapter: SleepSoundsAdapter
  ) :
    RecyclerView.ViewHolder(view) {
    val layout: LinearLayout = view.findViewById(R.id.tone_item_layout)
    val image: ImageView = view.findViewById(R.id.tone_image)
    val title: TextView = view.findViewById<CustomTextView>(R.id.tone_title)
    val checkIcon: ImageView = view.findViewById(R.id.tone_check)
    val frame: FrameLayout = view.findViewById(R.id.tone_frame_image)

    /**
     * The row and the image frame share one listener, and the clicked view's id tells them apart.
     */
    private val clickListener: View.OnClickListener =
      View.OnClickListener { view -> onItemClicked(soundType, sleepSoundsAdapter, view) }

    init {
      layout.setOnClickListener(clickListener)
      frame.setOnClickListener(clickListener)
    }

    @SuppressLint("NonConstantResourceId")
    private fun onItemClicked(soundType: String?, adapter: SleepSoundsAdapter, view: View?) {
      // During layout changes the position can be NO_POSITION, and indexing the lists with it
      // would fail.
      if (adapterPosition == RecyclerView.NO_POSITION) return
      when (view?.id) {
        R.id.tone_item_layout -> handleLayoutClick(soundType, adapter)
        R.id.tone_frame_image -> handleFrameClick(soundType, adapter)
      }
    }

    /**
     * A frame tap previews a sound. Series rows have their frame hidden, and null mode yields no
     * URL, so nothing plays in those cases.
     */
    private fun handleFrameClick(soundType: String?, adapter: SleepSoundsAdapter) {
      val url = when (soundType) {
        "podcast" -> adapter.episodes[adapterPosition].mediaUri
        "static" -> adapter.sleepEntries[adapterPosition].url
        else -> null
      }
      url?.let { adapter.playSound(url) }
    }

    private fun handleLayoutClick(soundType: String?, adapter: SleepSoundsAdapter) {
      // In "series" mode the episode's mediaTitle is the parent id for the next level, and a null
      // title ignores the tap. The other modes store the item as the selection.
      when (soundType) {
        "series" -> adapter.onParentClicked(adapter.episodes[adapterPosition].mediaTitle ?: return)
        "podcast" -> adapter.selectEpisode(adapter.episodes[adapterPosition])
        "static" -> adapter.selectSleepEntry(adapter.sleepEntries[adapterPosition])
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SleepSoundViewHolder {
    val v: View = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_tone_adapter, parent, false)
    val holder =
      SleepSoundViewHolder(v, soundType, this)

    // If series entry, layout with big margins
    if (soundType == "series") {
      val param = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        InputValidator.dpToPx(context, 40),
        1f
      )
      val marginText: Int = InputValidator.dpToPx(context, 20)
      val marginRight: Int = InputValidator.dpToPx(context, 10)
      param.setMargins(marginText, holder.title.top, marginRight, holder.title.bottom)
      holder.layout.gravity = Gravity.CENTER_VERTICAL
      holder.title.gravity = Gravity.CENTER_VERTICAL
      holder.title.layoutParams = param
      holder.frame.visibility = View.GONE
    }

    return holder
  }

  override fun onBindViewHolder(holder: SleepSoundViewHolder, position: Int) {
    // In "podcast" and "static" modes, a row whose URL equals selectedSoundUrl shows pause and
    // every other row shows play. For example, with selectedSoundUrl "a", the row with url "a"
    // shows pause. Series rows get no image.
    when (soundType) {
      "series" -> {
        val entry = episodes[position]
        holder.title.text = entry.mediaTitle
        holder.checkIcon.visibility =
          if (isEpisodeSelectedByUrl(entry)) View.VISIBLE else View.GONE
      }
      "podcast" -> {
        val entry = episodes[position]
        holder.title.text = entry.mediaTitle
        holder.checkIcon.visibility =
          if (isEpisodeSelectedById(entry)) View.VISIBLE else View.GONE
        holder.image.setImageResource(if (selectedSoundUrl != entry.mediaUri)
          R.drawable.play_btn_big70_drawable else R.drawable.pause_btn_big70_drawable)
      }
      "static" -> {
        val entry = sleepEntries[position]
        holder.title.text = entry.title
        holder.checkIcon.visibility =
          if (isSleepEntrySelected(entry)) View.VISIBLE else View.GONE
        holder.image.setImageResource(
          if (selectedSoundUrl != entry.url)
            R.drawable.play_btn_big70_drawable else R.drawable.pause_btn_big70_drawable
        )
      }
    }
  }

  /**
   * Null mode counts sleepEntries, which stays empty for that mode.
   */
  override fun getItemCount(): Int = when (soundType) {
    "series", "podcast" -> episodes.size
    else -> sleepEntries.size
  }

  fun onParentClicked(parentId: String) {
    sleepSelectionListener.onParentIdSelected(parentId)
  }

  fun playSound(soundUrl: String) {
    sleepSelectionListener.onSoundUrlSelected(soundUrl)
  }

  fun setSelectedUrl(selectedUrl: String?) {
    this.selectedSoundUrl = selectedUrl
    // Every row is rebound because the old and the new playing row both change their icon.
    notifyDataSetChanged()
  }

  fun selectEpisode(episode: MediaItemData) {
    // The episode is stored as SleepData in the shared model. Passing true then asks the fragment
    // to pop two screens.
    sleepViewModel.selectSleep(episode.toSleepData())
    sleepSelectionListener.onPlayingChanged(true)
  }

  fun selectSleepEntry(selectedSound: SleepData) {
    sleepViewModel.selectSleep(selectedSound)
    sleepSelectionListener.onPlayingChanged(false)
  }

  fun setEpisodes(list: List<MediaItemData>) {
    // The list is replaced, not merged, so a repeated emission does not duplicate rows.
    this.episodes.clear()
    this.episodes.addAll(list)
    notifyDataSetChanged()
  }

  fun setSleepEntries(list: List<SleepData>) {
    this.sleepEntries.clear()
    this.sleepEntries.addAll(list)
    notifyDataSetChanged()
  }

  private fun isEpisodeSelectedById(episode: MediaItemData): Boolean {
    // If there is no selection or the id is null, the result is false.
    return selectedSleep?.rcElementId?.equals(episode.mediaId) ?: false
  }

  private fun isEpisodeSelectedByUrl(episode: MediaItemData): Boolean {
    // A series row is checked when the selection's uid equals the row's mediaTitle, the same value
    // used as parent id on tap.
    return selectedSleep?.uid?.equals(episode.mediaTitle) ?: false
  }

  private fun isSleepEntrySelected(entry: SleepData): Boolean {
    return selectedSleep?.uid?.equals(entry.uid) ?: false
  }
}
