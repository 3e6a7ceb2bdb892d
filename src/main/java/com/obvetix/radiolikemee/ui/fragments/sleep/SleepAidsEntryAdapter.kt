/*
 * Shows one row per group of sleep aids, with the group name and either the title of the currently
 * selected sleep item or a "choose sound" prompt. Tapping a row does not pick a single item: every
 * item in that group is turned into SleepData, with image URLs scaled by imageSize, and the whole
 * list is handed to the SleepCallback. Subtitles change only when setSelectedSleep is called. Both
 * setSelectedSleep and updateEntries redraw every row.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvetix.regiocastapi.model.SleepAidsEntry
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R

class SleepAidsEntryAdapter(
    private val context: Context,
    private val imageSize: Float,
    private val sleepCallback: SleepCallback
) :
    RecyclerView.Adapter<SleepAidsEntryAdapter.SleepAidsViewHolder>() {

    /**
     * Matched by uid against each group's items; while it is null, every row shows the prompt.
     */
    private var selectedSleep: SleepData? = null

    private val entries = mutableListOf<SleepAidsEntry>()

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call.
     */
    fun updateEntries(list: List<SleepAidsEntry>) {
        this.entries.clear()
        this.entries.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The row subtitles are derived from this value at bind time, so the full redraw is what makes
     * a new selection appear in every row.
     */
    fun setSelectedSleep(selectedSleep: SleepData) {
        this.selectedSleep = selectedSleep
        notifyDataSetChanged()
    }

    private fun forwardSelection(sleepDatas: List<SleepData>) {
        sleepCallback.onSleepDataSelected(sleepDatas)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SleepAidsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sleep_button_adapter, parent, false)

        return SleepAidsViewHolder(view, this)

    }

    override fun onBindViewHolder(holder: SleepAidsViewHolder, position: Int) {
        val entry = entries[position]

        holder.titleView.text = entry.groupName
        // The selected title appears only on rows whose group contains the selected uid; all other
        // rows get the localized prompt string.
        holder.subtitleView.text = if (entry.matchesSelected()) {
            selectedSleep?.title
        } else {
            context.resources.getString(R.string.sleep_settings_choose_sound)
        }
    }

    /**
     * True when any item in this group has the selected uid; for example, selected uid "b" matches
     * a group whose items have uids "a" and "b". It is false whenever nothing is selected or the
     * selected uid is null.
     */
    private fun SleepAidsEntry.matchesSelected(): Boolean {
        val selectedId = selectedSleep?.uid ?: return false
        return entry.any { it.uid == selectedId }
    }


    override fun getItemCount(): Int = entries.size

    class SleepAidsViewHolder(view: View, sleepAidsEntryAdapter: SleepAidsEntryAdapter) :
        RecyclerView.ViewHolder(view) {

        val titleView: CustomTextView =
            view.findViewById(R.id.sounds_title_sleep_timer_adapter)

        val subtitleView: CustomTextView =
            view.findViewById(R.id.sleep_sounds_text_view_adapter)

        private val button: RelativeLayout =
            view.findViewById(R.id.sleep_sounds_button_adapter)


        init {
            button.setOnClickListener {
                // adapterPosition can be NO_POSITION during a layout change, so such taps are
                // ignored.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val entry = sleepAidsEntryAdapter.entries[position]
                // imageSize is passed on as the screen scale factor used to build each item's
                // image URL.
                val sleepDataList = entry.entry.toSleepDataList(sleepAidsEntryAdapter.imageSize)
                sleepAidsEntryAdapter.forwardSelection(sleepDataList)
            }
        }

    }
}
