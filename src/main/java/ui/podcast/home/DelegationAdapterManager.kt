/*
 * Routes an adapter's view-type, create and bind calls to the first registered delegate that
 * matches, and passes clicks from delegates on to one outer listener. Delegates are searched in
 * the order they were added, so that order decides which one wins when more than one matches.
 */
package ui.podcast.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class DelegationAdapterManager(
    private val adapterListener: ItemClickListener
) : ItemClickListener {

    private val delegates = ArrayList<AdapterDelegate>()

    fun addDelegate(delegate: AdapterDelegate): DelegationAdapterManager {
        // Each delegate gets this manager, not the outer listener, so its clicks pass through
        // onItemClicked below.
        delegates.add(delegate.setListener(this))
        return this
    }

    fun getItemViewType(items: List<Any>, position: Int): Int {
        for (delegate in delegates) {
            if (delegate.isForViewType(items, position)) {
                return delegate.getViewType()
            }
        }
        // Reached when no delegate claims the element, for example a list item of a class no
        // delegate handles.
        throw Exception("No item to match items")
    }

    override fun onItemClicked(parentPosition: Int, position: Int) {
        adapterListener.onItemClicked(parentPosition, position)
    }

    fun bindItem(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder) {
        for (delegate in delegates) {
            // Matching is by the holder's view type, so if two delegates report the same value,
            // the first one registered always gets the bind.
            if (delegate.getViewType() == holder.itemViewType) {
                return delegate.bindViewHolder(items, position, holder)
            }
        }
        throw Error("No items to match")
    }

    fun createItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        for (delegate in delegates) {
            if (delegate.getViewType() == viewType) {
                return delegate.onCreateViewHolder(parent)
            }
        }
        throw Error("No items to match")
    }
}
