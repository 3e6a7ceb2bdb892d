/*
 * Contract for one kind of home-list row: it claims positions by their section, reports its view
 * type, inflates its holder and binds it.
 */
package home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvetix.radiolikemee.model.HomeSection

interface AdapterDelegate {

    fun getItemViewType(): Int

    fun isForViewType(items: List<HomeSection>, position: Int): Boolean

    fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder

    fun bindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder?)
}
