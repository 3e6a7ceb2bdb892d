/*
 * Gives each grid position either the large or the small span size. In one mode the large span
 * repeats every spanCount positions starting at 0, and in the other it starts at 2.
 */
package app.media

import androidx.recyclerview.widget.GridLayoutManager

class GridSpanSizeLookup(private var spanCount: Int, private var smallSpan: Int, private var largeSpan: Int, private val alternating: Boolean) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (!alternating) {
            // With spanCount 3, positions 2, 5 and 8 are large. Positions 0 and 1 give remainders
            // -2 and -1, so they are small.
            if ((position - 2) % spanCount == 0) largeSpan else smallSpan
        } else if (position % spanCount == 0) {
            largeSpan
        } else {
            smallSpan
        }
    }
}
