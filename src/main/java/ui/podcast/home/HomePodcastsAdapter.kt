/*
 * Top-level adapter for the podcast home list that hands view types, holder creation and binding
 * to a manager holding the featured and section delegates. It also turns a row-and-item click pair
 * from those delegates into a podcast id for the outer listener.
 */
package ui.podcast.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.podcast.model.PodcastHome

class HomePodcastsAdapter(
    private val items: List<Any>,
    private val listener: PodcastClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemClickListener {

    private var manager = DelegationAdapterManager(this).apply {
        addDelegate(PodcastsFeaturedAdapterDelegate())
        addDelegate(PodcastsItemsAdapterDelegate())
    }

    override fun onItemClicked(parentPosition: Int, position: Int) {
        // For a Featured row the inner position is ignored; for a Section row it indexes that
        // section's items, e.g. (2, 3) opens the fourth podcast of the row at index 2.
        when (val item = items[parentPosition]) {
            is PodcastHome.Featured -> listener.onPodcastClicked(item.podcast.uuid)
            is PodcastHome.Section -> listener.onPodcastClicked(item.items[position].podcast.uuid)
        }    
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return manager.getItemViewType(items, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        manager.bindItem(items, position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return manager.createItem(parent, viewType)
    }
}
