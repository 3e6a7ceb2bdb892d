/*
 * Routes RecyclerView adapter calls to the registered delegates. Positions are mapped to a view
 * type by the first delegate that claims the section. Creation and binding are then routed by that
 * view type, so every delegate needs a distinct type number.
 */
package home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvetix.radiolikemee.model.HomeSection

class DelegatesManager {

    private val delegates: MutableList<AdapterDelegate> = ArrayList()

    fun addDelegate(delegate: AdapterDelegate): DelegatesManager {
        this.delegates.add(delegate)
        return this
    }

    /**
     * Delegates are checked in the order they were added, so an earlier delegate wins when two
     * claim the same section.
     */
    fun getItemViewType(items: List<HomeSection>, position: Int): Int {
        for (delegate in this.delegates) {
            if (delegate.isForViewType(items, position)) {
                return delegate.getItemViewType()
            }
        }
        throw Exception("No item to match items")
    }

    /**
     * Binding is chosen by the holder's view type, not by the item, so it relies on
     * getItemViewType having picked this type for the position.
     */
    fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder) {
        for (delegate in this.delegates) {
            if (delegate.getItemViewType() == holder.itemViewType) {
                delegate.bindViewHolder(items, position, holder)
                return
            }
        }
        throw Error("No items to match")
    }

    /**
     * When two delegates report the same type, the first one added always creates the holder.
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        for (delegate in this.delegates) {
            if (delegate.getItemViewType() == viewType) {
                return delegate.createViewHolder(parent)
            }
        }
        throw Error("No items to match")
    }
}
