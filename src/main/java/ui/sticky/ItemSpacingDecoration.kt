/*
 * Adds a fixed 20dp gap below list items, except the first, the last and the second-to-last, which
 * get no offset.
 */
package ui.sticky

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val density: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Without an adapter no offset is set.
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)
        
        val isLastItem = position == adapter.itemCount - 1
        val isScanAgainItem = position == adapter.itemCount - 2
        val isFirstItem = position == 0

        if (isFirstItem || isLastItem || isScanAgainItem) {
            return
        }

        // Converted with the given density and truncated: at 2.625, 20dp gives 52.5 and becomes 52
        // px.
        outRect.bottom = (ITEM_SPACING_DP * density).toInt()
    }

    companion object {
        private const val ITEM_SPACING_DP = 20
    }
}
