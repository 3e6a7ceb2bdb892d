/*
 * Renders every non-button home section as a titled row holding a nested horizontal RecyclerView.
 * The layout manager is chosen from the section's viewMode, and the items are filled by a new
 * SingleItemAdapter. Adapters of sections that contain "audioplay" items are tracked, so
 * current-item and progress calls forwarded from HomeAdapter reach the rows that can play audio.
 */
package home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.HomeSection
import com.obvetix.ui_controls.controls.fonts.CustomTextView

import de.regiocast.barbaradio.R

import app.media.GridSpanSizeLookup

class ListAdapterDelegate(
        private val onItemClicked: (Boolean, ChannelItem, HomeSection) -> Unit,
        currentItemId: String?
) : AdapterDelegate {

        class ListViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

            val recyclerView: RecyclerView = view.findViewById(R.id.section_recycler_view_list)
            val title: TextView = view.findViewById<CustomTextView>(R.id.section_title)
        }
        /**
         * The current id is handed to each new SingleItemAdapter, so rows bound after playback
         * started already mark the playing item.
         */
        private var currentItemId: String? = currentItemId
        private val itemAdapters = mutableListOf<SingleItemAdapter>()

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_home_adapter_list, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemViewType() = ViewType.LIST.viewType

    /**
     * Any type other than exactly "button" lands here, including unrecognised ones.
     */
    override fun isForViewType(items: List<HomeSection>, position: Int) = items[position].type != "button"

    override fun bindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder?) {
        val section = items[position] as HomeSection
        val viewHolder = holder as ListViewHolder

        if (section.description == "true") {
            viewHolder.title.visibility = View.VISIBLE
            viewHolder.title.text = section.sectionId
        } else {
            viewHolder.title.visibility = View.INVISIBLE
        }

        viewHolder.recyclerView.setHasFixedSize(true)

        val list: MutableList<ChannelItem>? = section.allItemsInSection

        // "two_rows" and "2cols_2_rows" give a plain two-row horizontal grid. The two highlight
        // modes use a two-row grid whose span lookup differs only in its last flag. Any other mode
        // gives a single horizontal row.
        if ((section.viewMode == "two_rows") || (section.viewMode == "2cols_2_rows")) {
            viewHolder.recyclerView.layoutManager = GridLayoutManager(viewHolder.view.context, 2, GridLayoutManager.HORIZONTAL, false)
        } else if (section.viewMode == "1_row_2_rows_1st_highlight") {
            val lm = GridLayoutManager(viewHolder.view.context, 2, LinearLayoutManager.HORIZONTAL, false)
            viewHolder.recyclerView.layoutManager = lm
            lm.spanSizeLookup = GridSpanSizeLookup(3, 1, 2, true)
        } else if (section.viewMode == "1_row_2_rows_3rd_highlight") {
            val lm = GridLayoutManager(viewHolder.view.context, 2, LinearLayoutManager.HORIZONTAL, false)
            viewHolder.recyclerView.layoutManager = lm
            lm.spanSizeLookup = GridSpanSizeLookup(3, 1, 2, false)
        } else {
            viewHolder.recyclerView.layoutManager = LinearLayoutManager(viewHolder.view.context, RecyclerView.HORIZONTAL, false)
        }

        // A new adapter is built on every bind, with the current id at that moment, instead of
        // reusing the one already attached to the recycled holder.
        val adapter = SingleItemAdapter(section, onItemClicked, section.viewMode, currentItemId)
        (viewHolder.recyclerView.adapter as? SingleItemAdapter)?.let { old -> itemAdapters.remove(old) }
        // adapters holding playable audio are kept so playback state and progress can reach them
        list?.let {
            // The adapter is kept once, and the one it replaces in this holder is dropped.
            for(i in it){
                when(i.elementType){
                    "audioplay" -> {if (!itemAdapters.contains(adapter)) itemAdapters.add(adapter)}
                    else -> {}
                }
            }
        }
        // The adapter is attached only after tracking, so the tracked list already points at the
        // adapter that is on screen.
        viewHolder.recyclerView.adapter = adapter
    }

    /**
     * Stores the id for rows bound later and pushes it to each tracked adapter. Each adapter's
     * setter then rebinds its rows, so the play marker moves.
     */
    fun setCurrentItemId(id: String?) {
        currentItemId = id
        itemAdapters.forEach{it.currentItemId = currentItemId}
    }

    /**
     * Forwards only to adapters whose id equals this delegate's. After setCurrentItemId that is
     * every tracked adapter, and only the one that bound the playing item holds a progress bar to
     * move.
     */
    fun updateProgress(progress:Long, max:Long){
        itemAdapters.forEach { if(currentItemId == it.currentItemId) it.updateProgress(progress, max) }
    }
}
