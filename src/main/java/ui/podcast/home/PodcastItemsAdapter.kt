/*
 * Inner adapter that shows one section's podcasts, each as a title and an image with rounded
 * corners. Every holder carries a callback that reports a tap on the image as the section's row
 * index plus the tapped item's position, so the outer listener can find the podcast.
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

class PodcastItemsAdapter(
    private val parentPosition: Int,
    val listener: ItemClickListener,
    private val items: List<PodcastHome.Item>
) : RecyclerView.Adapter<PodcastItemsAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        with(holder) {
            description.text = items[position].podcast.title

            // The image size comes from an integer resource and is passed to the loader with the
            // corner radius resource; the image URL is null when the podcast has no image.
            val size = holder.itemView.context.resources.getInteger(R.integer.station_size_small)
            ImageLoader.get().loadAvatar(holder.view.context, image, items[position].podcast.image?.getImageForDensity(holder.view.context),
                false, true, R.dimen.podcast_round_corner_radius, size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_podcasts_list_item, parent, false)
        // parentPosition is fixed when this adapter is built, so clicks report the row index the
        // section had at that bind.
        return ItemViewHolder(view) {
            listener.onItemClicked(parentPosition, it)
        }
    }

    override fun getItemCount() = items.size

    class ItemViewHolder(val view: View, onClicked: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

        val description: TextView = view.findViewById<CustomTextView>(R.id.textViewDescription)
        val image: ImageView = view.findViewById(R.id.imageViewPodcast)

        init {
            view.findViewById<ImageView>(R.id.imageViewPodcast).setOnClickListener {
                // Taps that land while the holder has no adapter position, such as during a
                // removal animation, are ignored.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onClicked(bindingAdapterPosition)
            }
        }
    }
}
