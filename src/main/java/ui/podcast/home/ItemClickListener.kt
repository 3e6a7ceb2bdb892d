/*
 * Reports a click by outer row index and position within that row.
 */
package ui.podcast.home

interface ItemClickListener {

    fun onItemClicked(parentPosition: Int, position: Int)
}
