/*
 * Handles section rows of the home list: each Section gets a title and a nested horizontal
 * RecyclerView of its podcasts. Binding picks a two-row grid or a single line from the section's
 * style and builds a new PodcastItemsAdapter that reports clicks with the section's position.
 */
package ui.podcast.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R
import app.podcast.model.PodcastHome

class PodcastsItemsAdapterDelegate : AdapterDelegate {

    private val viewType = 2
    private lateinit var mainListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_home_podcasts_list, parent, false)
        return ItemPodcastViewHolder(view)
    }

    override fun getViewType() = viewType

    /**
     * Any element that is not a Section is left to other delegates.
     */
    override fun isForViewType(items: List<Any>, position: Int) = items[position] is PodcastHome.Section

    override fun bindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder?) {
        (holder as ItemPodcastViewHolder).apply {
            // The cast holds because only Section elements were given view type 2, which is the
            // only type routed to this delegate.
            val item = items[position] as PodcastHome.Section
            title.text = item.title
            // TextUtils.equals accepts a null style, which takes the single-line branch, as does
            // any style other than "two_rows".
            if (TextUtils.equals(item.style, "two_rows"))
                // A span count of 2 with horizontal orientation gives two rows that scroll
                // sideways together.
                list.layoutManager = GridLayoutManager(holder.list.context, 2, RecyclerView.HORIZONTAL, false)
            else
                list.layoutManager = LinearLayoutManager(holder.list.context, RecyclerView.HORIZONTAL, false)

            // The row's position is passed in so inner clicks can be traced back to this Section
            // in the outer list; a new adapter is made on every bind.
            list.adapter = PodcastItemsAdapter(position, mainListener, item.items)
        }
    }

    override fun setListener(listener: ItemClickListener): AdapterDelegate {
        mainListener = listener
        return this
    }

    class ItemPodcastViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById<CustomTextView>(R.id.textViewTitle)
        val list: RecyclerView = view.findViewById(R.id.recyclerViewHomePodcastsItems)

    }
}
