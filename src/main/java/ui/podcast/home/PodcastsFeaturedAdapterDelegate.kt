/*
 * Handles the featured entry of the home list: it claims positions holding a Featured item,
 * inflates a card with flag, title, description and image, and fills them from that item. Taps on
 * the image, title or description report the card's own position, with inner position 0, through
 * the listener given by setListener.
 */
package ui.podcast.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R
import app.podcast.model.PodcastHome

class PodcastsFeaturedAdapterDelegate : AdapterDelegate {

    private val viewType = 1
    /**
     * Assigned in setListener; it is read only when a tap happens, so a click before that call
     * throws.
     */
    private lateinit var mainListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_home_podcasts_featured, parent, false)
        return FeaturedPodcastViewHolder(view) {
            // The featured card has no inner list, so the second value is always 0, and the parent
            // adapter ignores it for Featured rows.
            mainListener.onItemClicked(it, 0)
        }
    }

    override fun getViewType() = viewType

    /**
     * Any element that is not Featured is left to other delegates.
     */
    override fun isForViewType(items: List<Any>, position: Int) = items[position] is PodcastHome.Featured

    override fun bindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder?
    ) {
        (holder as FeaturedPodcastViewHolder).apply {
            // The cast holds because the manager routes a holder here only when its view type is
            // 1, which getItemViewType gave only to Featured elements of the same list.
            val featured = items[position] as PodcastHome.Featured
            flag.text = featured.flag
            title.text = featured.podcast.title
            description.text = featured.description

            // Uses the featured size resource, larger than the one for section items, with the
            // same corner radius.
            val size = holder.itemView.context.resources.getInteger(R.integer.featured_size_image)
            ImageLoader.get().loadAvatar(holder.view.context, image, featured.podcast.image?.getImageForDensity(holder.view.context),
                false, true, R.dimen.podcast_round_corner_radius, size)
        }
    }

    override fun setListener(listener: ItemClickListener): AdapterDelegate {
        mainListener = listener
        return this
    }

    class FeaturedPodcastViewHolder(val view: View, onClicked: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

        val flag: TextView = view.findViewById<CustomTextView>(R.id.textViewFlag)
        val title: TextView = view.findViewById<CustomTextView>(R.id.textViewTitle)
        val description: TextView = view.findViewById<CustomTextView>(R.id.textViewDescription)
        val image: ImageView = view.findViewById(R.id.imageViewFeatured)

        init {
            // The same callback is attached to three views, so a tap on any of them opens the same
            // podcast.
            view.findViewById<ImageView>(R.id.imageViewFeatured).setOnClickListener {
                onClicked(bindingAdapterPosition)
            }

            view.findViewById<CustomTextView>(R.id.textViewTitle).setOnClickListener {
                onClicked(bindingAdapterPosition)
            }

            view.findViewById<CustomTextView>(R.id.textViewDescription).setOnClickListener {
                onClicked(bindingAdapterPosition)
            }
        }
    }
}
