/*
 * Lists SleepData channels, each with a cover image, a name, a favourite marker and a mark on the
 * selected one. Taps on the image go to SleepViewModel.selectSleep. The adapter changes its own
 * selection mark only when setSelectedSleep is called, and that call redraws all rows. Matching is
 * done by id, whereas SleepAidsEntryAdapter matches by uid.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R
import network.NetworkChecker
import preferences.UserPreferences

class SleepChannelsAdapter(
    private val context: Context,
    private val sleepViewModel: SleepViewModel
) :
    RecyclerView.Adapter<SleepChannelsAdapter.SleepChannelViewHolder>() {

    private val entries = mutableListOf<SleepData>()
    /**
     * Holds the UserPreferences for this context; onBindViewHolder asks it whether each channel's
     * station is a favourite.
     */
    private val imageLoader = UserPreferences.from(context)
    private var selectedSleep: SleepData? = null


    /**
     * Replaces the whole list and redraws every row; the same full redraw is also the only time
     * the network and favourite checks run again.
     */
    fun updateEntries(list: List<SleepData>) {
        entries.clear()
        entries.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelectedSleep(selectedSleep: SleepData) {
        this.selectedSleep = selectedSleep
        notifyDataSetChanged()
    }

    private fun forwardSelection(sleepData: SleepData) {
        sleepViewModel.selectSleep(sleepData)
    }

    class SleepChannelViewHolder(view: View, sleepChannelsAdapter: SleepChannelsAdapter) :
        RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.single_item_image)
        val selectedImageView: ImageView = view.findViewById(R.id.stream_selected_image)
        val titleView: CustomTextView = view.findViewById(R.id.item_title)
        val favouriteView: ImageView = view.findViewById(R.id.item_favourite)

        init {
            // Only the image view takes clicks; taps that arrive during a layout change, when the
            // position is NO_POSITION, are ignored.
            imageView.setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                sleepChannelsAdapter.forwardSelection(
                    sleepChannelsAdapter.entries[position]
                )
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SleepChannelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.single_recycler_item, parent, false)

        return SleepChannelViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: SleepChannelViewHolder, position: Int) {
        val entry = entries[position]

        // Connectivity is checked at bind time, so a title hidden while offline stays hidden until
        // the row is bound again.
        holder.titleView.visibility = if (NetworkChecker.isNetworkAvailable()) View.VISIBLE else View.GONE
        holder.titleView.text = entry.rcElementName
        holder.favouriteView.visibility =
            if (imageLoader.isFavoriteStation(entry.rcElementIrisStationId)) View.VISIBLE else View.GONE

        // The width comes from the alarm_image_size integer resource, and corner rounding comes
        // from the RoundedCorners boolean resource; cover_fallback_big_drawable is the fallback
        // image.
        val imageSize = holder.itemView.context.resources.getInteger(R.integer.alarm_image_size)
        ImageLoader.get().loadWithCorners(context,
            holder.imageView,
            entry.imageUrl,
            false,
            R.drawable.cover_fallback_big_drawable,
            context.resources.getBoolean(R.bool.RoundedCorners),
            width = imageSize)

        holder.selectedImageView.visibility = if (entry.matchesSelected()) View.VISIBLE else View.GONE

    }

    /**
     * Compares ids directly. A missing selection or a null selected id returns false, so entries
     * whose own id is null are never marked.
     */
    private fun SleepData.matchesSelected(): Boolean {
        val selectedId = selectedSleep?.id ?: return false
        return selectedId == this.id
    }

    override fun getItemCount(): Int = entries.size
}
