/*
 * Fills the nested horizontal list of one home section with image tiles. Each bind sizes the tile
 * from viewType and position, picks one of three title views from the section's link, loads the
 * image and shows the favourite mark. It also marks the audio item whose audioUrl equals
 * currentItemId with a play icon and a progress bar. That bar is remembered, so later
 * updateProgress calls move it without a rebind. Taps and long presses both go to onItemClicked,
 * with false and true respectively.
 */
package home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.HomeSection
import com.obvetix.radiolikemee.ui.views.ResizableProgressBar
import com.obvetix.ui_controls.controls.fonts.CustomTextView

import de.regiocast.barbaradio.R

import app.image.ImageLoader

import network.NetworkChecker

import app.media.ListenerIdProvider
import preferences.UserPreferences

import app.util.InputValidator
import app.util.SeriesStatusUtils

class SingleItemAdapter(
    val section: HomeSection,
    val onItemClicked: (Boolean, ChannelItem, HomeSection) -> Unit,
    private val viewType: String,
    currentItemId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Setting the id rebinds every row so the play marker moves; a null id also drops the
     * remembered progress bar, so progress updates stop reaching any row.
     */
    var currentItemId: String? = currentItemId
        set(value) {
            field = value
            if (value == null) {
                progressBar = null
            }
            notifyDataSetChanged()
        }

    /**
     * Set only while binding the item that matches currentItemId. It stays null until such a row
     * is bound.
     */
    private var progressBar: ResizableProgressBar? = null

    /**
     * Read once at construction; it hides the chosen title view when the device was offline then.
     */
    private val buttonVisibility = if (NetworkChecker.isOnline()) {
        View.VISIBLE
    } else {
        View.GONE
    }

    class SingleItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val singleItemImage: ImageView = view.findViewById(R.id.single_item_image)
        val favouriteImage: ImageView = view.findViewById(R.id.item_favourite)
        val playImage: View = view.findViewById<ImageView>(R.id.single_item_play)
        val title: TextView = view.findViewById<CustomTextView>(R.id.item_title)
        val titlePodcasts: TextView = view.findViewById<CustomTextView>(R.id.item_title_podcasts)
        val customTitle: CustomTextView = view.findViewById(R.id.custom_item_title)
        val soundProgressBar: ResizableProgressBar = view.findViewById(R.id.progressBarSound)
        val seriesStatus: View = view.findViewById(R.id.podcast_series_status)

        init {
            singleItemImage.clipToOutline = true
        }
    }

    private fun onItemClick(singleItem: ChannelItem, view: View) {
        onItemClicked(false, singleItem, section)
    }

    private fun onItemLongClick(singleItem: ChannelItem, view: View): Boolean {
        onItemClicked(true, singleItem, section)
        return true
    }

    /**
     * The integer resource is treated as dp and converted to pixels, giving a square tile with 3dp
     * right and bottom margins. The whole layoutParams object is replaced.
     */
    private fun setItemSize(view: View, itemSize: Int) {
        val size = InputValidator.dpToPx(view.context, view.context.resources.getInteger(itemSize))

        val params = RelativeLayout.LayoutParams(size, size)
        params.setMargins(0, 0,
            InputValidator.dpToPx(view.context, 3),
            InputValidator.dpToPx(view.context, 3))

        view.layoutParams = params
    }

    /**
     * Long values are narrowed with toInt before they reach the bar. Nothing happens while no
     * playing row has been bound.
     */
    fun updateProgress(progress: Long, max: Long) {
        progressBar?.let {
            it.max = max.toInt()
            it.progress = progress.toInt()
        }
    }

    /**
     * A "single" section shows only its first item; an empty section shows nothing in any mode.
     */
    override fun getItemCount(): Int {
        return if (viewType == "single" && section.allItemsInSection.size > 0) {
            1
        } else {
            section.allItemsInSection.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SingleItemViewHolder

        // in the highlight layouts every third item gets the big station size
        val itemSize = if (viewType == "1_row_2_rows_3rd_highlight") {
            // In Kotlin, % keeps the sign of the dividend. So positions 0 and 1 give -2 and -1
            // (small tiles), while positions 2, 5 and 8 give 0 (big tiles).
            if ((position - 2) % 3 == 0) {
                R.integer.station_size_big
            } else {
                R.integer.station_size_small
            }
        } else if (viewType == "1_row_2_rows_1st_highlight") {
            // Here positions 0, 3, 6… are big and the rest are small.
            val size = if (position % 3 == 0) {
                R.integer.station_size_big
        } else {
            R.integer.station_size_small
        }
            setItemSize(viewHolder.view, size)
            size
        } else {
            if (viewType == "single") {
                R.integer.station_size_extra_big
            } else if (viewType == "2cols_2_rows") {
                R.integer.station_size_medium
            } else {
                R.integer.station_size_small
            }
        }
        // Every bind sets the size again because holders are recycled between positions that need
        // different sizes.
        setItemSize(viewHolder.view, itemSize)

        val item: ChannelItem = section.allItemsInSection[position]
        // The tag is compared with string resources, and the tracking call runs on every bind, so
        // scrolling a row back into view calls it again.
        if (item.elementTag == holder.itemView.resources.getString(R.string.cont_traffic)) {
            ListenerIdProvider.trackTraffic(holder.itemView.context, item.image)
        }

        if (item.elementTag == holder.itemView.resources.getString(R.string.cont_weather)) {
            ListenerIdProvider.trackWeather(holder.itemView.context, item.image)
        }

        // "podcastlist" uses the podcast title view, "gutenacht" and "service" use the custom
        // title, and any other link uses the plain title. The other title views are hidden, so a
        // recycled holder shows only one of them.
        when (section.link) {
            "podcastlist" -> {
                viewHolder.title.visibility = View.GONE
                viewHolder.customTitle.visibility = View.GONE
                viewHolder.title.text = item.name
                viewHolder.titlePodcasts.visibility = buttonVisibility
                viewHolder.titlePodcasts.text = item.name

                // The viewed status is read before it is marked, so the marker shows on the first
                // bind of a series and stays hidden on later binds.
                viewHolder.seriesStatus.visibility = if (SeriesStatusUtils.getSerieViewedStatus(viewHolder.view.context, item.elementId)) View.GONE else View.VISIBLE
                SeriesStatusUtils.markSerieViewed(viewHolder.view.context, item.elementId)
            }
            "gutenacht", "service" -> {
                viewHolder.title.visibility = View.GONE
                viewHolder.customTitle.visibility = buttonVisibility
                viewHolder.customTitle.text = item.name
                viewHolder.titlePodcasts.visibility = View.GONE
                viewHolder.seriesStatus.visibility = View.GONE
            }
            else -> {
                viewHolder.title.visibility = buttonVisibility
                viewHolder.customTitle.visibility = View.GONE
                viewHolder.title.text = item.name
                viewHolder.titlePodcasts.visibility = View.GONE
                viewHolder.titlePodcasts.visibility = View.GONE
            }
        }

        if(item.elementTag == viewHolder.view.resources.getString(R.string.cont_comedy)) {
            ListenerIdProvider.trackComedy(viewHolder.view.context, item.image)
        }

        InputValidator.fitHeightToLines(viewHolder.title)

        val roundedCorners = viewHolder.view.context.resources.getBoolean(R.bool.RoundedCorners)

        val imageLoader = ImageLoader.get()
        val context = viewHolder.view.context
        // The width passed here is the raw integer resource value; setItemSize converts that same
        // value to pixels.
        imageLoader.loadWithCorners(
            context,
            viewHolder.singleItemImage,
            item.image,
            false, null,
            roundedCorners,
            width = holder.itemView.context.resources.getInteger(itemSize)
        )
        viewHolder.singleItemImage.contentDescription = item.name

        // The non-matching branches also hide the bar and reset it, because a recycled holder may
        // have shown the playing item before.
        if(item.elementType == "audioplay"){
            if(item.audioUrl == currentItemId){
                viewHolder.playImage.visibility = View.VISIBLE
                viewHolder.soundProgressBar.visibility = View.VISIBLE
                viewHolder.soundProgressBar.progress=0
                // Remembering this bar lets updateProgress move it; the bar starts at 0 until the
                // first update arrives.
                progressBar = viewHolder.soundProgressBar}
            else{
                viewHolder.playImage.visibility = View.GONE
                viewHolder.soundProgressBar.visibility = View.GONE
                viewHolder.soundProgressBar.progress=0
            }
        }
        else{
            viewHolder.playImage.visibility = View.GONE
            viewHolder.soundProgressBar.visibility = View.GONE
            viewHolder.soundProgressBar.progress=0
        }

        // An item counts as a favourite if either its station id or its element id is stored as a
        // favourite.
        val isFavorite = UserPreferences.getInstance(viewHolder.view.context).isFavourite(item.stationId)
                || UserPreferences.getInstance(viewHolder.view.context).isFavourite(item.elementId)
        viewHolder.favouriteImage.visibility = if (isFavorite) View.VISIBLE else View.GONE

        viewHolder.view.setOnClickListener { view -> onItemClick(item, view) }
        viewHolder.view.setOnLongClickListener { view -> onItemLongClick(item, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.single_recycler_item, parent, false)

        // A provisional small size; onBindViewHolder resizes the tile for its actual position.
        setItemSize(v, R.integer.station_size_small)

        return SingleItemViewHolder(v)
    }
}
