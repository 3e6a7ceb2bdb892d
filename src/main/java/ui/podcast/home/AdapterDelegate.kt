/*
 * Contract for one row kind in a delegating RecyclerView adapter: it claims positions, reports a
 * view type, creates and binds holders.
 */
package ui.podcast.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface AdapterDelegate {
    
    fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder

    fun getViewType(): Int
    fun isForViewType(items: List<Any>, position: Int): Boolean
    fun bindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder?)

    fun setListener(listener: ItemClickListener): AdapterDelegate
}
