/*
 * Renders a "button" home section as one tile, showing the image and name of the section's first
 * channel item and reporting taps through the shared click callback. It is registered with
 * DelegatesManager, which calls isForViewType while assigning view types and then uses the view
 * type to route creation and binding here.
 */
package home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.HomeSection
import com.obvetix.ui_controls.controls.fonts.CustomTextView

import de.regiocast.barbaradio.R

import app.image.ImageLoader

import network.NetworkChecker

import app.util.InputValidator

class ButtonAdapterDelegate(private val onItemClicked: (Boolean, ChannelItem, HomeSection) -> Unit) : AdapterDelegate {

    /**
     * This is read once, when the delegate is constructed, so a later change in connectivity does
     * not affect item titles until a new delegate is built.
     */
    private val buttonVisibility = if (NetworkChecker.isOnline()) {
        View.VISIBLE
    } else {
        View.GONE
    }

    class ButtonViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val sectionTitle: TextView = view.findViewById<CustomTextView>(R.id.section_title_button_type)
        val itemTitle: TextView = view.findViewById<CustomTextView>(R.id.item_title)
        val winImage: ImageView = view.findViewById(R.id.win_image_home_screen)
    }

    /**
     * Passes false as the first argument, which marks a plain tap; SingleItemAdapter passes true
     * for long presses.
     */
    private fun onItemClick(channelItem: ChannelItem, section: HomeSection, view: View) {
        onItemClicked(false, channelItem, section)
    }

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_home_adapter_button, parent, false)
        return ButtonViewHolder(view)
    }

    override fun getItemViewType(): Int = ViewType.BUTTONS.viewType

    /**
     * Matches the type string exactly, while ListAdapterDelegate takes every other type, so the
     * two delegates between them cover every section.
     */
    override fun isForViewType(items: List<HomeSection>, position: Int) = items[position].type == "button"

    override fun bindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder?) {
        val viewHolder = holder as ButtonViewHolder

        val section = items[position] as HomeSection
        // Only the first item is shown; an empty section makes this index throw.
        val channelItem: ChannelItem = section.allItemsInSection[0]

        val size = viewHolder.itemView.context.resources.getInteger(R.integer.station_size_button)

        val imageLoader = ImageLoader.get()
        val context = viewHolder.view.context
        imageLoader.loadSized(context, viewHolder.winImage, channelItem.image, false, size)
        viewHolder.winImage.contentDescription = channelItem.name

        // The flag is the string "true", not a boolean. INVISIBLE keeps the title's space, so rows
        // with and without a title stay the same height.
        if (section.description == "true") {
            viewHolder.sectionTitle.visibility = View.VISIBLE
            viewHolder.sectionTitle.text = section.sectionId
        } else {
            viewHolder.sectionTitle.visibility = View.INVISIBLE
        }

        viewHolder.itemTitle.visibility = buttonVisibility
        viewHolder.itemTitle.text = channelItem.name

        InputValidator.fitHeightToLines(viewHolder.itemTitle)

        // The listener is replaced on every bind so a recycled holder reports the item it now
        // shows, not the item it showed before.
        viewHolder.view.setOnClickListener { view -> onItemClick(channelItem, section, view) }
    }
}
